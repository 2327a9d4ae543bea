#!/usr/bin/env bash
# Android part of the Maven build (run at generate-sources by exec-maven-plugin):
#  1. unpacks every AAR of the closure; their classes go into target/classes (test-only AARs into
#     target/test-classes), so kotlinc, javac and surefire all see them;
#  2. rewrites the aapt2-only syntax of their res/ (and the app's) into what Debian's aapt v1 reads;
#  3. builds a supplement apk with the framework resources newer than Debian's framework-res (API 29);
#  4. links the app's res with the libraries' into target/resources.ap_ and writes the app's R;
#  5. writes slim R classes for the library packages from each AAR's R.txt.
# Usage: android-prep.sh <basedir> <build dir> <android-all jar>
set -euo pipefail
base=$1; out=$2; android_all=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "android-prep: needs Debian's aapt and android-framework-res" >&2; exit 1; }

unzip_ok() { unzip -qo "$@" 2>/dev/null || [ $? -eq 11 ]; }   # 11: nothing matched an -x pattern

unpack() {  # <list file> <classes dir>
  local list=$1 classes=$2
  [ -s "$list" ] || return 0
  tr ':' '\n' < "$list" | while read -r aar; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local dir="$out/aar/$name"
    if [ ! -f "$dir/.done" ] || [ ! -f "$classes/.aar-$name" ]; then
      rm -rf "$dir"; mkdir -p "$dir" "$classes"
      unzip_ok "$aar" -d "$dir" -x 'jni/*' lint.jar proguard.txt
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip_ok "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
      done
      touch "$dir/.done" "$classes/.aar-$name"
    fi
  done
}
unpack "$out/aar-main.txt" "$out/classes"
unpack "$out/aar-test.txt" "$out/test-classes"

# Resource directories: the app's first (first match wins), then the libraries in closure order.
res_dirs=()
rm -rf "$out/res-app"; mkdir -p "$out/res-app"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$out/res-app/"
res_dirs+=("$out/res-app")
while read -r aar; do
  [ -n "$aar" ] || continue
  d="$out/aar/$(basename "$aar" .aar)/res"
  [ -d "$d" ] && res_dirs+=("$d")
done < <(tr ':' '\n' < "$out/aar-main.txt")
python3 "$base/tools/res_compat.py" "${res_dirs[@]}"

supplement="$out/fw-supplement/fw-supplement.apk"
[ -f "$supplement" ] || python3 "$base/tools/fw_supplement.py" "$android_all" "$fw" "$out/fw-supplement"

stamp="$out/resources.ap_"
newer=1
if [ -f "$stamp" ]; then
  newer=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$out/aar-main.txt" "$base/src/main/assets" \
    -newer "$stamp" 2>/dev/null | head -1 | wc -l || true)
fi
if [ "$newer" != 0 ] || [ ! -d "$out/generated-sources/r" ]; then
  rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
  args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml")
  for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
  [ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
  args+=(-I "$fw" -I "$supplement" -J "$out/generated-sources/r" --output-text-symbols "$out" -F "$stamp")
  if ! aapt "${args[@]}" > "$out/aapt.log" 2>&1; then
    grep -vE 'entry index\(|entryCount|inconsistent|Package not found for resource' "$out/aapt.log" >&2
    exit 1
  fi
  python3 "$base/tools/gen_r.py" "$out/R.txt" "$out/generated-sources/r" "$out/aar"
fi
