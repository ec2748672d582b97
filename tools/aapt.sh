#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res and the exploded AARs' res: R for the app, the payment SDK and
# each library package with resources (R.java files in $3), and the resource apk that Robolectric loads ($4).
set -euo pipefail
base=$1; target=$2; out=$3; apk=$4
aars="$target/aar"
args=(); pkgs="com.zenrovex.indiasdk"
# packages whose R the first commit holds (their resources are pinned in res/values/public.xml)
own=" androidx.lifecycle.process androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
for d in $(find "$aars" -mindepth 1 -name AndroidManifest.xml -printf '%h\n' | sort); do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$own" in *" $p "*) ;; *) pkgs="$pkgs:$p";; esac
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$apk" --extra-packages "$pkgs"
