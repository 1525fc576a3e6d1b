#!/usr/bin/env bash
# Runs the command given (from the project's top folder) with the web-service stand-in,
# Backend.java, listening on 127.0.0.1:8093 (the port that pom.xml passes to the tests as the
# http proxy), and stops the stand-in after it; the command's exit code is kept.
cd "$(dirname "$0")/../.." || exit 2
mkdir -p target
java stubs/backend/Backend.java 8093 stubs/backend/uploads > target/backend.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 150); do
	(exec 3<>/dev/tcp/127.0.0.1/8093) 2>/dev/null && break
	kill -0 $pid 2>/dev/null || { cat target/backend.log; exit 1; }
	sleep 0.2
done
"$@"
