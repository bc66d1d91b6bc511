#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs that Maven copied to target/aars on the class path,
# links the app's and the AARs' resources with Debian's aapt into R.java and a resource apk for
# Robolectric, and makes the stub server's self-signed certificate.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/stub"
res=(-S src/main/res) pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=ir.garderix.apps
PROPS
if [ ! -f "$t/stub/trust.p12" ]; then
  keytool -genkeypair -keystore "$t/stub/server.p12" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -dname CN=apps-maker.example -ext SAN=dns:apps-maker.example -validity 3650
  keytool -exportcert -keystore "$t/stub/server.p12" -storepass changeit -alias server -file "$t/stub/server.crt"
  keytool -importcert -noprompt -keystore "$t/stub/trust.p12" -storetype PKCS12 -storepass changeit \
    -alias server -file "$t/stub/server.crt"
fi
