#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AAR libraries' classes where kotlinc, javac
# and surefire see them, and links the app's and the libraries' resources with Debian's aapt into
# R.java files and the resource APK that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
out=$1
framework=$2
aar=$out/aar
rm -rf "$aar/x" "$aar/res" "$out/res-staged" "$out/generated-sources/aapt"
mkdir -p "$aar/x" "$aar/res" "$out/classes" "$out/test-classes" "$out/generated-sources/aapt" "$out/aapt"

# $1: AAR, $2: where its classes go; prints the library's package when it has resources
extract() {
  local name dir pkg
  name=$(basename "$1" .aar)
  dir=$aar/x/$name
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
    if [ -d "$dir/res" ]; then
      mkdir -p "$aar/res/$name"
      cp -r "$dir/res" "$aar/res/$name/"
    fi
    echo "$pkg"
  fi
}

runtime=$(tr ':' '\n' < "$aar/runtime.txt" | grep -v '^$' || true)
packages=()
for f in $runtime; do
  p=$(extract "$f" "$out/classes")
  [ -n "$p" ] && packages+=("$p")
done
for f in $(tr ':' '\n' < "$aar/test.txt" | grep -v '^$' || true); do
  grep -qxF "$f" <<<"$runtime" || extract "$f" "$out/test-classes" >/dev/null
done

# aapt 10 can't read what aapt2 wrote in the libraries' values
find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +

# the app's resources: aapt 10 has no navigation type, so the graph goes under xml/
staged=$out/res-staged
cp -r "$base/src/main/res" "$staged"
if [ -d "$staged/navigation" ]; then
  mkdir -p "$staged/xml"
  mv "$staged"/navigation/* "$staged/xml/"
  rmdir "$staged/navigation"
fi
find "$staged" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
# an @id/x used before the @+id/x that makes it
find "$staged" "$aar/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +

res_args=(-S "$staged")
for f in $runtime; do
  name=$(basename "$f" .aar)
  [ -d "$aar/res/$name/res" ] && res_args+=(-S "$aar/res/$name/res")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.t4a.guitartuner$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -A "$base/src/main/assets" --extra-packages "$extra" \
  -J "$out/generated-sources/aapt" -F "$out/aapt/resources.ap_"

# R classes: no javadoc (javac is ~3x faster) and the navigation graph under its own type
find "$out/generated-sources/aapt" -name R.java | while read -r r; do
  sed -i -e '/^\s*\/\*\*/,/\*\//d' -e '/^\s*\/\/.*$/d' "$r"
  if grep -q 'int nav_graph' "$r"; then
    sed -i '$ d' "$r"
    printf '    public static final class navigation { public static final int nav_graph = xml.nav_graph; }\n}\n' >> "$r"
  fi
done

mkdir -p "$out/test-config/com/android/tools"
cat > "$out/test-config/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=com.t4a.guitartuner
CONF
