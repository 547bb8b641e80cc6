"""Stand-in for NB's own server (ConstNB.API_HOST), which can't be had here; see README.

python3 stubs/nb_server.py PORT serves on 127.0.0.1, state in memory, and ends with the process
that started it. The channel key that signs payments is its own setting: NB_CHANNEL_KEY.
"""
import hashlib
import json
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

CHANNEL_KEY = os.environ.get("NB_CHANNEL_KEY", "nb-stand-in-channel-key")
lock = threading.Lock()
activations, roles, ads = [], [], []
uids = {}      # (channel account, pf_gameid) -> uid
tokens = {}    # uid -> token of its session
orders = {}    # sdkOrderId -> order


def session(p):
    if not p.get("uid") or tokens.get(p["uid"]) != p.get("token"):
        raise ValueError("invalid uid or token")


def init(p):
    activations.append(p)
    return {}


def login(p):
    if not p.get("sid"):
        raise ValueError("empty sid")
    account = p["sid"].split(".")[0]  # the real server asks the channel's server for the account
    uid = uids.setdefault((account, p.get("pf_gameid", "")), str(100000 + len(uids)))
    tokens[uid] = secrets.token_hex(16)
    return {"uid": uid, "token": tokens[uid], "extra": json.dumps({"accountId": account})}


def role(p):
    session(p)
    roles.append(p)
    return {}


def pay(p):
    session(p)
    if not p.get("cpOrderId"):
        raise ValueError("missing cpOrderId")
    if int(p.get("orderAmount") or 0) <= 0:
        raise ValueError("orderAmount must be above 0")
    order_id = "NB%d%04d" % (time.time(), len(orders))
    orders[order_id] = p
    return {"sdkOrderId": order_id, "sdkGoodsId": "G" + p.get("goodsId", ""), "sdkOrderAmount": p["orderAmount"]}


def sign(p):
    if not p.get("uctoken"):
        raise ValueError("empty uctoken")
    return {"ucsign": hashlib.md5((p["uctoken"] + CHANNEL_KEY).encode()).hexdigest()}


def ad(p):
    ads.append((p.get("event_type"), p.get("scene_id"), p.get("ecpm")))
    return {}


ROUTES = {"/sdk/init": init, "/sdk/login": login, "/sdk/role": role, "/sdk/pay": pay,
          "/pf/uc/get-sign2": sign, "/sdk/ad": ad}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        p = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        route = ROUTES.get(self.path)
        try:
            if route is None:
                raise ValueError("no such path")
            with lock:
                answer = {"code": 0, "msg": "ok", "data": route(p)}
        except ValueError as e:
            answer = {"code": 1, "msg": str(e)}
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def watch_parent():
    parent = os.getppid()
    while os.getppid() == parent:
        time.sleep(1)
    os._exit(0)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    threading.Thread(target=watch_parent, daemon=True).start()
    server.serve_forever()
