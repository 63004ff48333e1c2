#!/bin/bash
# Build step run by Maven (pom.xml, exec-maven-plugin).
#   main: unpacks the support-library AARs (classes into target/classes, resources for aapt),
#         then compiles src/main/res + AndroidManifest.xml + assets with Debian's aapt into
#         R.java (app and library packages) and target/resources.ap_ for Robolectric.
#   test: unpacks the test-only AARs' classes into target/test-classes, and builds the tests'
#         icon pack (src/test/iconpack) into target/test-classes/iconpack.apk.
set -e
cd "$(dirname "$0")/.."
T=target
unpack() { # $1 = aar folder, $2 = unpack folder, $3 = classes folder
    find "$1" -name '*.aar' | sort | while read -r aar; do
        name=$(echo "${aar#$1/}" | tr / _)
        dir="$2/$name"
        mkdir -p "$dir" "$3"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$3"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$3"; done
        echo "$dir"
    done
}
if [ "$1" = test ]; then
    mkdir -p $T/test-classes
    unpack $T/test-aars $T/test-aar $T/test-classes > /dev/null
    aapt package -f -M src/test/iconpack/AndroidManifest.xml -S src/test/iconpack/res -A src/test/iconpack/assets \
        -I "$2" -F $T/test-classes/iconpack.apk
    exit 0
fi
mkdir -p $T/tmp $T/generated-sources/r
dirs=$(unpack $T/aars $T/aar $T/classes)
res=(-S src/main/res)
pkgs=()
for d in $dirs; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
