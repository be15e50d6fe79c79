#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after the AARs were copied to
# target/aars/<artifactId>.aar. Usage: build/android-libs.sh <project basedir>
#  0. syncs target/build-src-staging (the selected part of src/main/java) into target/build-src
#  1. unpacks each AAR into target/aars/<artifactId>/, jetifies swipy's classes.jar
#     (it still references android.support.*), and extracts the classes of every AAR
#     (classes.jar + libs/*.jar) into target/classes
#  2. runs aapt: R.java for the app + every AAR package -> target/generated-sources/r,
#     compiled resources -> target/resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

base=$(cd "${1:-.}" && pwd)
target="$base/target"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
manifest="$base/src/main/AndroidManifest.xml"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. source selection: make target/build-src equal to the fresh staging copy, touching only
#    what changed (so unchanged files keep their timestamps)
staging="$target/build-src-staging" src="$target/build-src"
mkdir -p "$staging" "$src"
(cd "$src" && find . -type f) | while read -r f; do
  [ -f "$staging/$f" ] || rm -f "$src/$f"
done
(cd "$staging" && find . -type f) | while read -r f; do
  if ! cmp -s "$staging/$f" "$src/$f"; then mkdir -p "$(dirname "$src/$f")"; cp "$staging/$f" "$src/$f"; fi
done
find "$src" -mindepth 1 -type d -empty -delete

# 1. unpack; skipped for an AAR already unpacked into the current classes dir
unpack_all() {   # <dir with .aar files> <classes dir>
  local aar_dir=$1 classes=$2 f a d j
  local stamps="$classes/.aars"
  mkdir -p "$stamps"
  for f in "$aar_dir"/*.aar; do
    [ -e "$f" ] || continue
    a=$(basename "$f" .aar); d="$aar_dir/$a"
    [ "$stamps/$a" -nt "$f" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    if [ "$a" = swipy ]; then
      # swipy 1.2.3 was built against the old support library: point it at androidx
      # (same classes and method signatures in androidx.core 1.7.0 / androidx.annotation).
      java -cp "$target/build-tools/asm.jar:$target/build-tools/asm-commons.jar" \
        "$base/build/Jetify.java" "$d/classes.jar"
    fi
    # aapt v1 does not know the <id name="x"/> shorthand of newer AARs
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    fi
    if [ "$a" = core ]; then
      # core 1.7.0 declares <attr name="android:lStar"/>, unknown to the API 29 framework-res.apk
      # (aapt v1 can't read a newer one): drop it here, R.java gets the field back below
      sed -i '/<attr name="android:lStar"\/>/d' "$d/res/values/values.xml"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    touch "$stamps/$a"
  done
}
unpack_all "$aars" "$target/classes"
unpack_all "$target/aars-test" "$target/test-classes"   # Robolectric's own AARs (test only)

# Resource dirs: the app's own first (highest priority), then libraries, consumers
# before the libraries they depend on (the order a Gradle build would use).
order="material swipy keyboardvisibilityevent appcompat appcompat-resources viewpager2
  recyclerview fragment activity coordinatorlayout drawerlayout viewpager transition
  cardview emoji2-views-helper emoji2 lifecycle-process startup-runtime
  lifecycle-viewmodel-savedstate lifecycle-viewmodel-ktx lifecycle-viewmodel
  lifecycle-livedata lifecycle-livedata-core lifecycle-runtime savedstate core-ktx
  customview-poolingcontainer loader vectordrawable-animated vectordrawable
  customview cursoradapter interpolator core versionedparcelable annotation-experimental
  core-runtime tracing"
libs=()
for a in $order; do libs+=("$a"); done
for f in "$aars"/*.aar; do   # anything not in the order list goes last
  a=$(basename "$f" .aar); [[ " ${libs[*]} " == *" $a "* ]] || libs+=("$a")
done

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=(com.elberex.core com.elberex.commonresources com.elberex.tasks com.elberex.myteam
  com.elberex.message_chat com.elberex.authorization com.elberex.profile
  com.elberex.learning_programs com.elberex.screens.android com.elberex.results)
for a in "${libs[@]}"; do
  [ -d "$aars/$a/res" ] && res_args+=(-S "$aars/$a/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$a/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# 2. aapt, skipped when nothing it reads changed since the last run (keeps R.java as is,
#    so javac has nothing to recompile)
ap="$target/resources.ap_"
inputs=("$manifest" "$base/build/android-libs.sh" "$aars")
[ -d "$base/src/main/res" ] && inputs+=("$base/src/main/res")
if [ -f "$ap" ] && [ -d "$target/generated-sources/r/com" ] &&
   [ -z "$(find "${inputs[@]}" -newer "$ap" -print -quit)" ]; then
  echo "aapt: resources up to date"
else
  rm -rf "$target/generated-sources/r" "$ap"
  mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay \
    -M "$manifest" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

  # androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar
  # (dropped above): let it point at the index of the library's own lStar attr instead.
  find "$target/generated-sources/r" -name R.java -exec sed -i \
    's/^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
fi

# 3. Robolectric reads this from the test classpath (added as a test resource dir in pom.xml)
cfg="$target/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.elberex
PROPS
