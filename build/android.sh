#!/bin/bash
# Build step for the Android parts Maven has no plugin for (run by the pom, generate-sources):
# unpacks the AARs' classes, compiles and links the resources with Debian's aapt2 into R classes
# and the resource apk Robolectric loads, and builds the native library stand-in (stubs/native).
set -e
T="$1"; JAVA_HOME_DIR="$2"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aapt/flat" "$T/native"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: each unpacked once; classes.jar (and libs/*.jar) into classes (androidx.test's into test-classes).
packages=""; resargs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aars/$name"
  dest="$T/classes"; case "$name" in monitor-*|espresso-*) dest="$T/test-classes";; esac
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$dest" && jar xf "$j"); done
    rm -rf "$dest/META-INF/"*.kotlin_module.tmp
    touch "$dir/.done"
  fi
  [ "$dest" = "$T/test-classes" ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$T/aapt/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/aapt/flat/$name.zip"
    resargs+=(-R "$T/aapt/flat/$name.zip")
  fi
done

# 2. App resources: relinked when res/, the manifest or the libraries changed.
stamp="$T/aapt/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$T/aapt/gen" "$T/aapt/app.zip" "$T/classes/com/pellania/audiospeedchanger/R.class" "$T/classes/com/pellania/audiospeedchanger/R\$"*.class
  aapt2 compile --dir "$B/src/main/res" -o "$T/aapt/app.zip"
  aapt2 link -o "$T/aapt/resources.ap_" -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" \
    --java "$T/aapt/gen" --extra-packages "${packages#:}" --auto-add-overlay "${resargs[@]}" -R "$T/aapt/app.zip"
  find "$T/aapt/gen" -name R.java > "$T/aapt/rfiles"
  javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/aapt/rfiles"
  # Compiled app classes hold the old ids as constants: they are rebuilt.
  find "$T/classes/com/pellania" "$T/classes/app" "$T/classes/audio" -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -delete 2>/dev/null || true
  touch "$stamp"
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=com.pellania.audiospeedchanger
PROPS

# 3. The native library stand-in, onto java.library.path (target/native).
if [ -d "$B/stubs/native" ]; then
  lib="$T/native/libnative.so"
  if [ ! -f "$lib" ] || [ -n "$(find "$B/stubs/native" -newer "$lib" | head -1)" ]; then
    gcc -O2 -shared -fPIC -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
      -o "$lib" "$B"/stubs/native/*.c* $(cat "$B/stubs/native/libs" 2>/dev/null)
  fi
fi
