#!/bin/bash
# Puts the AARs' classes on the class path and links the app's resources with Debian's aapt:
# R classes for the app and each library package, and the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res)
PACKAGES=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    # Robolectric's own AARs belong to the tests only.
    case "$name" in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    case "$name" in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -M src/main/AndroidManifest.xml "${RES[@]}" --auto-add-overlay \
    -I $FRAMEWORK --min-sdk-version 16 --target-sdk-version 25 --no-version-vectors \
    -F $T/resources.ap_ -J $T/aar
for package in com.evrorex.karana $(printf '%s\n' "${PACKAGES[@]}" | sort -u); do
    # com.ihsanbal.wiv.R ships with the sources.
    [ "$package" = com.ihsanbal.wiv ] && continue
    mkdir -p "$T/generated-sources/r/${package//.//}"
    sed "1,/^package /s/^package .*;/package $package;/" $T/aar/R.java > "$T/generated-sources/r/${package//.//}/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evrorex.karana
EOF
