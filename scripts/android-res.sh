#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin (target/aars/{main,test}) into something javac/Robolectric can use:
#  1. classes.jar (+ libs/*.jar) of main AARs  -> target/classes
#     classes.jar of test-only AARs            -> target/test-classes
#  2. aapt: R.java for the app package and every AAR package, and a binary resource apk
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$(cd "${1:-.}" && pwd)
T="$BASEDIR/target"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${APP_PKG:-com.belnedor.fuji}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack_classes() {   # $1 = unpacked aar dir, $2 = destination; a stamp in $2 avoids redoing it
  local d=$1 dest=$2 stamp="$2/.aar-stamps/$(basename "$1")"
  [ -f "$stamp" ] && return 0
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; }
  for j in "$d"/libs/*.jar; do { unzip -qo "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; }; done
  mkdir -p "$dest/.aar-stamps" && touch "$stamp"
}
shopt -s nullglob

# unzip each copied AAR once into target/aars/<main|test>/exploded/<name>/
explode() {   # $1 = aar file -> prints the directory
  local f=$1 d; d="$(dirname "$f")/exploded/$(basename "$f" .aar)"
  if [ ! -f "$d/.ok" ] || [ "$f" -nt "$d/.ok" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; touch "$d/.ok"; fi
  echo "$d"
}
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for f in "$T"/aars/main/*.aar; do
  d=$(explode "$f")
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
done
for f in "$T"/aars/test/*.aar; do unpack_classes "$(explode "$f")" "$T/test-classes"; done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
APK="$T/android-res.apk"
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

# skip aapt when nothing it reads changed (keeps R.java timestamps, so javac does not recompile)
GEN="$T/generated-sources/r"
if [ -f "$APK" ] && [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/AndroidManifest.xml" \
        "$BASEDIR/src/main/assets" "$T/aars/main" "$0" -newer "$APK" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"
else
  rm -rf "$GEN.tmp" && mkdir -p "$GEN.tmp"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$BASEDIR/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" \
    "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" \
    -J "$GEN.tmp" \
    -F "$APK.tmp"
  mv -f "$APK.tmp" "$APK"
  # copy only R.java files whose content changed
  (cd "$GEN.tmp" && find . -name '*.java') | while read -r f; do
    cmp -s "$GEN.tmp/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$GEN.tmp/$f" "$GEN/$f"; }
  done
  rm -rf "$GEN.tmp"
  echo "android-res: R.java for $APP_PKG + $EXTRA; apk $APK"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
