"""Stand-in for the servers the app talks to, which can't be had here: the content service
(www.content-service.example: webservices/rest.php and api/newpdf/examples/download_pdf.php), the
YouTube search API (www.googleapis.com/youtube/v3/search) and its thumbnails (i.ytimg.com).
It listens on loopback as an HTTP proxy; the app's JVM reaches it through http(s).proxyHost/Port,
and HTTPS requests (CONNECT) are answered with a certificate that javax.net.ssl.trustStore trusts.
Like the real hosts, it serves nothing over cleartext HTTP.
Every answer is computed from the request and data.json."""
import json, os, re, ssl, subprocess, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
OUT = os.path.join(HERE, "..", "target", "stub")
DATA = json.load(open(os.path.join(HERE, "data.json")))


def make_certificate():
    """Key and certificate for the HTTPS hosts, and a trust store with the certificate for the app."""
    os.makedirs(OUT, exist_ok=True)
    key, cert, trust = (os.path.join(OUT, n) for n in ("key.pem", "cert.pem", "trust.p12"))
    if not os.path.exists(trust):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "365",
                        "-keyout", key, "-out", cert, "-subj", "/CN=stub",
                        "-addext", "subjectAltName=DNS:www.content-service.example,DNS:www.googleapis.com,DNS:i.ytimg.com"],
                       check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                        "-keystore", trust + ".tmp", "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
        os.rename(trust + ".tmp", trust)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def pdf(title, text):
    """A one-page PDF showing the topic's name and its text."""
    def escape(s):
        return re.sub(r"([()\\])", r"\\\1", s)
    lines = ["BT /F1 18 Tf 50 780 Td (%s) Tj ET" % escape(title)]
    line, y = "", 740
    for word in text.split() + [None]:
        if word is None or len(line) + len(word) > 80:
            lines.append("BT /F1 11 Tf 50 %d Td (%s) Tj ET" % (y, escape(line.strip())))
            line, y = "", y - 16
        if word:
            line += " " + word
    stream = "\n".join(lines)
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
               " /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (number, body)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return out.encode("latin-1", "replace")


def words(s):
    return set(re.findall(r"[a-z0-9]+", s.lower()))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind="application/json", headers=()):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def do_CONNECT(self):
        """Opens the tunnel of an HTTPS request and goes on with the requests inside it."""
        self.send_response(200, "Connection established")
        self.end_headers()
        self.request = TLS.wrap_socket(self.request, server_side=True)
        self.setup()
        self.close_connection = False

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        self.route(urlsplit(self.path), {k: v[0] for k, v in form.items()})

    def do_GET(self):
        url = urlsplit(self.path)
        self.route(url, {k: v[0] for k, v in parse_qs(url.query).items()})

    def route(self, url, params):
        if not isinstance(self.connection, ssl.SSLSocket):
            self.answer(403, b"{}")
        elif url.path == "/webservices/rest.php" and params.get("method") == "getContent" and params.get("api_key"):
            topic = DATA["topics"].get(params.get("topicId"))
            found = [{"topic": topic[0], "contenxxt": topic[1]}] if topic else []
            self.answer(200, json.dumps({"Response": found}).encode())
        elif url.path == "/api/newpdf/examples/download_pdf.php" and params.get("topic_id") in DATA["topics"]:
            name, html = DATA["topics"][params["topic_id"]]
            self.answer(200, pdf(name, re.sub(r"<[^>]+>", " ", html)), "application/pdf",
                        [("Content-Disposition", 'attachment; filename="%s.pdf"' % name)])
        elif url.path == "/youtube/v3/search" and params.get("q"):
            wanted = words(params["q"])
            shared = [(len(wanted & words(v[1])), v) for v in DATA["videos"]]
            found = [v for n, v in sorted(shared, key=lambda s: -s[0]) if n]
            host = "https://i.ytimg.com/vi/%s/default.jpg"
            items = [{"kind": "youtube#searchResult", "id": {"kind": "youtube#video", "videoId": v[0]},
                      "snippet": {"title": v[1], "thumbnails": {"default": {"url": host % v[0]}}}}
                     for v in found]
            self.answer(200, json.dumps({"kind": "youtube#searchListResponse", "items": items}).encode())
        elif re.fullmatch(r"/vi/[\w-]+/default\.jpg", url.path):
            self.answer(200, open(os.path.join(HERE, "thumbnail.png"), "rb").read(), "image/png")
        else:
            self.answer(404, b"{}")


TLS = make_certificate()
ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
