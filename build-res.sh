#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path: unzip each AAR that
# copy-dependencies left in target/aar, put its classes in target/classes, make its res readable
# for Debian's aapt (v1), then let aapt write R.java and target/res.apk, the resources that
# Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk # Debian's android-framework-res, beside aapt
GEN=target/generated-sources/r
rm -rf target/aar-x $GEN
mkdir -p $GEN target/classes/com/android/tools
RES=() PKGS=()
for aar in target/aar/*.aar; do
  d=target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[1-9]|[4-9][0-9])' -exec rm -rf {} +
  for f in $(grep -rhoE '<dimen name="[^"]*">[0-9.]+%' "$d/res" | cut -d'"' -f2); do
    grep -rl "@dimen/$f\b" "$d/res" | xargs -r sed -i "s#@dimen/$f\b#@fraction/$f#g"
  done
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' \
    -e 's/"@id\//"@+id\//g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="fraction">\2</item>#g' {} +
  RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $GEN -F target/res.apk
APP_R=$GEN/com/meldemex/doukuai/R.java
sed -i 's/public static final class/public static class/' $APP_R
# Each library's R is the app's R under the library's package, as an Android build would link it.
INNER=$(sed -n 's/.*public static class \([a-z]*\) .*/\1/p' $APP_R)
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg; public final class R {"
    for c in $INNER; do echo "public static final class $c extends com.meldemex.doukuai.R.$c {}"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done
echo "android_resource_apk=$PWD/target/res.apk" > target/classes/com/android/tools/test_config.properties
