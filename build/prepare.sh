#!/bin/bash
# Unpacks the support AARs and the PullToRefresh apklib, then has Debian's aapt write R for the
# app and each library. Run by Maven in generate-sources (pom.xml), given the build folder.
set -e
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/ptr" "$T/aar-res"
RES_ARGS=(-S src/main/res)
PKGS=com.handmark.pulltorefresh.library
for aar in "$T"/aars/*.aar; do
    dir=$T/aar-res/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$T/classes" && jar xf "$dir/classes.jar"); fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
if [ ! -d "$T/ptr/src" ]; then
    (cd "$T/ptr" && jar xf "$T"/apklib/library-*.apklib)
    find "$T/ptr/src" -name "PullToRefreshWebView*.java" -delete
fi
RES_ARGS+=(-S "$T/ptr/res")
if [ ! -f "$T/test-aars/monitor-classes.jar" ]; then
    (cd "$T/test-aars" && jar xf monitor-*.aar classes.jar && mv classes.jar monitor-classes.jar)
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
