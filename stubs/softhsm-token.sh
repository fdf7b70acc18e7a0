#!/bin/sh
# Stand-in for the hardware PKCS#11 token, which this machine lacks: prepares a SoftHSM2 token
# (Debian's softhsm2, a real PKCS#11 library) holding an RSA key and a self-signed certificate.
# Usage: stubs/softhsm-token.sh <folder> [pin]; the token and its softhsm2.conf go into <folder>,
# any token already there is replaced. Export the SOFTHSM2_CONF that it prints before signing.
set -e
mkdir -p "$1"
dir=$(cd "$1" && pwd)
pin=${2:-1234}
rm -rf "$dir/tokens" && mkdir "$dir/tokens"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\n' "$dir" > "$dir/softhsm2.conf"
printf 'name = SoftHSM\nlibrary = /usr/lib/softhsm/libsofthsm2.so\n' > "$dir/pkcs11.cfg"
export SOFTHSM2_CONF="$dir/softhsm2.conf"
softhsm2-util --init-token --free --label Security --pin "$pin" --so-pin "$pin" >/dev/null
keytool -genkeypair -keystore NONE -storetype PKCS11 -addprovider SunPKCS11 -providerArg "$dir/pkcs11.cfg" \
    -storepass "$pin" -alias firma -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Token de prueba, C=CL"
echo "PIN: $pin"
echo "export SOFTHSM2_CONF=$SOFTHSM2_CONF"
