#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin at generate-sources):
# unpacks the AARs copied into target/aars, links the resources with Debian's aapt v1 into
# target/resources.ap_ (read by Robolectric), compiles the libraries' R classes and checks that
# aapt gives every resource the id that the committed R.java holds.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-work" "$T/aar-res" "$T/generated-r"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-work" "$T/aar-res" "$T/generated-r"

# Unzips an AAR's classes.jar and libs/*.jar (emoji2 keeps its classes there) into a class folder.
unpack() {
  local aar=$1 classes=$2 work=$T/aar-work/$(basename "$1" .aar)
  unzip -qo "$aar" -d "$work"
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/META-INF/versions" "$classes/module-info.class"
}

res_dirs=()
packages=()
for aar in "$T"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  unpack "$aar" "$T/classes"
  work=$T/aar-work/$name
  if [ -s "$work/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)")
  fi
  if [ -d "$work/res" ]; then
    # Copies mended for aapt v1 and API 29: lStar becomes a local attr (core's classes read
    # R.styleable.ColorStateListItem_android_lStar) and aapt2's short <id/> a full <item/>.
    cp -r "$work/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -name '*.xml' -exec sed -i \
      -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_dirs+=(-S "$T/aar-res/$name")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  if [ -f "$aar" ]; then unpack "$aar" "$T/test-classes"; fi
done

# API 29's framework-res lacks android:dataExtractionRules (API 31): aapt links a copy without it,
# while Robolectric reads the manifest itself.
mkdir -p "$T/aapt"
sed '/android:dataExtractionRules=/d' src/main/AndroidManifest.xml > "$T/aapt/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$T/aapt/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S src/main/res "${res_dirs[@]}" \
  --extra-packages "$extra" --non-constant-id -m -J "$T/generated-r" -F "$T/resources.ap_"

# The app's R is committed: every id it holds must be the one aapt gave.
app_r=$T/generated-r/com/taltavik/phishguard/R.java
fields() {
  awk '/static final class [a-z_]+/ { c = $0; sub(/.*class /, "", c); sub(/[ {].*/, "", c) }
       /static int [A-Za-z_0-9]+ *= *0x/ { l = $0; sub(/.*static int /, "", l); gsub(/[ ;]/, "", l); print c "." l }' "$1" | sort
}
missing=$(comm -23 <(fields src/main/java/com/taltavik/phishguard/R.java) <(fields "$app_r"))
if [ -n "$missing" ]; then
  echo "Resource ids differ from the committed R.java:" >&2
  echo "$missing" >&2
  exit 1
fi
rm "$app_r"

# The libraries' R classes, needed at run time by their own classes.
find "$T/generated-r" -name R.java -print0 | xargs -0 javac -nowarn -d "$T/classes"
