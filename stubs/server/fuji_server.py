#!/usr/bin/env python3
# A stand-in for the app's own server, written for this project (Python 3 stdlib only).
# Usage: python3 stubs/server/fuji_server.py --port 8765 [--data DIR]
#          [--version-name 9.9 --apk PATH --content TEXT --force] [--announcement TEXT ...]
# Protocol: POST /login, /register {"uid","pwd"}; POST /feedback {"type","qq","content"};
# GET /version, /shareurl, /announcement, /feedbacks, /download/fuji.apk.
# Every JSON reply carries {"code": 0 (ok) or 1 (refused), "msg": "..."}.
import argparse
import hashlib
import json
import os
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

OPTIONS = {  # name: default; set by the arguments of the same names
    "version_name": None, "apk": None, "size": None, "content": "", "force": False,
    "announcement": None, "announcement_title": "公告", "announcement_button": "我知道了",
    "announcement_uncancelable": False,
}
lock = threading.Lock()


def load_options():
    p = argparse.ArgumentParser(description="stand-in server for the note app")
    p.add_argument("--port", type=int, default=8765, help="0 picks a free port")
    p.add_argument("--data", help="directory for accounts and feedback (default: a new temp dir)")
    for name, default in OPTIONS.items():
        flag = "--" + name.replace("_", "-")
        if isinstance(default, bool):
            p.add_argument(flag, action="store_true")
        else:
            p.add_argument(flag, default=default)
    args = p.parse_args()
    opts = {k: getattr(args, k) for k in OPTIONS}
    if opts["version_name"] and not opts["apk"]:
        p.error("--version-name needs --apk (the file served at /download/fuji.apk)")
    return args, opts


class Handler(BaseHTTPRequestHandler):
    opts, data = {}, ""

    def log_message(self, *args):  # quiet: tests may not drain stderr
        pass

    def reply(self, obj, code=0, msg=""):
        body = json.dumps(dict(obj, code=code, msg=msg), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return "http://%s/" % self.headers.get("Host", "%s:%d" % self.server.server_address[:2])

    def path_of(self, name):
        return os.path.join(self.data, name)

    def accounts(self):
        try:
            return json.load(open(self.path_of("accounts.json"), encoding="utf-8"))
        except FileNotFoundError:
            return {}

    def do_GET(self):
        o = self.opts
        if self.path == "/version":
            if not o["version_name"]:
                return self.reply({}, 1, "暂无版本信息")
            apk = open(o["apk"], "rb").read()
            size = o["size"] or "%.2fMB" % (len(apk) / 1048576.0)
            self.reply({"versionname": o["version_name"], "size": size, "content": o["content"],
                        "force": 1 if o["force"] else 0, "url": self.base() + "download/fuji.apk",
                        "md5": hashlib.md5(apk).hexdigest()})
        elif self.path == "/shareurl":
            self.reply({"url": self.base() + "download/fuji.apk"})
        elif self.path == "/announcement":
            if not o["announcement"]:
                return self.reply({}, 1, "暂无公告")
            self.reply({"title": o["announcement_title"], "content": o["announcement"],
                        "button": o["announcement_button"], "cancelable": not o["announcement_uncancelable"]})
        elif self.path == "/feedbacks":
            try:
                lines = open(self.path_of("feedback.jsonl"), encoding="utf-8").read().splitlines()
            except FileNotFoundError:
                lines = []
            self.reply({"feedbacks": [json.loads(line) for line in lines]})
        elif self.path == "/download/fuji.apk" and o["apk"]:
            apk = open(o["apk"], "rb").read()
            self.send_response(200)
            self.send_header("Content-Type", "application/vnd.android.package-archive")
            self.send_header("Content-Length", str(len(apk)))
            self.end_headers()
            self.wfile.write(apk)
        else:
            self.send_error(404)

    def do_POST(self):
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.reply({}, 1, "请求格式错误")
        if self.path in ("/login", "/register"):
            uid, pwd = str(req.get("uid", "")).strip(), str(req.get("pwd", ""))
            if not uid or not pwd:
                return self.reply({}, 1, "用户名或密码为空")
            digest = hashlib.sha256(pwd.encode("utf-8")).hexdigest()
            with lock:
                accounts = self.accounts()
                if self.path == "/register":
                    if uid in accounts:
                        return self.reply({}, 1, "用户名已被注册")
                    accounts[uid] = digest
                    with open(self.path_of("accounts.json"), "w", encoding="utf-8") as f:
                        json.dump(accounts, f, ensure_ascii=False)
                    return self.reply({"name": uid}, 0, "注册成功")
            if uid not in accounts:
                return self.reply({}, 1, "用户不存在")
            if accounts[uid] != digest:
                return self.reply({}, 1, "密码错误")
            self.reply({"name": uid}, 0, "登录成功")
        elif self.path == "/feedback":
            if not str(req.get("content", "")).strip() or not str(req.get("qq", "")).strip():
                return self.reply({}, 1, "反馈内容或联系方式为空")
            entry = {k: str(req.get(k, "")) for k in ("type", "qq", "content")}
            with lock, open(self.path_of("feedback.jsonl"), "a", encoding="utf-8") as f:
                f.write(json.dumps(entry, ensure_ascii=False) + "\n")
            self.reply({}, 0, "提交成功，感谢您的反馈")
        else:
            self.send_error(404)


def main():
    args, opts = load_options()
    Handler.opts = opts
    Handler.data = args.data or tempfile.mkdtemp(prefix="fuji-server-")
    os.makedirs(Handler.data, exist_ok=True)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
