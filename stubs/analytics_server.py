#!/usr/bin/env python3
"""Stub of the analytics server that ElvezoAnalytics posts its sessions to; not the real service.

Listens on 127.0.0.1 port 443 (root is needed for that port) over TLS, with the key and
certificate in target/adserver.pem (made from the build's target/adserver.p12, which the app's
JVM trusts), and takes POST /in with the url-encoded form field "sessions": a JSON array of
session objects. Each session is appended as one line to the file named as the first argument
(sessions.jsonl when none is given), printed, and answered with the body "success". Anything else gets an error status and
another body, so the app keeps its sessions and sends them again at its next session.
The app reaches this machine through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
"""
import json
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

OUT = sys.argv[1] if len(sys.argv) > 1 else "sessions.jsonl"
CERT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "target", "adserver.pem")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        try:
            if self.path != "/in":
                raise ValueError("no such path")
            sessions = json.loads(parse_qs(body)["sessions"][0])
            if not isinstance(sessions, list) or not all(isinstance(s, dict) for s in sessions):
                raise ValueError("sessions is not a JSON array of objects")
        except (KeyError, ValueError) as e:
            return self.answer(400, "error: %s" % e)
        with open(OUT, "a") as out:
            for session in sessions:
                line = json.dumps(session)
                out.write(line + "\n")
                print(line, flush=True)
        self.answer(200, "success")

    def answer(self, status, text):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(CERT)
    server = HTTPServer(("127.0.0.1", 443), Handler)
    server.socket = tls.wrap_socket(server.socket, server_side=True)
    print("analytics stub on https://127.0.0.1:443, writing sessions to " + OUT, flush=True)
    server.serve_forever()
