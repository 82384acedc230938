// Stand-in for the app's web service (it can't be had): a small HTTPS server, JDK only, that answers the
// SOAP 1.2 and form posts to .../mRechargeWSA/*.asmx and the AEPS .ashx handlers from its own state.
// This file: server, dispatch by path and SOAP method / form path, state and seed loading, JSON writing,
// MRREQ parsing. The handler classes (AuthApi, HomeApi, RechargeApi, BillApi, ReportApi, WalletApi, AepsApi)
// compute each answer from the request and the state.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static HttpsServer server;
    static ExecutorService pool;
    static final Object LOCK = new Object();
    // All state: seed kind -> rows (member, service, txn, ledger, ...). Guarded by LOCK.
    static Map<String, List<Row>> db = new LinkedHashMap<>();
    static Map<String, Integer> counters = new HashMap<>();
    static boolean loaded;
    // Tests of the app's error paths: method (SOAP method, form path, or "ashx" + Method) -> "status|body", sent once
    // in place of the computed answer. Cleared by reset().
    static Map<String, String> once = new HashMap<>();

    // ---------------------------------------------------------------- entry points

    public static synchronized void start() {
        if (server != null) return;
        String addr = System.getProperty("backend.address", "127.0.0.1");
        try {
            String ksPath = System.getProperty("backend.keystore", "target/https/server.p12");
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksPath)) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s;
            try {
                s = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
            } catch (BindException e) {
                // Already served: by this class in another class loader (test sandboxes) or by a stand-in started
                // on its own. reset() and stop() then reach it through its control paths.
                if (control("ping") != null) { log("already running on " + addr + ":443"); return; }
                throw e;
            }
            try {
                synchronized (LOCK) { if (!loaded) load(); }
            } catch (RuntimeException e) {
                s.stop(0);
                throw e;
            }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::exchange);
            pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
            s.setExecutor(pool);
            s.start();
            server = s;
            log("listening on https://" + addr + ":443");
        } catch (Exception e) {
            throw new RuntimeException("backend start failed: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (pool != null) { pool.shutdownNow(); pool = null; }
            return;
        }
        // a stand-in of this JVM started through another class loader: stop it too
        String who = control("ping");
        if (who != null && who.equals("backend " + ProcessHandle.current().pid()) && control("stop") != null)
            for (int i = 0; i < 50 && control("ping") != null; i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { break; }
            }
    }

    // Reloads the seed: every change made by earlier requests is dropped.
    public static void reset() {
        if (server == null && control("reset") != null) return;
        synchronized (LOCK) { load(); }
    }

    // The next call of the method gets this status and raw body (e.g. 200 and "" for an empty reply).
    public static void replyOnce(String method, int status, String body) {
        if (server == null && control("once?m=" + urlEncode(method) + "&s=" + status + "&b=" + urlEncode(body)) != null) return;
        synchronized (LOCK) { once.put(method, status + "|" + body); }
    }

    static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
        Thread.currentThread().join();
    }

    // POST https://<backend.address>/backend/<cmd> (ping, reset, stop) to a running stand-in; its answer, or null.
    static String control(String cmd) {
        try {
            SSLContext trustAll = SSLContext.getInstance("TLS");
            trustAll.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] c, String a) { }
                public void checkServerTrusted(X509Certificate[] c, String a) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + System.getProperty("backend.address", "127.0.0.1")
                    + ":443/backend/" + cmd).openConnection(Proxy.NO_PROXY);
            c.setSSLSocketFactory(trustAll.getSocketFactory());
            c.setHostnameVerifier((h, sess) -> true);
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            return null;
        }
    }

    static void log(String s) {
        if (!"false".equals(System.getProperty("backend.log"))) System.out.println("[backend] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    static void exchange(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            String lpath = path.toLowerCase(Locale.ROOT);
            String query = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req();
            r.path = path;
            r.host = host == null ? "" : host;
            r.body = body;
            r.bodyText = new String(body, StandardCharsets.UTF_8);
            r.rawQuery = query == null ? "" : query;
            r.query = parseForm(r.rawQuery, false);
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            r.contentType = ctype == null ? "" : ctype.toLowerCase(Locale.ROOT);
            if (r.contentType.contains("x-www-form-urlencoded")) r.form = parseForm(r.bodyText, true);

            byte[] out;
            String outType, canned = null;
            int status = 200;
            if (lpath.startsWith("/backend/")) {
                // control paths (see control()): ping, reset, stop
                String cmd = lpath.substring(9), reply = "backend " + ProcessHandle.current().pid();
                if (cmd.equals("reset")) { synchronized (LOCK) { load(); } reply = "reset"; }
                if (cmd.equals("once")) synchronized (LOCK) { once.put(ci(r.query, "m"), ci(r.query, "s") + "|" + ci(r.query, "b")); }
                if (cmd.equals("stop")) {
                    reply = "stopping";
                    new Thread(() -> { try { Thread.sleep(300); } catch (InterruptedException ignored) { } stop(); }).start();
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
                outType = "text/plain";
            } else if (lpath.endsWith(".ashx")) {
                String reply;
                synchronized (LOCK) { canned = once.remove("ashx" + ci(r.query, "Method")); reply = canned != null ? "" : AepsApi.ashx(r); }
                out = reply.getBytes(StandardCharsets.UTF_8);
                outType = "text/plain; charset=utf-8";
                log(ex.getRequestMethod() + " " + path + "?" + r.rawQuery + " -> " + clip(reply));
            } else if (lpath.matches(".*/[a-z]+\\.asmx(/.*)?")) {
                int i = lpath.indexOf(".asmx");
                String rest = path.substring(i + 5);
                boolean soap = rest.isEmpty() || rest.equals("/");
                if (soap) {
                    parseSoap(r);
                } else {
                    r.method = rest.substring(1);
                    Map<String, String> f = r.form != null ? r.form : parseForm(r.bodyText, true);
                    if (f.isEmpty()) f = r.query;
                    r.form = f;
                    r.sRequest = f.getOrDefault("sRequest", "");
                }
                r.p = parseRequest(r.sRequest);
                String json;
                synchronized (LOCK) { canned = once.remove(r.method); json = canned != null ? "" : dispatch(r); }
                log((soap ? "SOAP " : "FORM ") + path + " " + r.method + " " + clip(r.p.toString()) + " -> " + clip(json));
                if (soap) {
                    String m = r.method;
                    out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                            + "<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + json + "</" + m + "Result></" + m
                            + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                    outType = "application/soap+xml; charset=utf-8";
                } else {
                    out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>")
                            .getBytes(StandardCharsets.UTF_8);
                    outType = "text/xml; charset=utf-8";
                }
            } else if (lpath.endsWith(".jpg") || lpath.endsWith(".jpeg") || lpath.endsWith(".png")) {
                // pictures the app loads by URL (home banner slider): a plain generated picture
                out = picture(path, lpath.endsWith(".png") ? "png" : "jpg");
                outType = lpath.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                status = 404;
                out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
                outType = "text/plain";
            }
            if (canned != null) { status = Integer.parseInt(canned.substring(0, canned.indexOf('|'))); out = canned.substring(canned.indexOf('|') + 1).getBytes(StandardCharsets.UTF_8); }
            ex.getResponseHeaders().set("Content-Type", outType);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] out = ("server error: " + t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static String clip(String s) { return s.length() > 300 ? s.substring(0, 300) + "..." : s; }

    static void parseSoap(Req r) {
        String b = r.bodyText;
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)").matcher(b);
        r.method = m.find() ? m.group(1) : "";
        r.user = xmlUnescape(tag(b, "UserID"));
        r.pass = xmlUnescape(tag(b, "Password"));
        String s = xmlUnescape(tag(b, "sRequest"));
        if (!s.trim().startsWith("<") && !s.trim().startsWith("{")) s = urlDecode(s, true);
        r.sRequest = s;
    }

    // Method name -> handler. Each handler class answers the methods of its area, null for others.
    static String dispatch(Req r) {
        String m = r.method;
        String out = AuthApi.handle(m, r);
        if (out == null) out = HomeApi.handle(m, r);
        if (out == null) out = RechargeApi.handle(m, r);
        if (out == null) out = BillApi.handle(m, r);
        if (out == null) out = ReportApi.handle(m, r);
        if (out == null) out = WalletApi.handle(m, r);
        if (out == null) out = AepsApi.handle(m, r);
        if (out == null) out = err("Unknown method " + m);
        return out;
    }

    // ---------------------------------------------------------------- request

    static class Req {
        String path, host, method = "", user = "", pass = "", sRequest = "", bodyText = "", rawQuery = "", contentType = "";
        byte[] body;
        Map<String, String> p = new LinkedHashMap<>(), form, query;

        // first non-null value among the given MRREQ tags (upper case), "" when none
        String g(String... keys) {
            for (String k : keys) { String v = p.get(k.toUpperCase(Locale.ROOT)); if (v != null) return v.trim(); }
            return "";
        }

        boolean has(String k) { return p.containsKey(k.toUpperCase(Locale.ROOT)); }
    }

    // <MRREQ><A>1</A><B/></MRREQ> -> {A=1, B=}; a JSON object is read the same way.
    static Map<String, String> parseRequest(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        if (s == null) return p;
        s = s.trim();
        if (s.startsWith("{")) {
            Object o = Json.parse(s);
            if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                p.put(String.valueOf(e.getKey()).toUpperCase(Locale.ROOT), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            return p;
        }
        String inner = s;
        Matcher mm = Pattern.compile("(?s)<MRREQ[^>]*>(.*)</MRREQ>", Pattern.CASE_INSENSITIVE).matcher(s);
        if (mm.find()) inner = mm.group(1);
        Matcher m = Pattern.compile("(?s)<([A-Za-z_][\\w.-]*)\\s*(/>|>(.*?)</\\1\\s*>)").matcher(inner);
        while (m.find()) p.put(m.group(1).toUpperCase(Locale.ROOT), m.group(3) == null ? "" : xmlUnescape(m.group(3)));
        return p;
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("(?s)<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?" + name + "\\s*>").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    static String xmlUnescape(String s) {
        if (s == null || s.indexOf('&') < 0) return s == null ? "" : s;
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(
                String.valueOf((char) Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16))));
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // form=true: '+' is a space (form encoding); false: '+' stays (raw query values such as base64).
    static String urlDecode(String s, boolean form) {
        if (s == null) return "";
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Map<String, String> parseForm(String s, boolean form) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = urlDecode(i < 0 ? part : part.substring(0, i), form);
            String v = i < 0 ? "" : urlDecode(part.substring(i + 1), form);
            // keys compared case-insensitively by callers through ci()
            m.put(k, v);
        }
        return m;
    }

    static String ci(Map<String, String> m, String key) {
        if (m == null) return null;
        for (Map.Entry<String, String> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    // ---------------------------------------------------------------- replies

    // {"MRRESP":{"STCODE":"0","STMSG":stmsg, extra key/value pairs...}}
    static String ok(Object stmsg, Object... extra) { return reply("0", stmsg, extra); }

    static String err(String msg) { return reply("1", msg); }

    static String reply(String code, Object stmsg, Object... extra) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("STCODE", code);
        r.put("STMSG", stmsg);
        for (int i = 0; i + 1 < extra.length; i += 2) r.put(String.valueOf(extra[i]), extra[i + 1]);
        return Json.write(Map.of("MRRESP", r));
    }

    // object from key/value pairs, keeps the order
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    // A list STMSG: the rows (one row as a single object, as the service sends it), or the error text when there are none.
    static String rows(List<?> rows, String emptyMsg) {
        return rows.isEmpty() ? err(emptyMsg) : ok(rows.size() == 1 ? rows.get(0) : rows);
    }

    // ---------------------------------------------------------------- state

    // One record: text fields by name (seed line "kind|key=value|..."), with number helpers.
    static class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;
        String kind;

        String s(String k) { String v = get(k); return v == null ? "" : v; }

        double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }

        int i(String k) { return (int) d(k); }

        Row set(String k, Object v) { put(k, v instanceof Double ? money((Double) v) : String.valueOf(v)); return this; }
    }

    static List<Row> all(String kind) { return db.computeIfAbsent(kind, k -> new ArrayList<>()); }

    static Row add(String kind, Object... kv) {
        Row r = new Row();
        r.kind = kind;
        for (int i = 0; i + 1 < kv.length; i += 2) r.set(String.valueOf(kv[i]), kv[i + 1]);
        all(kind).add(r);
        return r;
    }

    static Row find(String kind, String key, String value) {
        for (Row r : all(kind)) if (r.s(key).equalsIgnoreCase(value == null ? "" : value.trim())) return r;
        return null;
    }

    static List<Row> where(String kind, String key, String value) {
        List<Row> out = new ArrayList<>();
        for (Row r : all(kind)) if (r.s(key).equalsIgnoreCase(value)) out.add(r);
        return out;
    }

    static Row config() {
        List<Row> c = all("config");
        return c.isEmpty() ? add("config") : c.get(0);
    }

    static int next(String counter) {
        int base = config().i(counter + "start");
        int n = counters.merge(counter, 1, Integer::sum);
        return base + n;
    }

    static void load() {
        once.clear();
        db = new LinkedHashMap<>();
        counters = new HashMap<>();
        String path = System.getProperty("backend.seed", "stubs/backend/seed.txt");
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("backend seed not readable: " + path + " (" + e + ")", e);
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Row r = new Row();
            r.kind = parts[0].trim();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) r.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            // "ago=N" (days before now) or "at=yyyy-MM-dd HH:mm:ss" date the seeded history
            if (r.containsKey("ago")) {
                long t = new Date().getTime() - (long) (Double.parseDouble(r.get("ago")) * 86400000L);
                r.put("at", STAMP().format(new Date(t)));
                r.remove("ago");
            }
            all(r.kind).add(r);
        }
        loaded = true;
    }

    // ---------------------------------------------------------------- members, money, dates

    // The member a request comes from: MOBILENO + SMSPWD (the PIN from the login reply), or the SOAP header's
    // login id + password. null when neither matches an active member.
    static Row auth(Req r) {
        String mob = r.g("MOBILENO"), pin = r.g("SMSPWD");
        if (!mob.isEmpty()) {
            Row m = member(mob);
            if (m != null && (m.s("pin").equals(pin) || m.s("password").equals(pin)) && active(m)) return m;
        }
        if (!r.user.isEmpty()) {
            Row m = member(r.user);
            if (m != null && m.s("password").equals(r.pass) && active(m)) return m;
        }
        return null;
    }

    static final String AUTH_FAILED = "Authentication failed. Please login again.";

    static boolean active(Row m) { return !m.s("status").equalsIgnoreCase("inactive"); }

    // by mobile number, member code or member id
    static Row member(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        id = id.trim();
        for (Row m : all("member"))
            if (m.s("mobile").equals(id) || m.s("code").equalsIgnoreCase(id) || m.s("id").equals(id)) return m;
        return null;
    }

    static List<Row> children(Row parent) {
        List<Row> out = new ArrayList<>();
        for (Row m : all("member")) if (m.s("parent").equals(parent.s("id"))) out.add(m);
        return out;
    }

    // down-line: children, their children, ...
    static List<Row> downline(Row parent) {
        List<Row> out = new ArrayList<>();
        for (Row c : children(parent)) { out.add(c); out.addAll(downline(c)); }
        return out;
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; }
    }

    // BAL / BALANCE as the app shows it: "main" or, for two-wallet members (wt=2), "main|dmr".
    static String balanceText(Row m) {
        return m.i("wt") == 2 ? money(m.d("bal")) + "|" + money(m.d("bal2")) : money(m.d("bal"));
    }

    static String walletKey(int wt) { return wt == 2 ? "bal2" : "bal"; }

    // Moves money on a member's wallet (1 main, 2 DMR) and writes the ledger row.
    static void book(Row m, int wt, double cr, double dr, String particulars, String ref) {
        String k = walletKey(wt);
        double bal = m.d(k) + cr - dr;
        m.set(k, bal);
        add("ledger", "mem", m.s("id"), "wt", wt == 2 ? 2 : 1, "at", now(), "part", particulars, "cr", cr, "dr", dr, "bal", bal, "ref", ref);
    }

    // Discount (earned commission) account: credit / debit and its ledger row.
    static void bookDiscount(Row m, double cr, double dr, String particulars, String ref) {
        double d = m.d("disc") + cr - dr;
        m.set("disc", d);
        add("discledger", "mem", m.s("id"), "at", now(), "part", particulars, "cr", cr, "dr", dr, "bal", d, "ref", ref);
    }

    static SimpleDateFormat STAMP() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT); }

    static String now() { return STAMP().format(new Date()); }

    static Date stamp(String s) {
        try { return STAMP().parse(s); } catch (Exception e) { return new Date(0); }
    }

    // stored stamp -> "dd-MM-yyyy HH:mm:ss" (the app's own date-time form)
    static String show(String stamp) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(stamp(stamp));
    }

    // A date typed in the app ("5/3/2024 ", "05-03-2024", "2024-03-05", "05-Mar-2024"); end=true gives 23:59:59.
    static Date day(String s, boolean end) {
        s = s == null ? "" : s.trim();
        for (String f : new String[]{"d/M/yyyy", "yyyy-M-d", "d-M-yyyy", "d-MMM-yyyy", "d MMM yyyy", "yyyy/M/d"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.ENGLISH);
                sdf.setLenient(false);
                Date d = sdf.parse(s);
                return end ? new Date(d.getTime() + 86399999L) : d;
            } catch (Exception ignored) { }
        }
        return end ? new Date(Long.MAX_VALUE / 2) : new Date(0);
    }

    static boolean between(String stamp, Date from, Date to) {
        Date d = stamp(stamp);
        return !d.before(from) && !d.after(to);
    }

    static String trnNo() { return String.valueOf(next("txn")); }

    // ---------------------------------------------------------------- pictures

    // A small picture with the text on it (operator logos, banner images, QR images).
    static byte[] picture(String text, String format) {
        try {
            int h = Math.abs(text.hashCode());
            BufferedImage img = new BufferedImage(96, 96, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(60 + h % 160, 60 + (h / 7) % 160, 60 + (h / 49) % 160));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            String t = text.replaceAll(".*/", "");
            try { g.drawString(t.length() > 14 ? t.substring(0, 14) : t, 6, 52); } catch (Throwable noFonts) { /* picture without text */ }
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, format.equals("png") ? "png" : "jpg", bo);
            return bo.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    static String base64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    // ---------------------------------------------------------------- JSON (writing, and a small reader)

    static class Json {
        // Map -> object, List/array -> array, Number/Boolean as is, null -> null, anything else -> string.
        // '<', '>' and '&' are written as unicode escapes so the JSON can sit inside the XML reply unescaped.
        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        static void write(StringBuilder sb, Object v) {
            if (v == null) { sb.append("null"); return; }
            if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    str(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) { if (!first) sb.append(','); first = false; write(sb, o); }
                sb.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                str(sb, String.valueOf(v));
            }
        }

        static void str(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '<' || c == '>' || c == '&') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }

        // Reads objects (LinkedHashMap), arrays (ArrayList), strings, numbers (as text), true/false/null.
        static Object parse(String s) {
            int[] pos = {0};
            try { return value(s, pos); } catch (RuntimeException e) { return null; }
        }

        static Object value(String s, int[] p) {
            ws(s, p);
            char c = s.charAt(p[0]);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                p[0]++;
                ws(s, p);
                if (s.charAt(p[0]) == '}') { p[0]++; return m; }
                while (true) {
                    ws(s, p);
                    String k = (String) value(s, p);
                    ws(s, p);
                    p[0]++; // ':'
                    m.put(k, value(s, p));
                    ws(s, p);
                    if (s.charAt(p[0]++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                p[0]++;
                ws(s, p);
                if (s.charAt(p[0]) == ']') { p[0]++; return l; }
                while (true) {
                    l.add(value(s, p));
                    ws(s, p);
                    if (s.charAt(p[0]++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                p[0]++;
                while (true) {
                    char ch = s.charAt(p[0]++);
                    if (ch == '"') return sb.toString();
                    if (ch == '\\') {
                        char e = s.charAt(p[0]++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 'r': sb.append('\r'); break;
                            case 't': sb.append('\t'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                            default: sb.append(e);
                        }
                    } else sb.append(ch);
                }
            }
            int st = p[0];
            while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
            String w = s.substring(st, p[0]);
            return w.equals("null") ? null : w;
        }

        static void ws(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; }
    }
}
