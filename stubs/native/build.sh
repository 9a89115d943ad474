#!/usr/bin/env bash
# Stand-in for the native engine behind the project's `native` methods:
# builds every C file here into one JNI library and links it under each name the code loads
# (libnames.txt), into the folder given as $1. Links, not copies: Java loads a library once by its
# real path, so every name is the same library, with one engine state behind all its functions.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
out=$1
mkdir -p "$out"
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
srcs=$(ls "$here"/*.c 2>/dev/null || true)
[ -n "$srcs" ] || exit 0
gcc -shared -fPIC -O1 -pthread -I"$jhome/include" -I"$jhome/include/linux" -o "$out/libnativestub.so" $srcs
while read -r name; do
  [ -n "$name" ] && ln -sf libnativestub.so "$out/lib$name.so"
done < <(grep -v '^#' "$here/libnames.txt" 2>/dev/null || true)
