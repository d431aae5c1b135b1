#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): explodes each AAR that maven-dependency-plugin copied
# to target/aar/{main,test}, unzips its classes onto the class path, then runs aapt over the app's
# res and theirs, making R for the app, for com.cyrorix.army and for each AAR package, and writes
# the test_config.properties that Robolectric reads.
set -e
FRAMEWORK_RES=$1
T=target
S=
P=
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for a in $T/aar/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar/x/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && S="$S -S $d/res"
      P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
  done
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK_RES" -M src/main/AndroidManifest.xml \
  -S src/main/res $S --extra-packages "com.cyrorix.army$P" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
