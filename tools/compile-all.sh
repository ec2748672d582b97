#!/usr/bin/env bash
# Compiles the whole tree (src/main/java, stubs/java and src/test/java) with a fresh R from src/main/res,
# in a temp dir, and prints the errors grouped by file: `tools/compile-all.sh [path-regex]`.
# Needs one `mvn generate-sources` first (exploded AARs in target/).
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd); target="$base/target"
[ -f "$target/classpath.txt" ] || (cd "$base" && mvn -B -q dependency:build-classpath \
  -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >/dev/null)
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
if ! bash "$base/tools/aapt.sh" "$base" "$target" "$tmp/r" "$tmp/res.ap_" >"$tmp/aapt.log" 2>&1; then
  echo "aapt failed:"; cat "$tmp/aapt.log"; exit 1
fi
{ find "$base/src/main/java" "$base/stubs/java" "$base/src/test/java" -name '*.java' 2>/dev/null \
    | grep -v -e '/androidx/cardview/R.java' -e '/edumarshal/FeePaymentDetailsActivity.java'
  echo "$tmp/r/com/norvetia/android/edumarshal/R.java"; echo "$tmp/r/com/zenrovex/indiasdk/R.java"
  for p in $(grep -rhoE '(^import |[^A-Za-z0-9_.])[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R[;.]' "$base/src" "$base/stubs" 2>/dev/null | sed -E 's/^(import |.)//; s/\.R[;.]$//' | sort -u); do
    f="$tmp/r/${p//.//}/R.java"; [ -f "$f" ] && case "$p" in com.norvetia.android.edumarshal|com.zenrovex.indiasdk) ;; *) echo "$f";; esac
  done; } > "$tmp/sources"
javac -J-Xmx2g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$tmp/out" \
  -cp "$target/classes:$(cat "$target/classpath.txt")" @"$tmp/sources" > "$tmp/javac.log" 2>&1
python3 - "$tmp/javac.log" "$base/" "${1:-}" <<'PY'
import re, sys, collections
log, base, flt = sys.argv[1], sys.argv[2], sys.argv[3]
errs = collections.OrderedDict(); cur = None
for line in open(log, errors='replace'):
    m = re.match(r'^(/\S+\.java):(\d+): error: (.*)', line)
    if m:
        cur = m.group(1).replace(base, ''); errs.setdefault(cur, []).append(m.group(2) + ': ' + m.group(3)); continue
    if cur and line.strip().startswith('symbol:'): errs[cur][-1] += '  [' + line.strip() + ']'
tot = sum(len(v) for v in errs.values())
print(f"{tot} errors in {len(errs)} files")
for f, es in errs.items():
    if flt and not re.search(flt, f): continue
    print(f"== {f} ({len(es)})"); [print("  " + e) for e in es]
PY
