#!/usr/bin/env python3
"""Stand-in for the app's own server (Constant.updateBaseHost, .../api/), which cannot be had here.

It answers the two calls the app makes (net/api/ApiServiceInterFace.java):
  GET <base>app/config?key&pkg&chl       -> {"IsDefault": false, "Status": 1, "Config": <the config file>}
  GET <base>apk/update?pkg&chl&vrn&vrc&md5 -> {"status": 1, "findNewVersion": <release code > vrc>,
      "versionInfo": {"version", "log", "url", "md5", "forcibly"}}  (md5 computed from the APK file)
and serves the release APK at the "url" it returns (/files/<name>, on the host the app asked).

  python3 stubs/server/app_server.py --config config.json [--apk app.apk --version-code 8
      --version-name 2.3.8 --log "..." --forcibly] [--host localhost] [--port 0]

The config file holds the Config object (SHOW_TUI_A, SPLASH_TYPE, INFO_TYPE {type, url_count,
urls [{title, url}]}, CLEAR_RESLUT_AD, CLEAR_RESULT_URL); it is read on every request. Port 0
takes a free port. The first line printed is "port N". Python 3 standard library only.
"""
import argparse
import hashlib
import json
import os
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app's config and update server")
    p.add_argument("--config", required=True, help="JSON file with the Config object")
    p.add_argument("--apk", help="the release APK file")
    p.add_argument("--version-code", type=int, default=0)
    p.add_argument("--version-name", default="")
    p.add_argument("--log", default="", help="change log shown in the update dialog")
    p.add_argument("--forcibly", action="store_true", help="a forced update")
    p.add_argument("--host", default="localhost")
    p.add_argument("--port", type=int, default=0)
    args = p.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            if url.path.endswith("/app/config"):
                with open(args.config, encoding="utf-8") as f:
                    self.send_json({"IsDefault": False, "Status": 1, "Config": json.load(f)})
            elif url.path.endswith("/apk/update"):
                self.send_json(self.update(query.get("vrc", "")))
            elif args.apk and url.path == "/files/" + os.path.basename(args.apk):
                with open(args.apk, "rb") as f:
                    self.send_body(f.read(), "application/vnd.android.package-archive")
            else:
                self.send_error(404)

        def update(self, vrc):
            if not vrc.isdigit():
                return {"status": 0, "findNewVersion": False, "versionInfo": None}
            info = None
            if args.apk:
                with open(args.apk, "rb") as f:
                    md5 = hashlib.md5(f.read()).hexdigest()
                info = {"version": args.version_name, "log": args.log, "md5": md5,
                        "url": "http://%s/files/%s" % (self.headers.get("Host"), os.path.basename(args.apk)),
                        "forcibly": args.forcibly}
            return {"status": 1, "findNewVersion": info is not None and args.version_code > int(vrc),
                    "versionInfo": info}

        def send_json(self, obj):
            self.send_body(json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

        def send_body(self, body, kind):
            self.send_response(200)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("port %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
