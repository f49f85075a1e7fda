#!/bin/bash
# generate-sources step: unzip AARs (copied by maven-dependency-plugin to target/aars), put their classes
# into target/classes, aapt-link app res + all AAR res against API-29 framework-res, compile R classes for
# the app, every AAR package and our extra packages, and tell Robolectric where the resource apk is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; AARS=$T/aars; GEN=$T/generated-sources/r; CLS=$T/classes
FW=/usr/share/android-framework-res/framework-res.apk
EXTRA_PKGS="com.valmelor.android.common:com.valmelor.android.base_api_keep"
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  echo "missing aapt: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
rm -rf "$GEN"; mkdir -p "$GEN" "$CLS" "$T/test-classes/com/android/tools"
res=(); pkgs=$EXTRA_PKGS
for a in "$AARS"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$CLS"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$CLS"; fi; done
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name=".."/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I $FW -J "$GEN" --extra-packages "$pkgs" -F "$T/resources.ap_"
find "$GEN" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$CLS" @"$T/r-sources.txt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tools.box
P
