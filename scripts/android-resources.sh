#!/usr/bin/env bash
# generate-sources step (after maven-dependency-plugin copied the AARs to target/aars/{main,test}):
#  - unzips each X.aar into X/; classes.jar + libs/*.jar of compile-scope AARs go into target/classes,
#    of test-scope AARs into target/test-classes;
#  - runs Debian's aapt over src/main/res + every library res/ (overlays; first -S wins), writing R.java
#    for the app, for every library package and for com.icbc.ndf.jft (--extra-packages) and the resource APK
#    that Robolectric loads.
#  aapt also writes a Manifest.java (the manifest declares a <permission>) into every package: only R.java is kept.
set -euo pipefail
base=${1:?basedir} build=${2:?build dir} apk=${3:?resource apk}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

for aar in "$build"/aars/main/*.aar "$build"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
done

unpack_classes() { # <aar folder> <destination>
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  find "$1" \( -name classes.jar -o -path '*/libs/*.jar' \) | sort | while read -r jar; do unzip -qo "$jar" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_classes "$build/aars/main" "$build/classes"
unpack_classes "$build/aars/test" "$build/test-classes"

res_args=(-S "$base/src/main/res") packages=(com.icbc.ndf.jft)
while read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done < <(find "$build/aars/main" -name AndroidManifest.xml | sort)

scratch="$build/aapt-out" out="$build/generated-sources/r"
rm -rf "$scratch" && mkdir -p "$scratch" "$out" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
  -J "$scratch" -F "$apk"

# R.java only (never Manifest.java); copy when changed so unchanged R files keep their timestamps
(cd "$scratch" && find . -name R.java) | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"
  cmp -s "$scratch/$f" "$out/$f" || cp "$scratch/$f" "$out/$f"
done
