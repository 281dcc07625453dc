#!/usr/bin/env bash
# Starts the app the way its host does, under Robolectric: the media-service stand-in from
# stubs/ (started by the test listener), then the application and its launcher activity, on
# through the splash into the home screen. Prints each screen's texts; screenshots go to
# target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false "$@"
