#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar,
# makes R with Debian's aapt over the app's and the AARs' resources, and makes the stand-in server's
# certificate and the trust store that the test and device JVMs use.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/app-src"
ln -sfn "$base/src/main/java/com" "$target/app-src/com"
ln -sfn "$base/src/main/java/io" "$target/app-src/io"

unpack() { # $1 = aar dir, $2 = classes dir
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$out" ]; then
      mkdir -p "$out" && unzip -qo "$aar" -d "$out" && rm -rf "$out/jni"
      # aapt v1 reads neither <id name=".."/> nor a format= on an android: attr inside a declare-styleable.
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      fi
      for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
      done
    fi
    if [ "$1" = main ] && [ -d "$out/res" ] && [ -s "$out/R.txt" ]; then
      res_args+=(-S "$out/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
      packages+=("$pkg")
    fi
  done
}
res_args=(); packages=()
unpack main "$target/classes"
unpack test "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" -S "$base/src/main/res" "${assets[@]}" \
  "${res_args[@]}" ${extra:+--extra-packages "$extra"}

# The stand-in server's certificate names every host of stubs/backend/hosts, and the bare OSS endpoint.
tls="$target/tls"
if [ ! -f "$tls/trust.p12" ]; then
  mkdir -p "$tls"
  san="ip:127.0.0.1,dns:oss-cn-qingdao.aliyuncs.com$(awk '/^[0-9]/{printf ",dns:%s", $2}' "$base/stubs/backend/hosts")"
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext "SAN=$san" -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -noprompt -alias standin -keystore "$tls/server.p12" -storepass changeit -file "$tls/standin.cer"
  keytool -importcert -noprompt -alias standin -file "$tls/standin.cer" -keystore "$tls/trust.p12" -storetype PKCS12 \
    -storepass changeit
fi
