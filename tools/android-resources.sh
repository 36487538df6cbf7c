#!/bin/bash
# Build step for the pom: unpacks the AARs, puts each unpacked AAR's classes on the class path, makes R for the app
# and every AAR package with Debian's aapt (and the resource table Robolectric reads), writes
# Robolectric's test_config.properties, and the server stand-in's hosts file and certificate.
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || true)
  done
  [ -d "$aar"res ] && res+=(-S "$aar"res)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.ap_"
# The app's Manifest.java (the JPUSH_MESSAGE permission) is committed in src/main/java: build that copy.
rm -f "$target/generated-sources/r/com/brilator/sgycl/Manifest.java"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brilator.sgycl
PROPS

# Every placeholder host the app names points at this machine, where the server stand-in listens.
# (Const names its host bare, as "pt.vendor.example", and joins "http://" to it.)
hosts=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+\.example|"[a-zA-Z0-9.-]+\.example"' "$base/src/main/java" | sed 's|.*://||; s|"||g' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$target/hosts"
if [ ! -f "$target/stub-server.jks" ]; then
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore "$target/stub-server.jks" -storepass changeit -keypass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=${san%,}" > /dev/null
fi
