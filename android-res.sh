#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources (cwd = project basedir).
#  1. explodes the AARs that dependency:copy-dependencies put in target/aar/<scope>/ and unzips
#     their classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
#  2. runs Debian's aapt (v1) over src/main/res + every AAR's res/ + src/main/assets, producing
#       target/generated-sources/r/**/R.java  (the app's R + an R for each library package that uses one)
#       target/resources.ap_                  (resources.arsc, compiled XML, assets; read by Robolectric)
set -euo pipefail

T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
X=$T/aar-exploded
GEN=$T/generated-sources/r

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$X" "$GEN" "$T/resources.ap_"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"

# 1. AAR classes onto the class paths
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")             # compile, runtime or test
  d=$X/$scope/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
done

# 2. resources
for jar in "$X"/*/*/classes.jar; do unzip -p "$jar"; done > "$X/all-classes.bin"
res=()
pkgs=()
for d in "$X"/compile/* "$X"/runtime/*; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ]; then
    # Debian's framework-res.apk is API 29: resource folders for API 30+ cannot be linked
    # (e.g. core-splashscreen's values-v31 sets android:windowSplashScreen*). Drop them.
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    # aapt2-only syntax that aapt v1 rejects: <id name=".."/> (lifecycle, savedstate), a format
    # on an android: attr in a styleable (constraintlayout 2.0.1), a fraction in a <dimen> (material 1.6.0)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # aapt v1 cannot resolve @id/x when x is only created (@+id/x) further on
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # generate an R only for library packages whose R some library class refers to (halves javac time)
  if grep -aqF "${pkg//.//}/R\$" "$X/all-classes.bin"; then pkgs+=("$pkg"); fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

# The first -S wins where two define the same resource, so the app's own res comes first.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  -S src/main/res "${res[@]}" \
  "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.obbemex.houseads2:com.obbemex.houseads:com.obbemex.adsmediation" \
  -J "$GEN" \
  -F "$T/resources.ap_"
echo "android-res.sh: R for ${#pkgs[@]} library packages: ${pkgs[*]}"
