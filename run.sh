#!/usr/bin/env bash
# Starts the stand-in game server (stubs/) on this machine, then the MIDlet suite's jar (its manifest is
# the suite's descriptor) in MicroEmulator's window (under Xvfb when there is no display). Stop it with Ctrl-C.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-19128}
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p target/stubs
javac -encoding UTF-8 -d target/stubs stubs/*.java
java ${LATEST:+-Dstub.latestVersion=$LATEST} -cp target/stubs GameServer "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
run=(java -Dgame.server="127.0.0.1:$port" -cp "$(cat target/classpath.txt)"
     org.microemu.app.Main --device org/microemu/device/resizable/device.xml --resizableDevice 240 320
     target/terrain-client-1.0.jar)
if [ -z "${DISPLAY:-}" ]; then
    xvfb-run -a -s "-screen 0 1024x768x24" "${run[@]}"
else
    "${run[@]}"
fi
