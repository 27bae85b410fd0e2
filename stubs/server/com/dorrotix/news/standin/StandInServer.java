/*
 * Builds every row once in the constructor and indexes them by id and by page path. Each request
 * goes through handle, which tries a body set with answer first, then the own-host or third-party
 * routes, then an image fallback, and returns 404 when nothing matches. The pages and answers maps
 * are concurrent maps, because they are written while requests run on the pool's threads, and
 * users is guarded by synchronizing on it. A RuntimeException inside a route becomes a 500.
 */
package com.dorrotix.news.standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the servers the app talks to but tests cannot reach: the app's own server (HttpUrl.HOST,
 * http://203.0.113.10) and the third-party sources of the first feeds and article pages (c.m.163.com,
 * news.example, api.app.happyjuzi.com, m.maoyan.com, wap.chinaiiss.com, books.example, api.ycapp.yiche.com,
 * api.tuwan.com). It listens on 127.0.0.1 and is reached as an HTTP proxy ({@link #useAsProxy()}), so each
 * request carries its absolute URI and is routed on host + path + query. Every answer is computed from
 * data.json (next to this class): feeds are cut by the offset, page or cursor in the URL, details and
 * comments are built for the requested id, users are kept in memory, pictures are plain PNGs.
 */
public class StandInServer {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(8));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** First feeds: URL pattern, feed key in data.json, how the number in the URL cuts the rows. */
    private static final String[][] FEEDS = {
            {"/bjdq/xinwen/(\\d+)-20\\.html", "xinwen", "offset"},
            {"/bjdq/caijing/(\\d+)-20\\.html", "caijing", "offset"},
            {"/bjdq/keji/(\\d+)\\.html", "keji", "cursor"},
            {"/list/channelpage=(\\d+)", "gossip", "page"},
            {"/contentsjsonoffset=(\\d+)", "film", "page"},
            {"/bjdq/junshi/lasttime(\\d+)\\.html", "junshi", "cursor"},
            {"/ClientNewspage=(\\d+)", "sports", "page"},
            {"/recommendpage=(\\d+)", "books", "page"},
            {"/qichepage=(\\d+)", "car", "page"},
            {"/bjdq/youxi/start(\\d+)\\.html", "game", "start"},
    };

    /** One generated item: a feed row, an /inf row, an ad, an activity or a start-up picture. */
    static class Row {
        String id, title, source, ptime, type, line, jurl, kind;
        int n;
        long time;
        List<String> imgs = new ArrayList<>();
    }

    record Reply(String type, byte[] body) {}

    private final JsonObject data;
    private final String host;
    private final String ownHost;
    private final Map<String, List<Row>> feeds = new HashMap<>();
    private final Map<String, List<Row>> inf = new HashMap<>();
    private final Map<String, List<Row>> ads = new HashMap<>();
    private final Map<String, Row> detailAds = new HashMap<>();
    private final Map<String, List<Row>> lists = new HashMap<>();
    private final Map<String, Row> byId = new HashMap<>();
    private final Map<String, Row> pages = new ConcurrentHashMap<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    StandInServer(JsonObject data) {
        this.data = data;
        host = str(data, "host");
        ownHost = URI.create(host).getHost();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("feeds").entrySet()) {
            JsonObject f = e.getValue().getAsJsonObject();
            List<Row> rows = new ArrayList<>();
            for (int n = 1; n <= f.get("count").getAsInt(); n++) {
                Row r = row(e.getKey(), String.valueOf(f.get("idBase").getAsInt() + n), n,
                        fill(str(f, "title"), "{n}", n), str(f, "source"), (n - 1) % 3 + 1);
                if (e.getKey().equals("sports") || e.getKey().equals("game")) {
                    r.jurl = page(e.getKey() + "-" + r.id, r);
                }
                rows.add(r);
            }
            feeds.put(e.getKey(), rows);
        }
        JsonObject in = data.getAsJsonObject("inf"), ad = data.getAsJsonObject("ads");
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("channels").entrySet()) {
            String cid = c.getKey(), name = c.getValue().getAsString();
            int cidNo = Integer.parseInt(cid);
            List<Row> rows = new ArrayList<>();
            for (int n = 1; n <= in.get("count").getAsInt(); n++) {
                rows.add(row("inf", String.valueOf(in.get("idBase").getAsInt() + cidNo * 1000 + n), n,
                        fill(str(in, "title"), "{name}", name, "{n}", n), str(in, "source"), (n - 1) % 3 + 1));
            }
            inf.put(cid, rows);
            List<Row> adRows = new ArrayList<>();
            JsonArray items = ad.getAsJsonArray("items");
            for (int k = 1; k <= items.size(); k++) {
                JsonObject it = items.get(k - 1).getAsJsonObject();
                Row r = row("ad", String.valueOf(ad.get("idBase").getAsInt() + cidNo * 10 + k), k,
                        fill(str(ad, "title"), "{name}", name, "{n}", k), str(ad, "author"), it.get("pics").getAsInt());
                r.type = str(it, "type");
                r.line = str(it, "line");
                r.jurl = page("ad" + cid + "-" + k, r);
                adRows.add(r);
            }
            ads.put(cid, adRows);
            Row d = row("ad", String.valueOf(ad.get("idBase").getAsInt() + cidNo * 10), 1,
                    fill(str(ad, "detailTitle"), "{name}", name), str(ad, "author"), 1);
            d.type = "3";
            d.jurl = page("a" + cid, d);
            detailAds.put(cid, d);
        }
        for (String key : List.of("welcome", "carousel", "acty", "activities")) {
            lists.put(key, series(key));
        }
        Stream.of(feeds, inf, ads, lists).flatMap(rows -> rows.values().stream()).flatMap(List::stream)
                .forEach(r -> byId.putIfAbsent(r.id, r));
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            users.put(str(o, "phone"), new String[]{str(o, "pwd"), String.valueOf(users.size() + 1)});
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Loads data.json, binds 127.0.0.1 on a free port and starts serving. */
    public static StandInServer start() {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            StandInServer s = new StandInServer(JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::handle);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.pool);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Points the JVM's plain-HTTP proxy at this server, so every http:// request of the app lands here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Answers host + path (e.g. "203.0.113.10/ads/1.html") with this body until {@link #clearAnswers()}. */
    public void answer(String hostAndPath, String body) {
        answers.put(hostAndPath, body);
    }

    public void clearAnswers() {
        answers.clear();
    }

    public static void main(String[] args) {
        System.out.println(start().port());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            URI u = ex.getRequestURI();
            String h = u.getHost() != null ? u.getHost()
                    : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            Map<String, String> q = query(u.getRawQuery());
            String set = answers.get(h + u.getPath());
            Reply reply = set != null ? new Reply("application/json", set.getBytes(StandardCharsets.UTF_8))
                    : h.equals(ownHost) ? own(u.getPath(), q) : thirdParty(h + u.getPath(), q);
            if (reply == null && u.getPath().matches("(?i)/img/.*|.*\\.(png|jpe?g|gif)")) {
                reply = new Reply("image/png", png(u.getPath().hashCode()));
            }
            if (reply == null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", reply.type());
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.body().length);
                ex.getResponseBody().write(reply.body());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
        } finally {
            ex.close();
        }
    }

    /** The app's own server. */
    private Reply own(String path, Map<String, String> q) {
        Matcher m;
        for (String[] f : FEEDS) {
            if ((m = match(f[0], path)) != null) {
                return json(feed(f[1], cut(f[1], f[2], Long.parseLong(m.group(1)))));
            }
        }
        if ((m = match("/inf/(\\d+)/(\\d+)-20\\.html", path)) != null) {
            String cid = m.group(1);
            List<Row> rows = slice(inf.getOrDefault(cid, List.of()), Integer.parseInt(m.group(2)), 20);
            return json(obj("content", rows.stream().map(r -> obj("id", r.id, "title", r.title, "source", r.source,
                    "ptime", r.ptime, "replyCount", String.valueOf(r.n * 2), "exhtype", "1", "author", r.source,
                    "colid", cid, "img", imgsrc(r))).toList(), "shield", List.of()));
        }
        if ((m = match("/ads/(welad|rolad|acty)\\.html", path)) != null) {
            String key = m.group(1).equals("welad") ? "welcome" : m.group(1).equals("rolad") ? "carousel" : "acty";
            return json(obj("content", lists.get(key).stream().map(r -> obj("id", r.id, "title", r.title, "imgurl",
                    r.imgs.get(0), "Jurl", r.jurl, "type", r.type, "author", r.source, "Stime", r.ptime)).toList()));
        }
        if ((m = match("/ads/(a?)(\\d+)\\.html", path)) != null) {
            List<Row> found = m.group(1).isEmpty() ? ads.getOrDefault(m.group(2), List.of())
                    : detailAds.containsKey(m.group(2)) ? List.of(detailAds.get(m.group(2))) : List.of();
            return json(obj("content", found.stream().map(r -> obj("id", r.id, "title", r.title, "author", r.source,
                    "Stime", r.ptime, "type", r.type, "Jurl", r.jurl, "line", r.line, "img", imgsrc(r))).toList()));
        }
        if ((m = match("/infor/(\\d+)/(.+)\\.html", path)) != null) {
            Row r = find(m.group(2), m.group(1));
            List<Object> img = pictures(i -> obj("ref", ref(i), "imgsrc", picture(r, i), "alt", caption(i)));
            return json(obj("code", "1", "msg", "成功", "data", obj("id", m.group(2), "author", r.source,
                    "colid", m.group(1), "source", r.source, "ptime", r.ptime, "exhtype", "1", "title", r.title,
                    "imgsum", pictures(), "body", body(r, true), "img", img, "video", List.of())));
        }
        if ((m = match("/intf/(\\d+)-20\\.html", path)) != null) {
            return json(obj("content", slice(lists.get("activities"), Integer.parseInt(m.group(1)), 20).stream()
                    .map(r -> obj("id", r.id, "title", r.title, "img", r.imgs.get(0), "Stime", r.ptime,
                            "author", r.source, "Jurl", r.jurl, "type", r.type)).toList()));
        }
        if ((m = match("/intf/(\\d+)/(.+)", path)) != null) {
            return json(obj("content", comments(m.group(2))));
        }
        if (pages.containsKey(path)) {
            Row r = pages.get(path);
            return html(r.title, r.kind.equals("sports")
                    ? "<div class=\"container\"><h1>" + r.title + "</h1>" + body(r, false)
                    + (r.n % data.getAsJsonObject("feeds").getAsJsonObject("sports").get("bareEvery").getAsInt() == 0 ? ""
                    : "<div id=\"recommend_area\">推荐阅读</div><div id=\"comment_count\">3</div>") + "</div>"
                    : "<h1>" + r.title + "</h1>" + body(r, false));
        }
        synchronized (users) {
            String phone = q.getOrDefault("phone", ""), pwd = q.getOrDefault("pwd", "");
            String[] user = users.get(phone);
            switch (path) {
                case "/user/proReg.jsp":
                    if (user == null) {
                        users.put(phone, new String[]{pwd, String.valueOf(users.size() + 1)});
                    }
                    return json(user == null ? obj("code", "1", "msg", "注册成功")
                            : obj("code", "0", "msg", "该手机号已注册"));
                case "/user/check.jsp":
                    return json(user == null || !user[0].equals(pwd) ? obj("code", "0", "msg", "手机号或密码错误")
                            : obj("code", "1", "msg", "登录成功", "username", phone,
                            "user", List.of(obj("id", user[1], "img", host + "/img/avatar.png"))));
                case "/user/uppwd.jsp":
                    if (user != null) {
                        user[0] = q.getOrDefault("newpwd", "");
                    }
                    return json(user != null ? obj("code", "1", "msg", "修改成功")
                            : obj("code", "0", "msg", "该手机号未注册"));
                default:
                    return null;
            }
        }
    }

    /** Third-party article sources; key is host + path. */
    private Reply thirdParty(String key, Map<String, String> q) {
        Matcher m;
        if ((m = match("c\\.m\\.163\\.com/nc/article/([^/]+)/full\\.html", key)) != null) {
            Row r = find(m.group(1), "1");
            List<Object> img = pictures(i -> obj("ref", ref(i), "src", picture(r, i), "alt", caption(i)));
            return json(obj(m.group(1), obj("docid", m.group(1), "title", r.title, "ptime", r.ptime,
                    "source", r.source, "body", body(r, true), "img", img)));
        }
        if ((m = match("news\\.example/Api/Index/get_news/app/2/id/(.+)", key)) != null) {
            Row r = find(m.group(1), "7");
            return json(obj("id", m.group(1), "title", r.title, "addtime", r.ptime, "sitename", r.source,
                    "content", body(r, false)));
        }
        if (key.equals("api.app.happyjuzi.com/article/detail")) {
            Row r = find(q.getOrDefault("id", ""), "2");
            return json(obj("data", obj("info", obj("title", r.title, "publish_time", r.ptime),
                    "contents", body(r, true), "resources", obj("IMG", pictures(i -> obj("src", picture(r, i)))))));
        }
        if ((m = match("m\\.maoyan\\.com/topic/(.+)", key)) != null) {
            Row r = find(m.group(1), "3");
            return html(r.title, "<div class=\"title\">" + r.title + "</div><div class=\"card\">" + r.source + " "
                    + r.ptime + "</div><div class=\"content\">" + body(r, false) + "</div>");
        }
        if ((m = match("wap\\.chinaiiss\\.com/touch/h5/(.+)", key)) != null) {
            Row r = find(m.group(1), "4");
            return html(r.title, "<div class=\"black_top\"><h1>" + r.title + "</h1><div>" + r.source + " "
                    + r.ptime + "</div>" + body(r, false) + "</div>");
        }
        if ((m = match("books\\.example/api/v1/book//(.+)", key)) != null) {
            Row r = find(m.group(1), "8");
            JsonObject f = data.getAsJsonObject("feeds").getAsJsonObject("books");
            return json(obj("book", obj("id", m.group(1), "name", r.title, "author", str(f, "author"),
                    "coverUrl", picture(r, 0), "summary", body(r, false).replaceAll("<img[^>]*>", ""),
                    "createDate", r.time * 1000, "source", r.source)));
        }
        if (key.equals("api.ycapp.yiche.com/appnews/GetStructNews")) {
            Row r = find(q.getOrDefault("newsId", ""), "9");
            List<Object> content = new ArrayList<>();
            JsonArray paragraphs = data.getAsJsonArray("paragraphs");
            for (int i = 0; i < paragraphs.size(); i++) {
                content.add(obj("type", 1, "content", paragraph(paragraphs.get(i), r)));
                if (i < pictures()) {
                    content.add(obj("type", 2, "content", picture(r, i)));
                }
            }
            return json(obj("data", obj("title", r.title, "src", r.source, "publishTime", r.ptime,
                    "content", content)));
        }
        if (key.equals("api.tuwan.com/app/")) {
            Row r = find(q.getOrDefault("aid", ""), "10");
            int every = data.getAsJsonObject("feeds").getAsJsonObject("game").get("galleryEvery").getAsInt();
            if (r.kind.equals("game") && r.n % every == 0) {
                return json(List.of(obj("showtype", "1", "aid", r.id, "title", r.title, "source", r.source,
                        "content", pictures(i -> obj("pic", picture(r, i))))));
            }
            return json(List.of(obj("showtype", "0", "aid", r.id, "title", r.title, "source", r.source,
                    "html5", r.jurl != null ? r.jurl : page("game-" + r.id, r))));
        }
        return null;
    }

    // ---------------------------------------------------------------- feeds

    /** The rows of one first-feed page: by offset, 1-based page, game start number, or older than a cursor. */
    private List<Row> cut(String key, String mode, long v) {
        List<Row> rows = feeds.get(key);
        int per = data.getAsJsonObject("feeds").getAsJsonObject(key).get("per").getAsInt();
        if (mode.equals("cursor")) {
            return slice(rows.stream().filter(r -> v == 0 || r.time < v).toList(), 0, per);
        }
        long from = mode.equals("offset") ? v : mode.equals("page") ? (v - 1) * per : (v / 10 - 1) * per;
        return slice(rows, (int) Math.min(from, Integer.MAX_VALUE), per);
    }

    /** One first-feed page in the shape of its source. */
    private Object feed(String key, List<Row> page) {
        List<Object> rows = new ArrayList<>();
        for (Row r : page) {
            int id = Integer.parseInt(r.id);
            String pic = r.imgs.get(0);
            rows.add(switch (key) {
                case "xinwen", "caijing" -> obj("docid", r.id, "title", r.title, "ptime", r.ptime, "source", r.source,
                        "replyCount", r.n * 3, "imgsrc", pic);
                case "keji" -> obj("id", r.id, "title", r.title, "addtime", String.valueOf(r.time),
                        "sitename", r.source, "src_img", pic);
                case "gossip" -> obj("id", id, "title", r.title, "publish_time", r.ptime,
                        "author", obj("name", r.source), "replynum", r.n * 3, "pic", pic);
                case "film" -> obj("contentId", id, "title", r.title, "user", obj("nickName", r.source),
                        "images", r.imgs.stream().map(u -> obj("url", u)).toList());
                case "junshi" -> obj("newsid", r.id, "title", r.title, "lasttime", String.valueOf(r.time),
                        "catename", r.source, "img_large", pic);
                case "sports" -> obj("id", r.id, "title", r.title, "updateTime", r.ptime, "source", r.source,
                        "comments", String.valueOf(r.n * 3), "link", obj("weburl", r.jurl), "thumbnail", pic,
                        "style", r.imgs.size() > 1 ? obj("images", r.imgs) : null);
                case "books" -> obj("id", r.id, "name", r.title, "createDate", r.time * 1000, "source", r.source,
                        "searchCount", String.valueOf(r.n * 10), "coverUrl", pic);
                case "car" -> obj("newsId", id, "title", r.title, "publishTime", r.ptime, "src", r.source,
                        "commentCount", r.n * 3, "picCover", pic);
                default -> obj("aid", r.id, "title", r.title, "pubdate", r.ptime, "source", r.source, "litpic", pic,
                        "showitem", r.imgs.size() > 1 ? r.imgs.stream().map(u -> obj("pic", u)).toList() : null);
            });
        }
        return switch (key) {
            case "xinwen", "caijing" -> obj("T1467284926140", rows);
            case "keji" -> rows;
            case "film" -> obj("data", rows);
            case "junshi" -> obj("data", obj("lists", rows));
            case "sports" -> List.of(obj("item", rows));
            case "books" -> obj("books", rows);
            default -> obj("data", obj("list", rows));
        };
    }

    /** A few comments for any article, picked from data.json by the article id. */
    private List<Object> comments(String newsId) {
        JsonArray all = data.getAsJsonArray("comments");
        int base = Math.floorMod(newsId.hashCode(), 100000);
        return IntStream.range(0, data.get("commentsPerArticle").getAsInt()).mapToObj(k -> {
            JsonObject c = all.get((base + k) % all.size()).getAsJsonObject();
            return (Object) obj("id", String.valueOf(base * 10L + k + 1), "username", str(c, "user"),
                    "img", host + "/img/avatar-" + k + ".png", "content", str(c, "text"), "newsid", newsId,
                    "Stime", TIME.format(Instant.ofEpochSecond(data.get("newest").getAsLong() - k * 600L)));
        }).toList();
    }

    // ---------------------------------------------------------------- building blocks

    private Row row(String kind, String id, int n, String title, String source, int pics) {
        Row r = new Row();
        r.kind = kind;
        r.id = id;
        r.n = n;
        r.title = title;
        r.source = source;
        r.time = data.get("newest").getAsLong() - (n - 1) * data.get("step").getAsLong();
        r.ptime = TIME.format(Instant.ofEpochSecond(r.time));
        for (int k = 0; k < pics; k++) {
            r.imgs.add(host + "/img/" + kind + "-" + id + "-" + k + ".png");
        }
        return r;
    }

    /** The rows of a small list in data.json: one per entry of its "titles", or "count" rows of its "title". */
    private List<Row> series(String key) {
        JsonObject o = data.getAsJsonObject(key);
        JsonArray titles = o.getAsJsonArray("titles");
        List<Row> rows = new ArrayList<>();
        for (int n = 1; n <= (titles != null ? titles.size() : o.get("count").getAsInt()); n++) {
            Row r = row(key, String.valueOf(o.get("idBase").getAsInt() + n), n, titles != null
                    ? titles.get(n - 1).getAsString() : fill(str(o, "title"), "{n}", n), str(o, "author"), 1);
            r.type = "1";
            r.jurl = page(key + "-" + n, r);
            rows.add(r);
        }
        return rows;
    }

    /** Registers a page on the stand-in showing the row, and returns its URL. */
    private String page(String name, Row r) {
        pages.put("/page/" + name + ".html", r);
        return host + "/page/" + name + ".html";
    }

    /** The generated row with this id, or a generic article of channel cid. */
    private Row find(String id, String cid) {
        JsonObject channels = data.getAsJsonObject("channels");
        return byId.containsKey(id) ? byId.get(id) : row("generic", id, 1, fill(str(data, "genericTitle"),
                "{name}", channels.has(cid) ? str(channels, cid) : "", "{id}", id), str(data, "genericSource"), 0);
    }

    private int pictures() {
        return data.get("pictures").getAsInt();
    }

    private String picture(Row r, int i) {
        return host + "/img/detail-" + r.id.replaceAll("\\W", "_") + "-" + i + ".png";
    }

    /** Article HTML: the paragraphs with a picture after each of the first ones, as placeholder or img tag. */
    private String body(Row r, boolean placeholders) {
        StringBuilder b = new StringBuilder();
        JsonArray paragraphs = data.getAsJsonArray("paragraphs");
        for (int i = 0; i < paragraphs.size(); i++) {
            b.append("<p>").append(paragraph(paragraphs.get(i), r)).append("</p>");
            if (i < pictures()) {
                b.append(placeholders ? ref(i) : "<img src=\"" + picture(r, i) + "\">");
            }
        }
        return b.toString();
    }

    private static String paragraph(JsonElement template, Row r) {
        return fill(template.getAsString(), "{title}", r.title, "{source}", r.source);
    }

    private static List<Object> imgsrc(Row r) {
        return r.imgs.stream().map(u -> (Object) obj("imgsrc", u)).toList();
    }

    /** One entry per article picture. */
    private List<Object> pictures(IntFunction<Object> entry) {
        return IntStream.range(0, pictures()).mapToObj(entry).toList();
    }

    /** The placeholder of picture i in an article body. */
    private static String ref(int i) {
        return "<!--IMG#" + i + "-->";
    }

    private String caption(int i) {
        return fill(str(data, "caption"), "{n}", i + 1);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String fill(String template, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            template = template.replace((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return template;
    }

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    private static <T> List<T> slice(List<T> list, int from, int n) {
        return from < 0 || from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + n));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** JSON with every non-ASCII character written as a \\uXXXX escape, so any decoding charset reads it. */
    private static Reply json(Object value) {
        StringBuilder b = new StringBuilder();
        for (char c : GSON.toJson(value).toCharArray()) {
            b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return new Reply("application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x48 PNG of one colour picked from the seed. */
    private static byte[] png(int seed) {
        int w = 64, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (0x60 | (seed >> (8 * ((x - 1) % 3))) & 0x9f);
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             ByteArrayOutputStream pixels = new ByteArrayOutputStream()) {
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                z.write(raw);
            }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
