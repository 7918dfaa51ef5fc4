#!/usr/bin/env bash
# Copies the first commit's sources that are in the build into the staged source root that the pom compiles.
# Each build/sources/*.list holds one glob a line, relative to src/main/java ("**" spans folders);
# a line starting with "-" keeps matching files out, whatever list names them; "#" starts a comment.
# Usage: stage-sources.sh <basedir> <staged-src dir>
set -euo pipefail
shopt -s globstar nullglob
BASEDIR=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASEDIR/src/main/java"
declare -A keep=() drop=()
for list in "$BASEDIR"/build/sources/*.list; do
  while IFS= read -r line || [ -n "$line" ]; do
    line=${line%%#*}; line=$(echo "$line" | xargs)
    [ -z "$line" ] && continue
    if [ "${line:0:1}" = "-" ]; then
      for f in ${line:1}; do drop[$f]=1; done
    else
      for f in $line; do [ -f "$f" ] && keep[$f]=1; done
    fi
  done < "$list"
done
for f in "${!drop[@]}"; do unset "keep[$f]"; done
for f in "${!keep[@]}"; do mkdir -p "$OUT/$(dirname "$f")"; cp "$f" "$OUT/$f"; done
echo "stage-sources.sh: ${#keep[@]} files of src/main/java in the build"
