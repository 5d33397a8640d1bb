#!/bin/bash
# Stand-in build: compiles stubs/native/EncryptXS.c (a stand-in for the unavailable native
# library "EncryptXS") into OUTDIR/libEncryptXS.so for this machine's own architecture.
# usage: build.sh OUTDIR
# JNI headers come from $JAVA_HOME/include, or else from the JDK that `javac` on the PATH is in.
# The JVM finds the library through java.library.path: run with -Djava.library.path=OUTDIR.
set -euo pipefail
OUT=${1:?outdir}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
    JDK=$JAVA_HOME
else
    JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$JDK/include/jni.h" ] || { echo "build.sh: jni.h not found under $JDK/include" >&2; exit 1; }
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -Wextra -Wno-unused-parameter \
    -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libEncryptXS.so" "$HERE/EncryptXS.c"
