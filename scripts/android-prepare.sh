#!/usr/bin/env bash
# Does the Android build steps that Maven has no plug-in for: unpacks the AARs that
# maven-dependency-plugin copied (their classes go beside the compiled classes) and runs
# Debian's aapt over the app's res/ and the AARs' res/, which gives R.java and the resource
# apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$(realpath -m "${1:-target}")
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

# unpack <aar dir> <classes dir>: each AAR's classes.jar and libs/*.jar go into the classes dir
unpack() {
  local from=$1 into=$2 kind=$3 aar name dir jar
  mkdir -p "$into"
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    aar=$(realpath "$aar") name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$kind/$name
    if [ ! -f "$dir/.done" ] || [ ! -f "$into/.aar-$name" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$into" && jar xf "$jar")
      done
      rm -rf "$into/META-INF/MANIFEST.MF"
      touch "$dir/.done" "$into/.aar-$name"
    fi
  done
}
unpack $target/aar/main $target/classes main
unpack $target/aar/test $target/test-classes test

res=(-S src/main/res)
for dir in $target/aar/unpacked/main/*/res; do
  [ -n "$(ls -A "$dir" 2>/dev/null)" ] && res+=(-S "$dir")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.percent \
  -J $target/generated-sources/r -F $target/resources.ap_
# The app keeps its own Manifest.java (the permission constant) in src/main.
rm -f $target/generated-sources/r/com/zalvanix/obs_bbc/Manifest.java
