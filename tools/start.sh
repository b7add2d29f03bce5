#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the stand-in office API (stubs/api_server.py)
# on this machine, api.url pointed at it, and prints what each screen shows.
# Arguments: [activity class] then the user's steps (see src/test/java/com/lanvato/StartApp.java).
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-8808}
python3 stubs/api_server.py "$PORT" stubs/data.json &
STUB=$!
trap 'kill $STUB' EXIT
ARGS=$(printf "'%s' " "$@")
mvn -q test-compile exec:java -Dexec.mainClass=com.lanvato.StartApp -Dexec.classpathScope=test \
  -Dapi.url="http://127.0.0.1:$PORT/trexapi/" -Dexec.args="$ARGS"
