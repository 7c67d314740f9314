#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources, from ${project.basedir}).
#  1. unzips every .aar listed in target/aar-classpath.txt (written by dependency:build-classpath, in Maven's
#     resolution order) and merges its classes.jar + libs/*.jar into target/classes
#  2. compiles app res, the city data of npm's china-area-data + every aar's res with Debian's aapt against
#     Debian's framework-res.apk (API 29):
#     target/resources.ap_, target/R.txt and R.java for the app package and every library package
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  4. if present, relocates kotlin-android-extensions back to the unshaded compiler namespace
set -euo pipefail
APP_PKG=${APP_PKG:?APP_PKG not set}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
T=target
EXPL=$T/aar-exploded
GEN=$T/generated-sources/aapt
CFG=$T/generated-test-resources/com/android/tools
rm -rf "$EXPL" "$GEN"
mkdir -p "$EXPL" "$GEN" "$CFG" "$T/classes"

S_ARGS=(); PKGS=()
IFS=':' read -r -a ENTRIES < "$T/aar-classpath.txt" || true
for f in "${ENTRIES[@]}"; do
  case "$f" in *.aar) ;; *) continue ;; esac
  d=$EXPL/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate, ...)
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S_ARGS+=(-S "$d/res")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class"

# the library packages
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: - || true)
# the places of China: data.json of the npm package china-area-data 5.0.1, fetched once into target/,
# as the raw resource china_area of a generated res folder
AREA=$T/china-area-data-5.0.1.tgz
[ -f "$AREA" ] || npm pack china-area-data@5.0.1 --pack-destination "$T" >/dev/null
mkdir -p "$T/generated-res/raw"
tar -xzf "$AREA" -O package/data.json > "$T/generated-res/raw/china_area.json"

# the first -S wins on conflicts: app res first, then the aars in Maven's resolution order
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/generated-res" "${S_ARGS[@]}" \
  -I "$FRAMEWORK" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"

ABS=$(pwd)
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_resource_apk=$ABS/$T/resources.ap_
android_merged_resources=$ABS/src/main/res
android_merged_assets=$ABS/src/main/assets
android_custom_package=$APP_PKG
PROPS

# kotlin-android-extensions is published for kotlin-compiler-embeddable (org.jetbrains.kotlin.com.intellij.*);
# kotlin-maven-plugin runs the unshaded kotlin-compiler (com.intellij.*)
K=$T/kae
if [ -f "$K/kotlin-android-extensions.jar" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$K/rules.txt"
  java -cp "$K/tools/*" org.pantsbuild.jarjar.Main process "$K/rules.txt" \
    "$K/kotlin-android-extensions.jar" "$K/kotlin-android-extensions-unshaded.jar"
fi
