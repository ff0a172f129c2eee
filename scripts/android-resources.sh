#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AAR dependencies' classes onto the class
# paths, and makes R and the resource apk from src/main/res, src/main/assets and the AARs' res with
# Debian's aapt. Usage: android-resources.sh <build dir>
set -euo pipefail
B=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AAR files, $2 = classes folder
  mkdir -p "$2" "$B/aars"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$B/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$B/aar-files/main" "$B/classes"
unpack "$B/aar-files/test" "$B/test-classes"
# the class path for checking single files with javac
echo "$(cat "$B/dependency-cp.txt"):$B/classes" > "$B/cp.txt"

# R and the resource apk, only when something changed since the last run
apk=$B/resources.ap_
if [ ! -e "$apk" ] || [ -n "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$B/aars" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  args=(); pkgs=()
  for dir in "$B"/aars/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  res=(); [ -d src/main/res ] && res=(-S src/main/res)
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res[@]}" "${args[@]}" "${assets[@]}" -J "$B/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk"
fi
