#!/usr/bin/env bash
# Android resource step for a plain-Maven build (called from exec-maven-plugin in generate-sources).
#   android-res.sh <basedir> <build-dir> <android-all.jar> <app-package>
# In:  <build-dir>/aars/*.aar       AARs of the app        (maven-dependency-plugin:copy)
#      <build-dir>/test-aars/*.aar  AARs of the tests      (maven-dependency-plugin:copy-dependencies, includeTypes=aar)
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Out: <build-dir>/generated-sources/r          R.java for the app package and every AAR package
#      <build-dir>/classes, <build-dir>/test-classes   classes.jar (+ libs/*.jar) of the AARs, unpacked
#      <build-dir>/android/resources.ap_        compiled resources (+ manifest, assets) for Robolectric
#      <build-dir>/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2; ANDROID_ALL=$3; APP_PACKAGE=$4
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
A=$OUT/android
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

# Up to date? (nothing under these inputs is newer than the last run's stamp)
STAMP=$A/.stamp; INPUTS=("$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$OUT/aars" "$OUT/test-aars" "${BASH_SOURCE[0]}")
if [ -d "$BASE/src/main/assets" ]; then INPUTS+=("$BASE/src/main/assets"); fi
if [ -f "$STAMP" ] && [ -f "$OUT/test-classes/com/android/tools/test_config.properties" ] &&
   [ -z "$(find "${INPUTS[@]}" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-res.sh: up to date"; exit 0
fi

rm -rf "$A" "$OUT/generated-sources/r"
mkdir -p "$A/aar" "$A/res" "$A/assets" "$A/gen-res/values" "$A/fwext/res/values" \
         "$OUT/generated-sources/r" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# 1. Unpack AARs; their classes go straight into the output dirs, so javac, kotlinc and surefire see them.
unpack() { # <aar> <classes-dir>
  local d="$A/aar/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
}
for f in "$OUT"/test-aars/*.aar; do if [ -f "$f" ]; then unpack "$f" "$OUT/test-classes"; fi; done
rm -rf "$A/aar"; mkdir -p "$A/aar"            # test AARs: only their classes are needed
declare -A RTXT   # AAR package -> its R.txt file(s)
for f in "$OUT"/aars/*.aar; do
  unpack "$f" "$OUT/classes"
  d="$A/aar/$(basename "$f" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  RTXT[$pkg]="${RTXT[$pkg]:-} $d/R.txt"
  if [ -d "$d/res" ]; then cp -r "$d/res" "$A/res/$(basename "$d")"; fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$A/assets/"; fi
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$A/assets/"; fi

# 2. Make aapt2-era AAR resources digestible for the Android-10 aapt (v1).
#    a) drop -v30+ resource dirs: they use framework resources that framework-res (API 29) lacks
find "$A/res" -mindepth 2 -maxdepth 2 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])$' | xargs -r rm -rf
#    b) <id name=x/> -> <item type="id" .../>;  c) no format= on android:* attrs in styleables;
#    d) <dimen>30%</dimen> -> <item type="dimen">
find "$A/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
  -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g'
#    e) expand <macro> resources (material >= 1.7) in place
{ grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$A/res" || true; } |
  sed -E -e 's#[&\\|]#\\&#g' -e 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1(["<])|\2\\1|g#' > "$A/macros.sed"
if [ -s "$A/macros.sed" ]; then
  for _ in 1 2 3; do   # macros may refer to macros
    { grep -rlZ '@macro/' "$A/res" || true; } | xargs -0 -r sed -i -E -f "$A/macros.sed"
  done
  find "$A/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E '/<macro name=/d'
fi
#    f) declare every @+id up front (aapt v1 cannot resolve forward @id references within a layout)
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$A/res" "$BASE/src/main/res" || true; } | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$A/gen-res/values/ids.xml"

# 3. Attributes added to android after API 29 (android:lStar, ...), with their real IDs taken from
#    android-all's android.R$attr, packaged as a tiny extra "android" package for aapt -I.
LAST=$(aapt dump resources "$FW" | grep -oE 'spec resource 0x0101[0-9a-f]{4}' | sort | tail -1 | grep -oE '0x0101....$')
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  javap -cp "$ANDROID_ALL" -constants 'android.R$attr' |
    sed -nE 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' |
    while read -r name id; do
      if (( id > LAST )); then printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"; fi
    done
  echo '</resources>'; } > "$A/fwext/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$A/fwext/AndroidManifest.xml"
aapt package -f -x -M "$A/fwext/AndroidManifest.xml" -S "$A/fwext/res" -F "$A/fwext.apk"

# 4. One aapt run: resources apk for Robolectric, the app's R.java and R.txt (final IDs).
#    -S order = precedence (first wins): app, generated ids, then the AARs.
RES=(-S "$BASE/src/main/res" -S "$A/gen-res")
for d in "$A"/res/*; do if [ -d "$d" ]; then RES+=(-S "$d"); fi; done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages com.jalrivik.activity:com.ixtaro.etcommon:com.ixtaro.lib.uilib:com.ixtaro.bledev \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -A "$A/assets" \
  -I "$FW" -I "$A/fwext.apk" \
  -J "$OUT/generated-sources/r" --output-text-symbols "$A" -F "$A/resources.ap_" 2>&1 |
  { grep -vE 'ResTable_typeSpec entry count inconsistent|is beyond type entryCount' || true; }

# 5. R classes of the AAR packages (what `aapt --extra-packages` would give, but only with the
#    symbols each AAR's own R.txt lists; values are the app's final IDs from $A/R.txt).
for pkg in "${!RTXT[@]}"; do
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  txts=(); for t in ${RTXT[$pkg]}; do if [ -f "$t" ]; then txts+=("$t"); else txts+=("$A/R.txt"); fi; done
  dir="$OUT/generated-sources/r/${pkg//.//}"; mkdir -p "$dir"
  awk 'NR == FNR { v[$2 " " $3] = $0; next } ($2 " " $3) in v { print v[$2 " " $3] }' "$A/R.txt" "${txts[@]}" |
    sort -u | sort -s -k2,2 |
    awk -v pkg="$pkg" 'BEGIN { print "package " pkg ";\n\npublic final class R {" }
      { if ($2 != cur) { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur = $2 }
        if ($1 == "int[]") { v = $0; sub(/^[^{]*\{/, "", v); sub(/\}.*/, "", v); print "    public static int[] " $3 " = {" v "};" }
        else print "    public static int " $3 " = " $4 ";" }
      END { if (cur != "") print "  }"; print "}" }' > "$dir/R.java"
done

# 6. Tell Robolectric where the compiled resources are (binary resources mode).
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
touch "$STAMP"
echo "android-res.sh: R for $APP_PACKAGE + ${#RTXT[@]} AAR packages from $(ls "$OUT"/aars/*.aar | wc -l) AARs"
