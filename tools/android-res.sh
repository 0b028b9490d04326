#!/usr/bin/env bash
# Android resource step for a Maven (no Gradle, no SDK) build. Run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin copied the .aar files to
#   <build-dir>/aar-files/main (compile+runtime scope)  and  <build-dir>/aar-files/test (test scope).
# It:
#   1. explodes every .aar into <build-dir>/aars/<scope>/<artifactId-version>/
#   2. unzips each aar's classes.jar (+ libs/*.jar) into target/classes (main) or
#      target/test-classes (test), which puts them on javac's and surefire's classpath
#   3. patches aapt2-only syntax in the libraries' res/ so Debian's aapt (v1) accepts it
#   4. runs aapt: R.java for the app + every library package, and resources.ap_ for Robolectric
#   5. writes com/android/tools/test_config.properties (what AGP would write) into test-classes
# Usage: android-res.sh <project-dir> <build-dir> <app-package>
set -euo pipefail
BASE=$1; T=$2; PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing; run: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }

# 1 + 2: explode aars, put their classes on the classpath
rm -rf "$T/aars"
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  mkdir -p "$T/aars/$scope" "$out"
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aars/$scope/$(basename "$f" .aar)"
    unzip -qq -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rc=0; unzip -qq -o "$j" -d "$out" || rc=$?
      [ $rc -le 1 ] || { echo "android-res.sh: unzip $j failed ($rc)" >&2; exit 1; }  # 1 = warning (empty jar)
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"   # the libraries' manifests are not ours
done
# copy-dependencies never deletes: drop the copies so a changed version can't leave a stale .aar
# behind next time (classes already unzipped into target/classes can still linger: mvn clean)
rm -rf "$T/aar-files"

# 3: aapt2-isms that aapt 1 rejects, in the libraries' res (our own unzipped copies)
res_dirs=(); pkgs=()
for d in "$T/aars/main"/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then
    # resource dirs for API > 29 (values-v31 ...) reference framework resources that
    # API-29 framework-res.apk lacks (@android:color/system_neutral1_1000 ...): drop them
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    # <id name="x"/>  ->  <item type="id" name="x"/>
    # <attr format="float" name="android:alpha"/> inside declare-styleable -> no format (aapt1: "already defined")
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # ids referenced as @id/x (forward references) but never declared: declare them
    ids=$(grep -rhoE '"@id/[A-Za-z0-9_.]+"' "$d/res" --include='*.xml' | sed -E 's#"@id/([^"]+)"#\1#' | sort -u || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done
        echo '</resources>'; } > "$d/res/values/zz-aapt1-ids.xml"
    fi
    res_dirs+=(-S "$d/res")
  fi
  # an R class is needed for every library whose R.txt is not empty
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# 4: aapt (app res first = highest priority; libraries are overlays)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_dirs[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# 5: what the Android Gradle plugin writes for Robolectric
cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res.sh: aapt OK (${#pkgs[@]} library R classes)"
