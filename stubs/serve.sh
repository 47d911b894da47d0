#!/usr/bin/env bash
# Stand-in for the vendor's servers (assets.vendor.example, analytics.vendor.example): serves the
# static files under www/ on 127.0.0.1 port 80 (root is needed for that port), unless something
# already answers there, and waits until it does.
cd "$(dirname "$0")" || exit 1
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
	nohup python3 -m http.server 80 --bind 127.0.0.1 --directory www > /tmp/vendor-stand-in.log 2>&1 &
	for _ in $(seq 50); do
		(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && exit 0
		sleep 0.2
	done
	echo "the stand-in did not start: see /tmp/vendor-stand-in.log" >&2
	exit 1
fi
