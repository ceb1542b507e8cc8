#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path and makes the R classes
# and the resource apk with Debian's aapt, then writes the file through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=() pkgs=()
for scope in main test; do
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # The test scope's folder holds the main AARs too.
    if [ "$scope" = test ] && [ -e "$t/aars/main/$(basename "$aar")" ]; then continue; fi
    x=$t/aar-x/$(basename "$aar" .aar)
    if [ ! -f "$x/AndroidManifest.xml" ]; then
      mkdir -p "$x"; unzip -qo "$aar" -d "$x"
      if [ -f "$x/classes.jar" ]; then unzip -qo "$x/classes.jar" -d "$out"; fi
      for j in "$x"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
      # aapt v10 reads neither <id name=".."/> nor the android:lStar attribute that its framework lacks.
      if [ -d "$x/res" ]; then find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +; fi
    fi
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      res_args+=(-S "$x/res")
      [ "$scope" = main ] && pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
pkgs+=(com.priroto.app)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# Debian's framework (API 29) lacks android:dataExtractionRules (API 31): aapt gets the manifest without it.
mkdir -p "$t/aapt"
sed '/android:dataExtractionRules=/d' src/main/AndroidManifest.xml > "$t/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$t/aapt/AndroidManifest.xml" -S src/main/res \
  "${res_args[@]}" -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
# src/main/java holds these R classes already.
rm -f "$t/generated-sources/r/com/priroto/R.java" "$t/generated-sources/r/androidx/test/ext/junit/R.java"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$t")/resources.ap_
android_custom_package=com.priroto
PROPS
