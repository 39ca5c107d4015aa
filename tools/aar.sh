#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar-files: their classes go to
# target/classes, their resources and packages to Debian's aapt, which makes R and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd $t/classes && jar xf "../../$j")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(com.ads.sdk)
rm -rf $t/classes/META-INF/*.kotlin_module 2>/dev/null || true
# A stand-in in stubs/ replaces the library's class of the same name.
for f in $(cd stubs && find . -name '*.java'); do
  rm -f "$t/classes/${f%.java}.class" "$t/classes/${f%.java}"\$*.class
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/resources.ap_ ${extra:+--extra-packages "$extra"}
