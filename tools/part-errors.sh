#!/usr/bin/env bash
# Like ../shared/tree-errors, but safe for several people at once: makes R from the current
# src/main/res into target/pe-NAME/r (falling back to the build's R if aapt fails), compiles the
# whole tree (src/main/java, stubs/, R) into target/pe-NAME/out and keeps the log in
# target/pe-NAME/log. Prints the error count of each package under PREFIX.
# Needs one `mvn -q generate-sources` beforehand (the unpacked AARs in target/aar-x).
# Usage: tools/part-errors.sh NAME [PACKAGE-PATH-PREFIX]
set -u
cd "$(dirname "$0")/.."
name=${1:?name}; prefix=${2:-}
w=target/pe-$name; rm -rf $w/out $w/r; mkdir -p $w/out $w/r
[ -s target/compile-set.cp ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/compile-set.cp >/dev/null
res=(); pkgs=()
for d in target/aar-x/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rdir=$w/r
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
     -I /usr/share/android-framework-res/framework-res.apk -J $w/r --extra-packages "$extra" > $w/aapt.log 2>&1; then
  echo "aapt failed (R from the last build used instead):"; grep -i error $w/aapt.log | head -20
  rdir=target/generated-sources/r
fi
find src/main/java stubs $rdir -name '*.java' 2>/dev/null > $w/files
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -source 8 -target 8 -d $w/out \
  -cp "target/classes:$(cat target/compile-set.cp)" @$w/files > $w/log 2>&1
grep -E '^[^ ]+\.java:[0-9]+: error:' $w/log | cut -d: -f1 | sed 's|/[^/]*\.java$||' | grep "$prefix" | sort | uniq -c | sort -rn
echo "$(grep -E '^[^ ]+\.java:[0-9]+: error:' $w/log | grep -c "$prefix") errors under '$prefix'; $(grep -cE '\.java:[0-9]+: error:' $w/log) in all; log: $w/log"
