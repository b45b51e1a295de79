#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied into target/aar, puts their classes on the
# class path (target/classes, or target/test-classes for test-only ones), runs aapt over the app's
# resources and theirs, and writes Robolectric's test_config.properties.
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/apklib"

res_args=()
packages=()
unpack() { # archive, classes folder
  local a=$1 out=$2 dir="$t/aar/x/$(basename "$1")"
  mkdir -p "$dir"
  unzip -qo "$a" -d "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  if [ -d "$dir/src" ]; then cp -r "$dir/src/." "$t/generated-sources/apklib/"; fi
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$t"/aar/main/*; do unpack "$a" "$t/classes"; done
# android-all has a protected LinearLayout.hasDividerBeforeChildAt; the apklib's override must follow.
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$t/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
for a in "$t"/aar/test/*; do
  [ -e "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  ${extra:+--extra-packages "$extra"}

root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.teldetra.android
PROPS
