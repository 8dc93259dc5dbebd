#!/usr/bin/env bash
# Puts the unpacked AARs' classes where javac and the tests see them, then makes R and
# target/resources.ap_ with aapt from the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res=() packages=()
for file in target/aar/*.aar; do
    aar="${file%.aar}"
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    fi
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d target/classes
    fi
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
