#!/usr/bin/env bash
# Unpacks the AndroidX AARs and links the app's resources with Debian's aapt.
#
# Called by Maven (generate-sources) with the project directory. Maven puts no AAR on a class
# path, so each AAR's classes.jar is unpacked into the class output (test-scope AARs into the
# test class output), its res/ is one more aapt -S directory, and every AAR whose R.txt is not
# empty gets its package into --extra-packages. aapt writes R.java for the app, the uikit
# recycler view package and those libraries, and the resource APK that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail

base=$(cd "$1" && pwd)
target=$base/target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

read_list() {
    tr ':' '\n' < "$1" | grep '\.aar$' || true
}

main_aars=$(read_list "$target/aar-main.txt")
all_aars=$(read_list "$target/aar-all.txt")

mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" \
    "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=com.hihonor.uikit.hwrecyclerview
for aar in $main_aars; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done

for aar in $all_aars; do
    if ! grep -qx "$aar" <<< "$main_aars"; then
        unzip -p "$aar" classes.jar > "$target/aar/test-classes.jar"
        unzip -qo "$target/aar/test-classes.jar" -d "$target/test-classes"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.hihonor.contactscamcard
EOF
