#!/usr/bin/env bash
# Starts the update-server stand-in (stubs/updateserver) and the program pointed at it, from the
# repository root. Arguments go to the stand-in, for example: ./run.sh last=12
set -e
cd "$(dirname "$0")"
mvn -q compile
java -cp target/classes updateserver.UpdateServer "$@" &
trap 'kill $! 2>/dev/null' EXIT
mvn -q javafx:run
