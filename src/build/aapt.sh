#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (their classes join target/classes), then makes
# R.java (the app's package and each library's) and the resources apk that Robolectric loads, from
# src/main/res and the AARs' res, with Debian's aapt.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=$(pwd)/target
RES="-S src/main/res"
PKGS=""
mkdir -p $T/classes $T/generated-sources/r $T/classes/com/android/tools src/main/assets
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f" && cd $T/classes && jar xf "$d/classes.jar" \
      && for l in "$d"/libs/*.jar; do [ -f "$l" ] && jar xf "$l"; done; true)
    # This aapt predates <id name=".."/>, a format on an android: attr in a styleable and an
    # @id that a layout defines further down.
    [ -d "$d/res/values" ] && sed -i -e 's/<id name="/<item type="id" name="/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values/values.xml
    for l in "$d"/res/layout*/*.xml; do [ -f "$l" ] && sed -i 's/"@id\//"@+id\//g' "$l"; done
  fi
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $RES \
  -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "${PKGS#:}" \
  -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.hj.app.combest
PROPS
