#!/bin/bash
# usage: aidl.sh BASEDIR OUTDIR
# Generates Java from every .aidl file under BASEDIR/src/main/aidl into OUTDIR (package folders
# are created below it). Needs Debian's `aidl` tool (package "aidl"). Files that only declare a
# parcelable produce no Java: the Java class itself lives in src/main/java.
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?outdir}
SRC="$BASE/src/main/aidl"
AIDL=${AIDL:-$(command -v aidl || true)}
if [ -z "$AIDL" ]; then
    echo "aidl.sh: the 'aidl' tool is not installed (apt-get install aidl)" >&2
    exit 1
fi
mkdir -p "$OUT"
[ -d "$SRC" ] || exit 0
find "$SRC" -name '*.aidl' | sort | while read -r f; do
    "$AIDL" --lang=java -I"$SRC" -o"$OUT" "$f"
done
