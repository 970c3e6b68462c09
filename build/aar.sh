#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar-files: their classes go to target/classes
# (so javac and surefire see them), their resources go to aapt, which makes every R class the code
# imports and the resource APK that Robolectric reads (target/resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
RES_ARGS=()
PKGS="com.telrodex.framework:com.telrodex.basicview:com.telrodex.config:com.telrodex.resource"
PKGS="$PKGS:com.telrodex.shankephone.component.fengmai:com.telrodex.shankephone.component.pay"
PKGS="$PKGS:com.telrodex.shankephone.component.xmly:com.telrodex.shankephone.component.ticket"
PKGS="$PKGS:com.telrodex.shankephone.component.login:com.telrodex.shankephone.component_redpack"
PKGS="$PKGS:com.brinofen.iposdemo"
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d $T/classes -x "META-INF/*" || [ $? -le 11 ]; }
    done
    touch "$dir"
  fi
  # androidx core 1.0 repeats support-compat 28's resources, which aapt would refuse twice: its R is made from those
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != androidx.core.core ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# assets go in as they are: aapt refuses file names beyond ASCII, which the city infos use
jar uf0M $T/resources.ap_ -C src/main assets
