#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks every AAR and its classes into target/classes, unpacks the PullToRefresh apklib,
# runs aapt once for R.java (app + every library package) and the resource apk Robolectric loads,
# writes Robolectric's test_config.properties and makes the stand-in server's TLS keystores.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
BUILD_DIR="${BUILD_DIR:-$BASE/target}"
LOCAL_REPO="${LOCAL_REPO:-$HOME/.m2/repository}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get install -y aapt android-framework-res >/dev/null 2>&1 \
      || { apt-get update >/dev/null 2>&1; apt-get install -y aapt android-framework-res >/dev/null; }
  else
    echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
fi

AAR_DIR="$BUILD_DIR/aar"
CLASSES="$BUILD_DIR/classes"
GEN="$BUILD_DIR/generated-sources/r"
OUT="$BUILD_DIR/android"
mkdir -p "$AAR_DIR" "$CLASSES" "$GEN" "$OUT" "$BUILD_DIR/test-classes/com/android/tools"

# 1. AARs: folder <groupId>-<artifactId>-<version> (two AARs may share a file name)
RES_DIRS=()
PACKAGES=()
IFS=":" read -r -a AARS < "$AAR_DIR/aars.txt" || true
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  rel="${aar#"$LOCAL_REPO"/}"
  version="$(basename "$(dirname "$rel")")"
  artifact="$(basename "$(dirname "$(dirname "$rel")")")"
  group="$(dirname "$(dirname "$(dirname "$rel")")" | tr '/' '.')"
  dir="$AAR_DIR/$group-$artifact-$version"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
  if [ -d "$dir/libs" ]; then
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_DIRS+=("$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. PullToRefresh: an apklib (sources + res); its src/ is a compile source root of the pom
PTR="$BUILD_DIR/apklib/pulltorefresh"
if [ ! -d "$PTR/src" ]; then
  mkdir -p "$PTR"
  unzip -q -o "$BUILD_DIR/apklib/pulltorefresh.apklib" -d "$PTR"
fi
RES_DIRS+=("$PTR/res")
PACKAGES+=("com.handmark.pulltorefresh.library")

# 3. aapt: R.java for com.hbzp.app and every library package, and the resource apk
ARGS=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK")
[ -d "$BASE/src/main/res" ] && ARGS+=(-S "$BASE/src/main/res")
for r in "${RES_DIRS[@]}"; do ARGS+=(-S "$r"); done
[ -d "$BASE/src/main/assets" ] && ARGS+=(-A "$BASE/src/main/assets")
EXTRA="$(printf '%s\n' "${PACKAGES[@]}" | grep -v '^com\.hbzp\.app$' | sort -u | paste -sd: -)"
ARGS+=(-J "$GEN" --extra-packages "$EXTRA" -F "$OUT/resources.ap_")
aapt "${ARGS[@]}"

# 4. Robolectric reads these from the test class path
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
cat > "$BUILD_DIR/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.hbzp.app
PROPS

# 5. TLS for the stand-in server: one self-signed certificate for every host in src/test/hosts
TLS="$BUILD_DIR/test-tls"
if [ ! -f "$TLS/truststore.p12" ]; then
  mkdir -p "$TLS"
  SAN="$(awk '!/^#/ && NF >= 2 {print "dns:" $2}' "$BASE/src/test/hosts" | paste -sd, -),ip:127.0.0.1"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.service.example" -ext "SAN=$SAN" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$TLS/server.p12" -storetype PKCS12 \
    -storepass changeit -file "$TLS/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$TLS/server.cer" \
    -keystore "$TLS/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
