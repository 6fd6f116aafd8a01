/*
 * Lists the two configuration kinds with a visitor. Each constant's accept calls its matching
 * visit method and returns that method's typed result.
 */
package com.valdano.sdk.javasdk.config.models.enums;

public enum ConfigType {
    INIT {
        @Override
        public <T> T accept(final ConfigTypeVisitor<T> visitor) {
            return visitor.visitInit();
        }
    },
    STATUS {
        @Override
        public <T> T accept(final ConfigTypeVisitor<T> visitor) {
            return visitor.visitStatus();
        }
    };

    /**
     * Each constant overrides this, so adding a constant forces a matching visitor method.
     */
    public abstract <T> T accept(final ConfigTypeVisitor<T> visitor);

    public interface ConfigTypeVisitor<T> {

        T visitInit();

        T visitStatus();

    }
}
