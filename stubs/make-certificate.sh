#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate for the names in stubs/hosts:
# target/stubs-tls.p12 holds its key for the server, target/stubs-trust.p12 the certificate that
# the app's JVM trusts (-Djavax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/stubs-trust.p12 ] && exit 0
mkdir -p target
names=$(awk '!/^#/ {printf "%sdns:%s", sep, $2; sep=","}' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$names" -storetype PKCS12 -keystore target/stubs-tls.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore target/stubs-tls.p12 -storepass changeit -file target/stubs.cer
keytool -importcert -noprompt -alias stub -file target/stubs.cer -storetype PKCS12 \
    -keystore target/stubs-trust.p12 -storepass changeit
