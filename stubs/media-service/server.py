#!/usr/bin/env python3
"""Stand-in for the media-service API that com.dradevik.carnage.android.Carnage calls.

A small working replacement, written from Carnage's callers: it answers every endpoint Carnage
calls under /api/v1.1, the thumbnail path /content/<screenshot filepath> at the root, and serves the
files of media/ under /media/ (unsigned, as players and downloads fetch them; this is also the
CDN address, Carnage's carnage.cdn). A second port serves the same over HTTPS, with the local test
certificate cert.pem (for IP 127.0.0.1; truststore.p12, password "changeit", holds it for the
JVM). API and thumbnail
requests must carry a known Key header and a Signature: the lowercase hex HMAC-SHA512 of the endpath
(the path after /api/v1.1, query included; the whole path at the root) keyed with that key's secret.

Usage: python3 server.py [port [https-port]]   (none or 0: a free one). The first line printed is
"media-service listening on http://127.0.0.1:<port> https://127.0.0.1:<https-port>". Data comes
from data.json at start; changes live in memory while it runs. In its strings {base} becomes this
server's base URL, {host} its host:port, {tls} the HTTPS host:port, and {now-1h}, {now+2d}... a UTC time relative to now (2026-12-17T10:00:00.000Z form).
Login sets the session user, for whom the account, subscription, like, follow and comment calls
act; data.json's "session" names the user signed in at start.
"""
import hashlib
import hmac
import json
import mimetypes
import os
import re
import ssl
import sys
import threading
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(HERE, 'media')
PREFIX = '/api/v1.1'
PAGE = 20
with open(os.path.join(HERE, 'data.json')) as f:
    D = json.load(f)
LOCK = threading.Lock()
HOST = BASE = TLS = ''
ROUTES = []


def when(seconds=0):
    t = datetime.now(timezone.utc) + timedelta(seconds=seconds)
    return t.strftime('%Y-%m-%dT%H:%M:%S.000Z')


def fill(text):
    unit = {'m': 60, 'h': 3600, 'd': 86400}
    text = text.replace('{base}', BASE).replace('{host}', HOST).replace('{tls}', TLS)
    return re.sub(r'\{now([+-]\d+)([mhd])\}', lambda m: when(int(m.group(1)) * unit[m.group(2)]), text)


class Answer(Exception):
    def __init__(self, code, error):
        self.code, self.error = code, error


def find(kind, id):
    for x in D[kind]:
        if x['id'] == id:
            return x
    raise Answer(404, '%s %s not found' % (kind, id))


def user():
    if not D.get('session'):
        raise Answer(401, 'not logged in')
    return find('users', D['session'])


def public(u):
    return {k: v for k, v in u.items() if k != 'passwd'}


def media(v):
    return dict(v, comments=sum(c['media_id'] == v['id'] for c in D['comments']))


def route(method, pattern):
    def add(fn):
        ROUTES.append((re.compile(method), re.compile(pattern + '$'), fn))
        return fn
    return add


@route('GET', '/organizations/list')
def organizations(body):
    return {'organizations': D['organizations']}


@route('GET', '/organization/([^/]+)')
def organization(body, id):
    return {'organization': find('organizations', id)}


@route('GET', '/organizations/([^/]+)')
def organization_logo(body, id):
    return find('organizations', id)['logo']


@route('GET', '/property/([^/]+)')
def property(body, id):
    return {'property': find('properties', id)}


@route('GET', '/collection/([^/]+)')
def collection(body, id):
    c = find('collections', id)
    return {'collection': dict(c, streams=[find('streams', s) for s in c['streams']],
                               videos=[media(find('videos', v)) for v in c['videos']])}


@route('GET', '/application/([^/]+)')
def application(body, id):
    return find('applications', id)


@route('GET', '/application/([^/]+)/assets')
def assets(body, id):
    return {'assets': [dict(a, value=json.dumps(a['value'])) if 'value' in a else a
                       for a in find('applications', id)['assets']]}


@route('GET', '/notifications/latest')
def notifications(body):
    return {'notifications': sorted(D['notifications'], key=lambda n: fill(n['time']), reverse=True)}


def channel_out(ch):
    active = [s for s in D['subscriptions'] if s['channel_id'] == ch['id'] and s['status'] == 'Active']
    return dict(ch, num_subscribers=len(active))


@route('GET', '/channels/list')
def channels(body):
    return {'channels': [channel_out(ch) for ch in D['channels']]}


@route('GET', '/channel/([^/]+)')
def channel(body, id):
    return {'channel': channel_out(find('channels', id))}


@route('GET', '/channel/([^/]+)/videos')
def channel_videos(body, id):
    find('channels', id)
    return {'videos': [media(v) for v in D['videos'] if v.get('channel_id') == id]}


@route('GET', '/subscriptions/list')
def subscriptions(body):
    return {'subscriptions': [s for s in D['subscriptions'] if s['user_id'] == user()['id']]}


@route('POST', '/channel/([^/]+)/(subscribe)')
@route('PUT', '/channel/([^/]+)/(renew)')
@route('DELETE', '/channel/([^/]+)/(unsubscribe)')
def subscribe(body, id, action):
    ch, uid = find('channels', id), user()['id']
    sub = next((s for s in D['subscriptions'] if s['user_id'] == uid and s['channel_id'] == id), None)
    if sub is None and action != 'subscribe':
        raise Answer(404, 'no subscription to channel ' + id)
    if sub is None:
        n = len(D['subscriptions']) + 1
        sub = {'id': 'sub-%d' % n, 'user_id': uid, 'channel_id': id, 'order_id': 'order-%d' % n,
               'purchase_price': ch['price']['amount']}
        D['subscriptions'].append(sub)
    sub['status'] = 'Cease' if action == 'unsubscribe' else 'Active'
    if action != 'unsubscribe':
        sub['purchase_date'] = when()
    return {'subscription': sub}


@route('GET', '/content/(sponsored|latest|popular|featured)')
def content_list(body, kind, offset='0'):
    vs = D['videos']
    if kind == 'sponsored':
        vs = [v for v in vs if v.get('sponsored')]
    elif kind == 'featured':
        vs = [v for v in vs if v.get('featured')]
    elif kind == 'latest':
        vs = sorted(vs, key=lambda v: fill(v['time_uploaded']), reverse=True)
    else:
        vs = sorted(vs, key=lambda v: v.get('views', 0), reverse=True)
    if kind != 'sponsored':
        vs = vs[int(offset):int(offset) + PAGE]
    return {kind: [media(v) for v in vs]}


@route('POST', '/content/search')
def search(body):
    words = (body.get('query') or '').lower().split()
    found = [media(v) for v in D['videos'] if all(w in v['title'].lower() for w in words)]
    offset = body.get('offset', 0)
    return {'search': found[offset:offset + body.get('limit', len(found))]}


@route('GET', '/content/([^/]+)')
def content(body, id):
    return media(find('videos', id))


@route('GET', '/content/([^/]+)/meta')
def meta(body, id):
    return find('videos', id).get('meta', {})


@route('GET', '/content/([^/]+)/metrics')
def metrics(body, id):
    v, uid = find('videos', id), D.get('session')
    likes, follows = D['likes'].get(id, []), D['follows'].get(id, [])
    return {'id': id, 'views': v.get('views', 0), 'likes': len(likes), 'follows': len(follows),
            'comments': media(v)['comments'], 'liked': uid in likes, 'following': uid in follows}


@route('POST', '/content/([^/]+)/(like|follow)')
def like(body, id, what, add=True):
    find('videos', id)
    uid = user()['id']
    people = D['likes' if what == 'like' else 'follows'].setdefault(id, [])
    if uid in people:
        people.remove(uid)
    if add:
        people.append(uid)
    return {'id': id, what + 's': len(people)}


@route('DELETE', '/content/([^/]+)/(like|follow)')
def unlike(body, id, what):
    return like(body, id, what, add=False)


@route('POST', '/content/([^/]+)/comment')
def comment(body, id):
    find('videos', id)
    c = {'id': 'c%d' % (len(D['comments']) + 1), 'media_id': id, 'user_id': user()['id'],
         'comment': body['comment'], 'comment_time': when()}
    D['comments'].append(c)
    return {'comment': c}


@route('GET', '/content/([^/]+)/comments')
def comments(body, id):
    find('videos', id)
    return {'comments': [dict(c, user=public(find('users', c['user_id'])))
                         for c in D['comments'] if c['media_id'] == id]}


@route('POST', '/login')
def login(body):
    for u in D['users']:
        if u['email'] == body.get('email') and u['passwd'] == body.get('passwd'):
            D['session'] = u['id']
            return {'user': public(u)}
    raise Answer(401, 'wrong email or password')


@route('POST', '/signup')
def signup(body):
    if not body.get('email') or not body.get('passwd'):
        raise Answer(400, 'email and passwd are required')
    if any(u['email'] == body['email'] for u in D['users']):
        raise Answer(409, 'email already registered')
    u = dict(body, id='u%d' % (len(D['users']) + 1))
    D['users'].append(u)
    return {'success': 'account created', 'id': u['id']}


@route('GET|PUT', '/user/account')
def account(body):
    u = user()
    u.update({k: v for k, v in body.items() if k != 'id'})
    return {'account': public(u)}


@route('GET', '/user/([^/]+)/avatar')
def avatar(body, id):
    u = find('users', id)
    if not u.get('avatar'):
        raise Answer(404, 'no avatar')
    return u['avatar']


@route('GET', '/live/list')
def live_list(body):
    now = when()
    return {'streams': [s for s in D['streams'] if fill(s['start_time']) <= now < fill(s['end_time'])]}


@route('GET', '/live/([^/]+)')
def live(body, id):
    return {'stream': find('streams', id)}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        n = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(n) if n else b''
        try:
            self.send(200, self.answer(raw))
        except Answer as a:
            self.send(a.code, {'error': a.error})
        except Exception as e:
            self.send(500, {'error': repr(e)})

    do_POST = do_PUT = do_DELETE = do_GET

    def answer(self, raw):
        path = self.path
        if path.startswith('/media/'):
            return path[len('/media/'):].split('?')[0]
        endpath = path[len(PREFIX):] if path.startswith(PREFIX + '/') else path
        secret = D['keys'].get(self.headers.get('Key'))
        good = secret and hmac.new(secret.encode(), endpath.encode(), hashlib.sha512).hexdigest()
        if not good or not hmac.compare_digest(good, self.headers.get('Signature', '')):
            raise Answer(401, 'unknown key or bad signature')
        if endpath == path:
            if path.startswith('/content/'):
                return path[len('/content/'):]
            raise Answer(404, 'no such path')
        path, _, query = endpath.partition('?')
        try:
            body = json.loads(raw or b'{}')
        except ValueError:
            raise Answer(400, 'body is not JSON')
        with LOCK:
            for method, pattern, fn in ROUTES:
                m = pattern.match(path)
                if m and method.fullmatch(self.command):
                    return fn(body, *m.groups(), **dict(parse_qsl(query)))
        raise Answer(404, 'no such endpoint')

    def send(self, code, payload):
        """A dict goes out as JSON (placeholders filled); a string names a file in media/."""
        if isinstance(payload, str):
            name = os.path.normpath(os.path.join(MEDIA, payload))
            if not name.startswith(MEDIA + os.sep) or not os.path.isfile(name):
                return self.send(404, {'error': 'no such file'})
            with open(name, 'rb') as f:
                data = f.read()
            kind = mimetypes.guess_type(name)[0] or 'application/octet-stream'
        else:
            data, kind = fill(json.dumps(payload)).encode(), 'application/json'
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ports = [int(p) for p in sys.argv[1:3]] + [0, 0]
    server = ThreadingHTTPServer(('127.0.0.1', ports[0]), Handler)
    secure = ThreadingHTTPServer(('127.0.0.1', ports[1]), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    HOST = '127.0.0.1:%d' % server.server_address[1]
    TLS = '127.0.0.1:%d' % secure.server_address[1]
    BASE = 'http://' + HOST
    print('media-service listening on %s https://%s' % (BASE, TLS), flush=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    server.serve_forever()
