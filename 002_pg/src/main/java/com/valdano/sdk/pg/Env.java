package com.valdano.sdk.pg;

/**
 * Environment the client talks to. The host URL is not written into the code: it is read from the
 * system property {@code pg.host.url}, or else from the environment variable {@code PG_HOST_URL}.
 */
public enum Env {
  PROD;

  public String getHostURL() {
    // A set system property wins over the environment variable, even when both are set.
    String hostURL = System.getProperty("pg.host.url", System.getenv("PG_HOST_URL"));
    if (hostURL == null || hostURL.isBlank()) {
      throw new IllegalStateException("Set pg.host.url (or PG_HOST_URL) to the gateway's host URL");
    }
    return hostURL;
  }
}
