#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R.java and the resource apk with aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
command -v aapt >/dev/null || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
unpack() { # $1 list file, $2 class folder
  tr ":" "\n" < "$1" | while read -r a || [ -n "$a" ]; do
    [ -n "$a" ] || continue
    ver=$(basename "$(dirname "$a")"); art=$(basename "$(dirname "$(dirname "$a")")")
    grp=$(dirname "$(dirname "$(dirname "$a")")"); grp=${grp#*repository/}; grp=${grp//\//.}
    d=$T/aar/$grp.$art; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    echo "$d"
  done
}
unpack $T/test-aars.txt $T/test-classes > /dev/null
RES=() PKGS=()
for d in $(unpack $T/aars.txt $T/classes); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${ASSETS[@]}" -F $T/resources.ap_
