#!/usr/bin/env bash
# Called by Maven (generate-sources) after dependency:copy-dependencies put every AAR (transitive too) in target/aars/.
# 1. unpacks each AAR; its classes.jar and libs/*.jar go on the class path (unzipped into target/classes)
# 2. aapt over app res + every AAR's res -> R.java for the app and for each AAR package, plus target/resources.ap_
# 3. writes com/android/tools/test_config.properties so Robolectric (binary resources) loads that apk
set -euo pipefail
BASE=$1 T=$2 PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
bash "$BASE/tools/install-android-tools.sh"  # aapt, unzip, framework-res: installed when missing
GEN=$T/generated-sources/r APPRES=$T/app-res
rm -rf "$GEN" "$APPRES" "$T/merged-assets"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/merged-assets"
# aapt (v1) knows no res/navigation: stage app res with navigation*/ renamed to xml*/, @navigation/ -> @xml/,
# and @id/ -> @+id/ inside the graphs (aapt v1 does not see ids declared later in an xml/ file)
cp -r "$BASE/src/main/res" "$APPRES"; navs=()
for n in "$APPRES"/navigation*; do
  [ -d "$n" ] || continue
  for f in "$n"/*.xml; do navs+=("$(basename "$f" .xml)"); sed -i 's#"@id/#"@+id/#g' "$f"; done
  q=${n##*/navigation}; mkdir -p "$APPRES/xml$q"; mv "$n"/* "$APPRES/xml$q/"; rmdir "$n"
done
find "$APPRES" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
res=(-S "$APPRES"); pkgs=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  # aapt2-era AARs write <id name=".."/>; aapt v1 wants <item type="id" name=".."/>
  if [ -d "$d/res" ]; then find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/merged-assets/"; fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$T/merged-assets/"; fi
# an R class for every AAR package with res, and for every package whose R the library classes reference
pkgs+=($(grep -rhoaE '[a-zA-Z0-9_/]+/R\$[a-z]+' "$T/classes" | sed 's#/R\$.*##; s#^[A-Z]*##; s#/#.#g' | sort -u || true))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx -e "$PKG" -e android -e '' | paste -sd: - || true)
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" \
  -I $FW -A "$T/merged-assets" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"
# give the app's R a 'navigation' class aliasing the staged xml ids (R.navigation.nav_graph keeps compiling)
if [ ${#navs[@]} -gt 0 ]; then
  body=$(printf ' public static final int %s = xml.%s;' $(for n in $(printf '%s\n' "${navs[@]}" | sort -u); do echo "$n $n"; done))
  sed -i "\$ s/^}\$/    public static final class navigation {$body }\n}/" "$GEN/${PKG//.//}/R.java"
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_custom_package=$PKG
P
