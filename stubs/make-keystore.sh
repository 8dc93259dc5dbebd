#!/bin/sh
# Remakes stubs/server.jks, the stand-in server's key and the clients' trust store, from stubs/hosts:
# every host there becomes a DNS SubjectAlternativeName, plus IP:127.0.0.1.
set -e
cd "$(dirname "$0")"
san=$(awk '$1 == "127.0.0.1" { printf "dns:%s,", $2 }' hosts)ip:127.0.0.1
rm -f server.jks
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -storetype JKS \
  -keystore server.jks -storepass changeit -keypass changeit -dname "CN=stub.example, O=Stand-in" -ext "SAN=$san"
