#!/usr/bin/env python3
"""Server stand-in: a small replacement for the app's own server, which can't be had here.

Python 3 standard library only. It serves every endpoint the app's code calls, doing the real
work on the data under stubs/data (loaded at start, changed in memory only). Uploaded files are
kept in a temporary folder and served back under /files/.

    python3 stubs/server.py [--port 8765]

The app's server setting is com.elnoren.mobile.MobileConfig.serverUrl.
"""
import argparse
import email
import email.policy
import json
import os
import random
import re
import shutil
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_DIR = os.path.join(HERE, "data")
ROUTES = {}
LOCK = threading.Lock()


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


class Store:
    """The stand-in's data, fresh from stubs/data at every start."""

    def __init__(self):
        self.files_dir = tempfile.mkdtemp(prefix="server-files-")
        shutil.copytree(os.path.join(DATA_DIR, "files"), self.files_dir, dirs_exist_ok=True)
        self.users = load("users.json")
        self.courses = load("courses.json")
        self.channels = load("channels.json")
        self.inbox = {}


STORE = None


def route(method, path):
    def register(handler):
        ROUTES[(method, path)] = handler
        return handler
    return register


class Request:
    def __init__(self, handler, params, files):
        self.handler = handler
        self.params = params
        self.files = files

    def get(self, name, default=""):
        return self.params.get(name, default)

    @property
    def base(self):
        return "http://" + self.handler.headers.get("Host", "127.0.0.1")


def file_url(req, name):
    return req.base + "/files/" + name


# ---------------------------------------------------------------- users and sign-in

def user_json(req, uid):
    user = dict(STORE.users[uid])
    unit = user.pop("unit")
    if user.get("avatar"):
        # The app appends the size parameters to the avatar URL as they are.
        user["avatarUrl"] = file_url(req, user["avatar"]) + "?"
    user.pop("avatar", None)
    return user, unit


@route("GET", "/api/user/profile")
def user_profile(req):
    uid = req.get("uid")
    if uid not in STORE.users:
        return {"result": 0, "errorMsg": "用户不存在"}
    user, unit = user_json(req, uid)
    return {"result": 1, "user": user, "unit": unit}


# ---------------------------------------------------------------- subscribe market

def channel_json(req, channel):
    url = file_url(req, channel["logo"]) if channel.get("logo") else ""
    return {"uuid": channel["uuid"], "channel": channel["channel"], "logoUrl": url, "imgUrl": url,
            "videoOwner": channel.get("videoOwner", "")}


@route("GET", "/api/channels")
def channel_list(req):
    """The channels of a newspaper, the recommend id, a category or the resource library;
    paged when a page is asked for.
    totalCount is the number of pages, which the app compares with page numbers."""
    channels = STORE.channels.get(req.get("id"))
    if channels is None:
        return {"result": 0, "errorMsg": "栏目不存在"}
    pages = 1
    if req.get("page"):
        size = int(req.get("pageSize") or 2)
        page = int(req.get("page"))
        pages = (len(channels) + size - 1) // size
        channels = channels[(page - 1) * size:page * size]
    return {"result": 1, "totalCount": pages, "pages": pages,
            "channels": [channel_json(req, c) for c in channels]}


# ---------------------------------------------------------------- profile editing

PHONE = re.compile(r"1\d{10}")
FIELDS = ("realName", "nickName", "email", "department", "sex")


@route("POST", "/api/user/update")
def user_update(req):
    """Stores the submitted profile; a changed phone wants the check code last sent to it."""
    user = STORE.users.get(req.get("uid"))
    if user is None:
        return {"result": 0, "errorMsg": "用户不存在"}
    phone = req.get("phone")
    if phone != user["phone"]:
        if not req.get("checkCode"):
            return {"result": 0, "needCheckCode": 1, "errorMsg": "请输入手机收到的验证码"}
        if req.get("checkCode") != STORE.inbox.get(phone):
            return {"result": 0, "needCheckCode": 1, "errorMsg": "验证码错误"}
    user.update(nickName=req.get("nickname"), phone=phone, realName=req.get("name"), email=req.get("email"),
                department=req.get("department"), sex=int(req.get("sex", "-1")))
    return {"result": 1, "msg": "保存成功"}


@route("POST", "/api/user/checkcode")
def send_check_code(req):
    phone = req.get("phone")
    if not PHONE.fullmatch(phone):
        return {"result": 0, "errorMsg": "手机号格式不正确"}
    STORE.inbox[phone] = "%06d" % random.randrange(1000000)
    return {"result": 1, "msg": "验证码已发送"}


@route("GET", "/api/inbox")
def inbox(req):
    """The phone's inbox: the last check code sent to it."""
    return {"phone": req.get("phone"), "code": STORE.inbox.get(req.get("phone"), "")}


@route("POST", "/api/user/field")
def user_field(req):
    """field is "name=value"."""
    user = STORE.users.get(req.get("uid"))
    name, _, value = req.get("field").partition("=")
    if user is None or name not in FIELDS or (name == "sex" and value not in ("0", "1")):
        return {"result": 0, "errorMsg": "无法修改该项"}
    user[name] = int(value) if name == "sex" else value
    return {"result": 1, "msg": "修改成功"}


@route("POST", "/api/user/avatar")
def avatar_upload(req):
    """Multipart "file" and "uid": keeps the file, answers its URL."""
    user = STORE.users.get(req.get("uid"))
    if user is None or "file" not in req.files:
        return {"result": 0, "errorMsg": "上传失败"}
    name = "avatar_%s_%d.jpg" % (req.get("uid"), len(os.listdir(STORE.files_dir)))
    with open(os.path.join(STORE.files_dir, name), "wb") as f:
        f.write(req.files["file"][1])
    user["avatar"] = name
    return {"result": 1, "msg": file_url(req, name) + "?"}


# ---------------------------------------------------------------- teacher course

def course_json(req, course):
    data = dict(course)
    # The course's own image template; the app fills in the size and /files/ serves the sized copy
    # by file name.
    data["imageurl"] = file_url(req, course["imageurl"])
    return data


def find_clazz(course, clazz_id):
    return next((c for c in course["clazz"] if c["id"] == clazz_id), None) if course else None


@route("POST", "/api/course/detail")
def course_detail(req):
    course = STORE.courses.get(req.get("courseId"))
    if course is None:
        return {"result": 0, "msg": "课程不存在"}
    return {"result": 1, "data": course_json(req, course)}


@route("POST", "/api/course/clazz")
def clazz_detail(req):
    for course in STORE.courses.values():
        clazz = find_clazz(course, req.get("clazzId"))
        if clazz:
            return {"result": 1, "data": dict(clazz, course=course_json(req, course))}
    return {"result": 0, "msg": "班级不存在"}


@route("POST", "/api/course/archiveClazz")
def archive_clazz(req):
    course = STORE.courses.get(req.get("courseId"))
    clazz = find_clazz(course, req.get("classId"))
    if clazz is None or req.get("isfiled") != "1":
        return {"status": False, "msg": "班级不存在"}
    course["clazz"].remove(clazz)
    return {"status": True, "msg": "归档成功"}


@route("POST", "/api/notice/create")
def notice_create(req):
    course = STORE.courses.get(req.get("courseId"))
    ids = [i for i in req.get("clazzIds").split(",") if find_clazz(course, i)]
    if not ids:
        return {"status": False, "msg": "没有班级"}
    course.setdefault("notices", []).append({"uid": req.get("uid"), "clazzIds": ids, "content": req.get("content")})
    return {"status": True, "msg": "发布成功"}


# ---------------------------------------------------------------- serving

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def dispatch(self, method):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        if method == "POST":
            ctype = self.headers.get("Content-Type", "")
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            if ctype.startswith("multipart/form-data"):
                message = email.message_from_bytes(
                    b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body, policy=email.policy.HTTP)
                for part in message.iter_parts():
                    key = part.get_param("name", header="content-disposition")
                    if part.get_filename():
                        files[key] = (part.get_filename(), part.get_payload(decode=True))
                    else:
                        params[key] = part.get_payload(decode=True).decode("utf-8")
            else:
                body = body.decode("utf-8")
                params.update({k: v[-1] for k, v in parse_qs(body, keep_blank_values=True).items()})
        if method == "GET" and url.path.startswith("/files/"):
            return self.send_file(url.path[len("/files/"):])
        handler = ROUTES.get((method, url.path))
        if handler is None:
            return self.send_body(404, b"not found", "text/plain")
        with LOCK:
            answer = handler(Request(self, params, files))
        self.send_body(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"),
                       "application/json; charset=utf-8")

    def send_file(self, name):
        path = os.path.join(STORE.files_dir, os.path.basename(name))
        if not os.path.isfile(path):
            return self.send_body(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            self.send_body(200, f.read(), "application/octet-stream")

    def send_body(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    global STORE
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8765)
    args = parser.parse_args()
    STORE = Store()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on", server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
