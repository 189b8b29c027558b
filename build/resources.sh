#!/bin/bash
# Resource step of the Maven build: puts each unpacked AAR's classes on the class path, links the app's
# res with every AAR's res through Debian's aapt, writes the R classes and Robolectric's test_config.properties.
set -e
T="$1"; P="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/res-libs"
RES=(-S "$P/src/main/res"); PKGS=com.vallanex.download
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ "$f" -nt "$T/aars/$n" ] && { rm -rf "$T/aars/$n"; mkdir -p "$T/aars/$n"; unzip -qo "$f" -d "$T/aars/$n"; }
done
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || true); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/res-libs/$n"; cp -r "$d/res" "$T/res-libs/$n"
    # aapt rejects <id name="x"/> in values; rewrite it to the item form
    grep -rl '<id name=' "$T/res-libs/$n" 2>/dev/null | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
    RES+=(-S "$T/res-libs/$n")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$FW" -M "$P/src/main/AndroidManifest.xml" "${RES[@]}" \
  $([ -d "$P/src/main/assets" ] && echo -A "$P/src/main/assets") --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_custom_package=com.vallanex.clouddownload
PROPS
echo "$(cat "$T/jars.txt"):$T/classes" > "$T/cp.txt"
