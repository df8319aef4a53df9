#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes, and has aapt make every R class the code
# names (one res/ folder, one set of ids) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
# Robolectric reads the manifest and the resource apk from this file.
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s\nandroid_custom_package=com.evvemex.camera\n' \
    "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
res=()
pkgs=(com.money.xy com.bf.rennetix.camera com.evvemex.base com.telderix.show com.kwad.sdk com.lib.tosdk com.money.common.sdk)
for aar in "$t"/aar/*.aar; do
    dir="$t/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip exits 11 for a jar that holds nothing but META-INF (support-v4).
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
# AARs that only the tests use (Robolectric's androidx.test): classes only, for the test class path.
for aar in "$t"/aar-test/*.aar; do
    if [ ! -f "$t/aar/$(basename "$aar")" ]; then
        unzip -p "$aar" classes.jar > "$t/aar-test/classes.jar"
        unzip -qo "$t/aar-test/classes.jar" -d "$t/test-classes" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]
    fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
