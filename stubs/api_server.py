#!/usr/bin/env python3
"""Stand-in for the civil-registration office's API, which can't be had here.

A small working replacement that answers the app's requests (AppUtils.retrofit() / ApiRequest, one
address, the request named by its parameters) from a data file, read anew for every request:
  ?turul=getMenu             -> {"menu": [...]}: the data file's menu groups and services
  ?turul=checkQr&code=TEXT   -> {"url": page} when TEXT is one of the data file's QR codes, else {}
Anything else gets 400. Run: python3 stubs/api_server.py PORT DATA_FILE
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        query = {k: v[0] for k, v in parse_qs(urlparse(self.path).query).items()}
        with open(sys.argv[2], encoding='utf-8') as f:
            data = json.load(f)
        if query.get('turul') == 'getMenu':
            answer = {'menu': data['menu']}
        elif query.get('turul') == 'checkQr' and 'code' in query:
            url = data['qr'].get(query['code'])
            answer = {'url': url} if url else {}
        else:
            self.send_error(400, 'unknown request')
            return
        body = json.dumps(answer, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
