#!/bin/bash
# Unpacks the aars into target/classes, makes R for the app and each library with Debian's aapt,
# and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
T=$PWD/target
GEN=$T/generated-sources/r
mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/exploded"
RES=() PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$T/exploded/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  --auto-add-overlay --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mitaro.fm.radio.ukraine
P
