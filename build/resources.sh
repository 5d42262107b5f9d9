#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources) with the target folder. Maven puts no AAR on a
# class path and knows nothing of Android resources, so this step:
#  - unpacks each AAR copied to target/aars, and its classes.jar and libs/*.jar into target/classes;
#  - links the app's manifest and res/ with every AAR's res/ through Debian's aapt, into the R
#    classes (the app's and each library's) and the resource apk that Robolectric reads;
#  - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
target=$(readlink -f "$1")
app=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar"
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# aapt, without its warnings about the lStar apk's sparse attribute table (below).
aapt_linking() {
  aapt "$@" 2> >(grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' >&2)
}

res_args=(-S "$app/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # Android 10's aapt knows <item type="id"/> but not the newer <id/> form.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# androidx.core (1.7+) uses android:lStar (API 31), which Android 10's framework-res lacks: a second
# framework apk declares only that attribute, at its real id.
mkdir -p "$target/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$target/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$target/lstar/res/values/public.xml"
aapt_linking package -f -x -M "$target/lstar/AndroidManifest.xml" -S "$target/lstar/res" -F "$target/lstar.apk"

# Android 10's framework knows no foregroundServiceType "specialUse" (API 34): aapt links a copy
# without it. Robolectric reads the manifest itself, which keeps it.
sed 's/ android:foregroundServiceType="specialUse"//' "$app/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt_linking package -f -m --auto-add-overlay \
  -M "$target/AndroidManifest.xml" -I "$framework" -I "$target/lstar.apk" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer
EOF
