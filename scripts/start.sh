#!/usr/bin/env bash
# Starts the payment service on MariaDB with the stand-ins it talks to (see README.md):
# the gateway stand-in on 8089, the user/event services stand-in on 8091, the Razorpay stand-in
# on 443 (as root), the service on 8080.
# Ctrl-C stops them all.
set -euo pipefail
cd "$(dirname "$0")/.."

bash scripts/mariadb.sh
mvn -q install -DskipTests
mvn -q -pl stubs dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
STUBS_CP="stubs/target/classes:$(cat stubs/target/classpath.txt)"

trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp "$STUBS_CP" stubs.GatewayStub 8089 test-salt-key 1 &
java -cp "$STUBS_CP" stubs.OwnerServicesStub 8091 &
rm -f target/razorpay-stub/truststore.p12
java -cp "$STUBS_CP" stubs.RazorpayStub 443 rzp_test_local local-test-secret target/razorpay-stub &
until [ -f target/razorpay-stub/truststore.p12 ]; do sleep 1; done
java -Dpg.host.url=http://localhost:8089 \
     -Djdk.net.hosts.file=stubs/hosts \
     -Djavax.net.ssl.trustStore=target/razorpay-stub/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
     -jar 003_payment/target/payment-1.0.0.jar \
     --userServer.url=http://localhost:8091 --eventServer.url=http://localhost:8091
