#!/usr/bin/env bash
# Maven resolves AARs but puts none on a class path. This unpacks each one that copy-dependencies
# left in target/aar: classes of the app's AARs into target/classes, of test-only AARs into
# target/test-classes, and runs aapt over the app's res and every AAR's res, which writes R for the
# app and each library package, all with the app's ids. Argument: Debian's framework-res.apk.
set -e
t=target
x=$t/aar/unpacked
rm -rf $x
mkdir -p $x $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for a in $t/aar/test/*.aar; do
  n=$(basename $a .aar)
  d=$x/$n
  unzip -qo $a -d $d
  out=$t/test-classes
  if [ -f $t/aar/main/$n.aar ]; then
    out=$t/classes
    if [ -d $d/res ]; then res+=(-S $d/res); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out; fi
  done
done
# Debian's framework-res.apk is API 29, which lacks usesPermissionFlags (API 31): aapt gets the
# manifest without it, Robolectric reads the manifest itself.
sed 's/ android:usesPermissionFlags="[^"]*"//' src/main/AndroidManifest.xml > $t/aar/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $t/aar/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
