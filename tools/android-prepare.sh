#!/usr/bin/env bash
# Build step (generate-sources): unzips the AARs Maven copied and has Debian's aapt compile the
# resources (the app's and the AARs') into R.java and a resource table that Robolectric reads.
# Usage: android-prepare.sh <build dir>
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
BUILD="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$BUILD/generated-sources"
mkdir -p "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$GEN"

# 1. AARs: classes into the class path, resources to aapt
RES_ARGS=(); PKGS=()
for aar in "$BUILD"/aars/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$BUILD/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    target="$BUILD/classes"; case "$name" in *monitor-*|*espresso-*) target="$BUILD/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target" -x 'META-INF/*'
    done
  fi
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && PKGS+=("$pkg")
done

# 2. resources: R for the app, each AAR and the SDK stand-ins whose R the code reads
EXTRA="$(IFS=:; echo "${PKGS[*]}"):com.cldr.cldr_sdk:com.bytedance.pangrowthsdk"
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$GEN/r" --extra-packages "$EXTRA" -F "$BUILD/resources.ap_"

# 3. Robolectric reads the resource table and the manifest from here
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
PROPS
