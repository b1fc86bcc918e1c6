#!/usr/bin/env bash
# Android build step that Maven cannot do by itself (run by the pom in generate-sources): runs
# Debian's aapt over the app's res/ and assets/ and the res/ of the AARs that Maven copied to
# target/aar-files (their classes go into target/classes, which is on every class path), to write
# R.java (for the app and for every library package that reads its own R) and the resource
# APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/aar
R=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A" "$R"
mkdir -p "$A" "$R" "$T/classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for f in "$T"/aar-files/*.aar; do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt rejects a format on attributes that the framework already declares.
sed -i -E 's/<attr format="[^"]*" (name="android:translation[XYZ]")/<attr \1/' "$A"/constraintlayout/res/values/values.xml
# Debian's aapt knows no <id> tag in values: the same resource as an item.
find "$A" -path '*/res/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/' {} +

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$R" -F "$T/resources.ap_"

app_r=$R/com/raldera/okhelp/R.java
for p in "${packages[@]}"; do
  [ -z "$p" ] || [ "$p" = com.raldera.okhelp ] && continue
  d=$R/${p//.//}
  mkdir -p "$d"
  sed "s/^package com\.raldera\.okhelp;/package $p;/" "$app_r" > "$d/R.java"
done

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.raldera.okhelp
EOF
