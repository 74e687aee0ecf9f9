#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-<main|test>, and for "main" makes R and
# target/resources.ap_ with Debian's aapt (see README). AAR classes go beside the project's own.
set -euo pipefail
kind=$1
t=target
if [ "$kind" = main ]; then classes=$t/classes; else classes=$t/test-classes; fi
mkdir -p "$classes" "$t/aars"
res_args=() packages=()
for aar in "$t"/aar-"$kind"/*.aar; do
  [ -e "$aar" ] || continue
  dir=$t/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 refuses a format on a redeclared android: attribute (constraintlayout does so).
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g; s/(<attr[^>]*)format="[^"]*"([^>]*name="android:)/\1\2/g' {} + 2>/dev/null || true
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
[ "$kind" = main ] || exit 0

mkdir -p "$t/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --custom-package com.renralin.appsol.documentscanner \
  --extra-packages "$extra" -F "$t/resources.ap_"

# Robolectric reads the merged manifest and the linked resources from this file.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.renralin.appsol.documentscanner
PROPS
