/*
 * Stand-in for the app's TechHeadLines backend, written from the app's callers (the real server
 * cannot be had). It listens on 127.0.0.1:8088 and serves every path under /TechHeadLines/ from
 * the data folder (stubs/server/data, or the folder named by -Dstandin.data) and from state kept
 * in memory. Tests start it with start() and read its state through the static hooks below.
 */
package techheadlines;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 8088;
    /** Bind address; the JVM's hosts file must map the app's host names to it. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    private static final String ROOT = "/TechHeadLines/";
    private static final Object LOCK = new Object();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static Path dataDir;

    private StandInServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!isStarted()) System.exit(1);
        System.out.println("TechHeadLines stand-in listening on " + HOST + ":" + PORT + ", data " + dataDir());
        Thread.currentThread().join();
    }

    /** Binds HOST:PORT once per JVM; when another process holds the port, just returns. */
    public static synchronized void start() {
        if (server != null) return;
        synchronized (LOCK) {
            if (store == null) reset();
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException e) {
            System.out.println("TechHeadLines stand-in: port " + PORT + " is taken, using the server already there");
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", StandInServer::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server: a
        // daemon starter lets a JVM whose tests forget stop() still exit.
        Thread starter = new Thread(s::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static synchronized boolean isStarted() {
        return server != null;
    }

    /** Reloads all state from the data folder: seed data, version data; drops uploads, codes and feedback. */
    public static void reset() {
        synchronized (LOCK) {
            try {
                store = Store.load(dataDir());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** -Dstandin.data, else stubs/server/data under the working directory or one of its parents. */
    static Path dataDir() {
        if (dataDir != null) return dataDir;
        String prop = System.getProperty("standin.data");
        if (prop != null && !prop.trim().isEmpty()) {
            dataDir = Paths.get(prop.trim()).toAbsolutePath();
            return dataDir;
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs").resolve("server").resolve("data");
            if (Files.isDirectory(d)) {
                dataDir = d;
                return d;
            }
        }
        throw new IllegalStateException("stand-in data folder not found: set -Dstandin.data");
    }

    // ---- test hooks ----

    /** The last code made for that phone by getSMS, or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return store().lastCodes.get(phone);
        }
    }

    /** Overrides what download/update.txt and getVersion answer, until reset(). */
    public static void setUpdateInfo(String version, String url, String message) {
        synchronized (LOCK) {
            Store.Version v = new Store.Version();
            v.version = version;
            v.url = url;
            v.updatemessage = message;
            store().version = v;
        }
    }

    /** The news item's hit count, or -1 for an unknown id. */
    public static int hits(String newsId) {
        synchronized (LOCK) {
            Store.News n = store().news.get(newsId);
            return n == null ? -1 : n.hits;
        }
    }

    /** Feedback received so far, oldest first: maps with description, phone and createDate. */
    public static List<Map<String, String>> feedback() {
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> f : store().feedback) copy.add(new LinkedHashMap<>(f));
            return copy;
        }
    }

    /** The md5 hex password of the user with that phone, or null. */
    public static String passwordMd5(String phone) {
        synchronized (LOCK) {
            Store.User u = store().byPhone(phone);
            return u == null ? null : u.pwd;
        }
    }

    /** The user with that phone as login answers it (id, name, phone, login, description, gender, headUrl, link), or null. */
    public static Map<String, String> user(String phone) {
        synchronized (LOCK) {
            Store.User u = store().byPhone(phone);
            if (u == null) return null;
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : Store.userBean(u).entrySet()) m.put(e.getKey(), (String) e.getValue());
            return m;
        }
    }

    /** The news ids a user has collected, most recent first (empty when none). */
    public static List<String> collects(String userId) {
        synchronized (LOCK) {
            return new ArrayList<>(store().collects.getOrDefault(userId, new ArrayList<>()));
        }
    }

    /** Number of comments on a news item. */
    public static int commentCount(String newsId) {
        synchronized (LOCK) {
            int n = 0;
            for (Store.Comment c : store().comments) if (c.newsId.equals(newsId)) n++;
            return n;
        }
    }

    /** The user a reply answers (its objectId), or null. */
    public static String replyTo(String replyCommentId) {
        synchronized (LOCK) {
            for (Store.Reply r : store().replies) if (r.replyCommentId.equals(replyCommentId)) return r.objectId;
            return null;
        }
    }

    /** The bytes a user uploaded as head image, or null. */
    public static byte[] headImage(String userId) {
        synchronized (LOCK) {
            byte[] b = store().heads.get(userId);
            return b == null ? null : b.clone();
        }
    }

    private static Store store() {
        if (store == null) reset();
        return store;
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Request rq = Request.read(ex);
            if (!rq.path.startsWith(ROOT)) {
                notFound(ex);
                return;
            }
            String rest = rq.path.substring(ROOT.length());
            if (rest.startsWith("headline/")) {
                Object answer;
                synchronized (LOCK) {
                    answer = store().headline(rest.substring("headline/".length()), rq);
                }
                if (answer == null) notFound(ex);
                else json(ex, answer);
            } else if (rest.equals("download/update.txt")) {
                Object answer;
                synchronized (LOCK) {
                    answer = store().version == null ? null : store().updateTxt();
                }
                if (answer == null) notFound(ex);
                else json(ex, answer);
            } else if (rest.startsWith("article/") && rest.endsWith(".html")) {
                String page;
                synchronized (LOCK) {
                    Store.News n = store().news.get(rest.substring("article/".length(), rest.length() - ".html".length()));
                    page = n == null ? null : article(n);
                }
                if (page == null) notFound(ex);
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (rest.startsWith("headUrl/")) {
                String name = rest.substring("headUrl/".length());
                byte[] img;
                synchronized (LOCK) {
                    img = name.endsWith(".jpg") ? store().heads.get(name.substring(0, name.length() - 4)) : null;
                }
                if (img == null) notFound(ex);
                else send(ex, 200, isPng(img) ? "image/png" : "image/jpeg", img);
            } else if (rest.startsWith("download/") || rest.startsWith("images/") || rest.startsWith("html/")
                    || rest.equals("error.jsp")) {
                file(ex, rest);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void file(HttpExchange ex, String rest) throws IOException {
        Path base = dataDir().normalize();
        Path f = base.resolve(rest).normalize();
        boolean inFolder = rest.equals("error.jsp") || f.startsWith(base.resolve(rest.substring(0, rest.indexOf('/'))));
        if (rest.contains("..") || !inFolder || !Files.isRegularFile(f)) {
            notFound(ex);
            return;
        }
        send(ex, 200, contentType(f.getFileName().toString()), Files.readAllBytes(f));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".html") || n.endsWith(".jsp")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static String article(Store.News n) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>").append(esc(n.title))
                .append("</title></head>\n<body>\n<h1>").append(esc(n.title)).append("</h1>\n<p class=\"meta\">")
                .append(esc(n.source)).append(" ").append(esc(n.pubDate)).append("</p>\n<div id=\"show_content\">\n");
        List<String> paragraphs = n.content == null || n.content.isEmpty() ? List.of(n.description) : n.content;
        for (int i = 0; i < paragraphs.size(); i++) {
            b.append("<p>").append(esc(paragraphs.get(i))).append("</p>\n");
            if (i == 0 && n.thumbnailUrlList != null) {
                for (String img : n.thumbnailUrlList) {
                    b.append("<p><img src=\"http://feed.example:8088/TechHeadLines/images/").append(esc(img)).append("\"/></p>\n");
                }
            }
        }
        return b.append("</div>\n</body>\n</html>\n").toString();
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
