#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources). Maven can't take the AARs that android.deps lists
# (their POMs name their AAR dependencies without a type), so this fetches them whole, puts their
# classes with the app's, as an Android build does, and has Debian's aapt make R for the app and for
# each AAR's package, with the resource apk that Robolectric loads.
set -euo pipefail
t=$PWD/target/android
if [ ! -f "$t/unpacked" ]; then
  mkdir -p "$t/aar"
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v type; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${type:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < android.deps
    echo '</dependencies></project>'; } > "$t/pom.xml"
  mvn -q -f "$t/pom.xml" dependency:copy-dependencies -DoutputDirectory="$t/aar"
  for f in "$t"/aar/*.aar; do
    mkdir -p "$t/x/${f##*/}" && unzip -qo "$f" -d "$t/x/${f##*/}"
  done
  for j in "$t"/aar/*.jar "$t"/x/*/classes.jar; do unzip -qo "$j" -d target/classes; done
  # Robolectric's own AARs (androidx.test), which Maven resolves but puts on no class path.
  mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$t/test-aar"
  for f in "$t"/test-aar/*.aar; do unzip -qo "$f" classes.jar -d "$t/t" && unzip -qo "$t/t/classes.jar" -d target/test-classes; done
  touch "$t/unpacked"
fi
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t"/x/*/AndroidManifest.xml | paste -sd:)
rm -rf "$t/r" && mkdir -p "$t/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in "$t"/x/*/res; do echo "-S $d"; done) -A src/main/assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/app.apk"
