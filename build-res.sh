#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt) and runs aapt,
# which writes R.java for the app and each library, and the packaged resources Robolectric loads.
# Usage: build-res.sh <target dir> <generated sources dir>
set -euo pipefail
target=$1; gen=$2; base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$gen"
res_args=(); packages=()
unpack() { # <aar> <classes dir>
    local dir="$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$1")")")"):$(basename "$(dirname "$(dirname "$1")")")"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    return 0
}
main_aars=$(tr ':' '\n' < "$target/aars-main.txt")
for f in $main_aars; do unpack "$f" "$target/classes"; done
for f in $(tr ':' '\n' < "$target/aars-test.txt"); do
    grep -qxF "$f" <<< "$main_aars" || unpack "$f" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$extra" -F "$target/resources.ap_"
