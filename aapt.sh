#!/usr/bin/env bash
# Run by the pom in generate-sources, from target/: unpacks the AARs that maven-dependency-plugin
# copied to aar/<scope>/, puts their classes on the class paths, builds R and the resource apk
# with Debian's aapt, and tells Robolectric where the manifest and that apk are.
set -e
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=; pkgs=
for a in aar/*/*.aar; do
  d=$a.d; rm -rf "$d"; unzip -qo "$a" -d "$d"
  # aapt v1 knows no <id name="x"/> shorthand of aapt2.
  sed -i -E 's/<id name=/<item type="id" name=/' "$d"/res/values*/*.xml 2>/dev/null || true
  case $a in
    aar/test/*) out=test-classes ;;
    *) out=classes
       [ -d "$d/res" ] && res="$res -S $d/res"
       pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2) ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.google.app.ads\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
