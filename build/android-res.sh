#!/usr/bin/env bash
# Android resource step of the Maven build (Debian's aapt2, no Android SDK):
# unpacks the AARs that Maven copied, puts their classes on the class path (target/classes,
# target/test-classes), compiles their res/ and the app's res/, links them into the resource
# apk that Robolectric reads, and compiles the R classes. Called by pom.xml (generate-sources).
set -euo pipefail
base="$1"; target="$base/target"; fw=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"; work="$target/aar-unpacked"; flat="$target/flat"
mkdir -p "$work" "$flat" "$target/classes" "$target/test-classes/com/android/tools"
unpack() {  # $1: aar file, $2: class output
  local name; name=$(basename "$1" .aar); local dir="$work/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    # attributes of API > 29 that the API 29 framework does not know
    [ -f "$dir/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$dir/res/values/values.xml"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -f "$2/module-info.class"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$flat/$name.flata" ] || aapt2 compile --dir "$dir/res" -o "$flat/$name.flata"
    echo "$flat/$name.flata" >> "$target/flat.list"
    if [ -s "$dir/R.txt" ]; then
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/packages.list"
    fi
  fi
}
: > "$target/flat.list"; : > "$target/packages.list"
for a in "$aars"/main/*.aar; do unpack "$a" "$target/classes"; done
for a in "$aars"/test/*.aar; do [ -f "$a" ] && unpack "$a" "$target/test-classes"; done
tr "\n" " " < "$target/flat.list" > "$target/flat.args"
rm -f "$flat/app.flata"; aapt2 compile --dir "$base/src/main/res" -o "$flat/app.flata"
# R for the app's package and for each other package whose code uses R from its own package
pkgs=$(cat "$target/packages.list" "$base/build/r-packages.txt" | sed '/^#/d;/^$/d' | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
# numeric resource ids that the code uses keep their values: build/stable-ids.txt pins them (aapt2 --stable-ids)
stable=(); [ -s "$base/build/stable-ids.txt" ] && stable=(--stable-ids "$base/build/stable-ids.txt")
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay "${stable[@]}" \
  --java "$target/generated-sources/r" --extra-packages "$pkgs" \
  -R @"$target/flat.args" -R "$flat/app.flata" -A "$base/src/main/assets" -o "$target/app-resources.apk"
# core's R needs the lStar field that the dropped line would have made
core_r="$target/generated-sources/r/androidx/core/R.java"
if [ -f "$core_r" ] && ! grep -q 'ColorStateListItem_android_lStar' "$core_r"; then
  sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar=\(.*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' "$core_r"
fi
find "$target/generated-sources/r" -name R.java > "$target/r-sources.list"
javac -nowarn -d "$target/classes" -encoding UTF-8 -J-Xmx2g @"$target/r-sources.list"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app-resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=aero.sita.tam.eta
PROPS
