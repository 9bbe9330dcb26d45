#!/usr/bin/env bash
# Run by the build (generate-sources). Unpacks the support library AARs that Maven copied into
# <target>/aar, puts their classes where javac and the tests see them, and runs Debian's aapt on
# the app's resources and theirs: R for com.valrorio.meridian and each AAR's package, and the
# resource package (<target>/resources.ap_) that Robolectric loads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$(mkdir -p "${1:-$root/target}" && cd "${1:-$root/target}" && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$target/test-classes"

res=()
packages=()
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    if [ -e "$target/aar/main/$name.aar" ]; then
        out=$target/classes
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    else
        out=$target/test-classes
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
