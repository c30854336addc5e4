#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied: the support library's classes go into
# target/classes, androidx.test's (Robolectric's) into target/aar-test-classes; then Debian's aapt
# makes R and target/resources.ap_ from src/main/res merged with the AARs' res (app first).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/aar-test-classes $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/aar-test-classes $t/generated-sources/r
args=() pkgs=()
for f in $t/aar-main/*.aar $t/aar-test/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=$t/classes
  case $f in $t/aar-test/*) out=$t/aar-test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ $out = $t/classes ] || continue
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
m=src/main
[ -d $m/res ] && args=(-S $m/res "${args[@]}")
[ -d $m/assets ] && args+=(-A $m/assets)
aapt package -f -m --auto-add-overlay -M $m/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
