#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and target/aar-test, puts their classes where an
# APK would carry them, and links the app's resources with every AAR's with Debian's aapt into
# target/resources.ap_ and the R classes (target/generated-sources/r). Writes Robolectric's
# test_config.properties so tests load that manifest, resource table and assets.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$base/target}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
pkgs=()
unpack() { # $1 aar dir, $2 classes destination
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        # the test scope repeats the main AARs: those are unpacked once, for main
        [ "$1" != "$t/aar" ] && [ -e "$t/aar/$(basename "$aar")" ] && continue
        x="$t/aar-x/$(basename "$aar" .aar)"
        if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
            rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
            [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2"
            for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
        fi
        if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            res_args+=(-S "$x/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$t/aar" "$t/classes"
main_res_args=("${res_args[@]}")
main_pkgs=("${pkgs[@]}")
res_args=(); pkgs=()
unpack "$t/aar-test" "$t/test-classes"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${main_pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${main_res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_" "${assets[@]}"
{
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$t/resources.ap_"
    [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
    echo "android_custom_package=com.lorraro.program"
} > "$t/test-classes/com/android/tools/test_config.properties"
