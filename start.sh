#!/usr/bin/env bash
# Starts the app from its launcher activity under Robolectric (src/test/.../Start.kt), with the
# config host's stand-in: python3's http.server serving stubs/config on 127.0.0.1.
set -euo pipefail
port=${PORT:-8765}
python3 -m http.server "$port" --bind 127.0.0.1 -d stubs/config >/dev/null 2>&1 &
trap 'kill $!' EXIT
mvn -q test -Dtest=Start -Dads.config.url="http://127.0.0.1:$port/ads_config.txt" -Dstart.clicks="${1:-}"
