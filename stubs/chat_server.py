#!/usr/bin/env python3
"""Stand-in for the chat server, which can't be had here: DESIGN.md's protocol, state in memory. Arg: port."""
import json, sys, time
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs

visitors, dialogs, records, lock = {}, {}, [], Lock()
now = lambda: time.strftime('%Y-%m-%d %H:%M:%S')


def record(vid, dialog, rec_type, content):
    records.append((dialog, dict(recId=len(records) + 1, compId=1, customerId=1, visitorId=vid, recType=rec_type,
                                 recContent=content, senderName=vid, addTime=now(), localId='')))
    return records[-1][1]


def handle(path, form, files):
    vid, dialog, content = form.get('visitorId', ''), form.get('result', ''), form.get('content', '').strip()
    if path == 'open':
        if vid not in visitors:
            vid = 'v%d' % (len(visitors) + 1)
            visitors[vid] = {'visitorId': vid, 'status': 'online'}
        dialog = 'd%d' % (len(dialogs) + 1)
        dialogs[dialog] = vid
        return {'result': dialog, 'visitor': visitors[vid], 'config': {'pollSeconds': 3},
                'custs': [{'customerId': 1, 'name': 'Service'}]}, None
    if path == 'last':
        if vid not in visitors:
            raise ValueError('unknown visitor')
        info = dict(visitors[vid], dialogs=list(dialogs.values()).count(vid))
        return {'viInfo': info, 'viRecords': [r for d, r in records if r['visitorId'] == vid]}, None
    if path != 'feedback' and (not vid or dialogs.get(dialog) != vid):
        raise ValueError('unknown dialog')
    if path == 'receive':
        newer = int(form.get('recId') or 0)
        return None, [r for d, r in records if d == dialog and r['recId'] > newer]
    if path == 'file':
        if 'file' not in files:
            raise ValueError('no file')
        name, data = files['file']
        return record(vid, dialog, 2, '%s (%d bytes)' % (name, len(data))), None
    if not content:
        raise ValueError('empty content')
    if path == 'send':
        return record(vid, dialog, 1, content), None
    if path == 'evaluate':
        visitors[vid]['evaluation'] = content
        return {'addTime': now()}, None
    if path != 'feedback':
        raise ValueError('unknown path')
    return None, None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        ctype, form, files = self.headers.get('Content-Type', ''), {}, {}
        if ctype.startswith('multipart/'):
            for part in BytesParser().parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body).get_payload():
                name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True)
                if part.get_filename():
                    files[name] = (part.get_filename(), data)
                else:
                    form[name] = data.decode()
        else:
            form = {k: v[0] for k, v in parse_qs(body.decode(), keep_blank_values=True).items()}
        reply = {'success': True, 'message': 'ok', 'data': None, 'list': None}
        try:
            with lock:
                reply['data'], reply['list'] = handle(self.path.strip('/'), form, files)
        except ValueError as e:
            reply.update(success=False, message=str(e))
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(reply).encode())


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
