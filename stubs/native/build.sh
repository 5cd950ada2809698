#!/bin/sh
# Builds the JNI stand-ins for Dmplayer, Player_jni_armv7_neon and ffmpeg_armv7_neon with gcc into
# the directory given (default target/native), which -Djava.library.path must name.
set -e
cd "$(dirname "$0")/../.."
OUT=${1:-target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
for pair in Dmplayer:dmplayer Player_jni_armv7_neon:dplayer ffmpeg_armv7_neon:ffmpeg; do
  lib=${pair%%:*}; src=${pair#*:}
  gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$lib.so" "stubs/native/$src.c"
done
