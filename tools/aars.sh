#!/usr/bin/env bash
# Build step (generate-sources): explodes the AAR dependencies, puts their classes on the class path
# (target/classes), fixes their res for Debian's aapt v1, rewrites the old support-library references
# of caldroid and glide 3 to androidx, and runs aapt (tools/aapt.sh) to make R and the resource apk.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars="$target/aar"; classes="$target/classes"
mkdir -p "$aars" "$classes"
if [ ! -f "$aars/.stamp" ] || [ -n "$(find "$target/aar-files" -name '*.aar' -newer "$aars/.stamp")" ]; then
  find "$target/aar-files" -name '*.aar' | while read -r f; do
    rel=${f#$target/aar-files/}; d="$aars/${rel%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j")
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  # caldroid 3.0.1 and glide 3.8.0 were built against the support library: map it to androidx
  jet="$target/jetify"; cp="$jet/asm.jar:$jet/asm-commons.jar"
  cald=$(find "$aars" -path '*caldroid*' -name classes.jar | head -1)
  java -cp "$cp" "$base/tools/Jetify.java" "$cald" "$classes"
  java -cp "$cp" "$base/tools/Jetify.java" "$jet/glide.jar" "$classes"
  find "$aars" -path '*caldroid*' -path '*/res/*' -name '*.xml' -exec sed -i \
    -e 's#android.support.v4.view.ViewPager#androidx.viewpager.widget.ViewPager#g' {} +
  touch "$aars/.stamp"
fi
bash "$base/tools/aapt.sh" "$base" "$target" "$target/generated-sources/aapt" "$target/resources.ap_"
# the first commit's androidx/cardview/R.java stays out of the build (pom.xml), and that exclusion would
# catch the generated one too: compile the generated one here
cv="$target/generated-sources/aapt/androidx/cardview/R.java"
javac -nowarn -d "$target/classes" "$cv" && rm "$cv"
