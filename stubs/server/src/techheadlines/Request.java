/*
 * Stand-in for the app's TechHeadLines backend, written from the app's callers (the real server
 * cannot be had). This file reads one request: its path, its parameters from the URL query and a
 * form body, and the parts of a multipart/form-data body.
 */
package techheadlines;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {
    /** One part of a multipart body. */
    static final class Part {
        String name = "";
        String filename;
        byte[] data = new byte[0];
    }

    /** The path with runs of '/' folded into one, e.g. "/TechHeadLines/headline/login". */
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> parts = new ArrayList<>();

    private Request(String path) {
        this.path = path;
    }

    static Request read(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String path = decode(rawPath == null ? "/" : rawPath, false).replaceAll("/{2,}", "/");
        Request r = new Request(path);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.addForm(q.getBytes(StandardCharsets.ISO_8859_1));

        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            r.addMultipart(body, boundaryOf(type));
        } else if (body.length > 0 && (type == null || lower.startsWith("application/x-www-form-urlencoded"))) {
            r.addForm(body);
        }
        return r;
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** Query parameters win over body parameters of the same name. */
    private void addForm(byte[] form) {
        int start = 0;
        for (int i = 0; i <= form.length; i++) {
            if (i == form.length || form[i] == '&') {
                if (i > start) {
                    int eq = start;
                    while (eq < i && form[eq] != '=') eq++;
                    String k = decode(new String(form, start, eq - start, StandardCharsets.ISO_8859_1), true);
                    String v = eq < i ? decode(new String(form, eq + 1, i - eq - 1, StandardCharsets.ISO_8859_1), true) : "";
                    if (!k.isEmpty()) params.putIfAbsent(k, v);
                }
                start = i + 1;
            }
        }
    }

    /**
     * Percent-decodes as UTF-8. The text holds one char per byte as received (ISO-8859-1), so raw
     * UTF-8 bytes that a client sent without escaping come out right too. A '%' not followed by
     * two hex digits stays as it is.
     */
    static String decode(String s, boolean plusIsSpace) {
        byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            byte b = in[i];
            if (b == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else if (b == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        if (b >= '0' && b <= '9') return b - '0';
        if (b >= 'a' && b <= 'f') return b - 'a' + 10;
        if (b >= 'A' && b <= 'F') return b - 'A' + 10;
        return -1;
    }

    private static String boundaryOf(String type) {
        for (String piece : type.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                return p.substring("boundary=".length()).trim();
            }
        }
        return null;
    }

    /**
     * Splits the body at each "--" + boundary line. Text parts become parameters; parts with a
     * filename are kept in {@link #parts}.
     */
    private void addMultipart(byte[] body, String boundary) {
        if (boundary == null || boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) at.add(i);
        for (int n = 0; n + 1 < at.size(); n++) {
            int s = at.get(n) + delim.length;
            int e = at.get(n + 1);
            if (s + 1 < e && body[s] == '-' && body[s + 1] == '-') continue; // closing delimiter
            if (s < e && body[s] == '\r') s++;
            if (s < e && body[s] == '\n') s++;
            if (e > s && body[e - 1] == '\n') e--;
            if (e > s && body[e - 1] == '\r') e--;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            if (headEnd < 0 || headEnd > e) continue;
            Part part = new Part();
            String headers = new String(body, s, headEnd - s, StandardCharsets.UTF_8);
            for (String line : headers.split("\r?\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                part.name = attr(line, "name");
                part.filename = attr(line, "filename");
            }
            int ds = Math.min(headEnd + 4, e);
            part.data = java.util.Arrays.copyOfRange(body, ds, e);
            if (part.filename == null) {
                params.putIfAbsent(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else {
                parts.add(part);
            }
        }
    }

    /** Reads name="value" out of a Content-Disposition line (null when absent). */
    private static String attr(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
