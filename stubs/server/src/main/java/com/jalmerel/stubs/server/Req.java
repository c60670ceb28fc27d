// One request as the backend stand-in sees it: path, merged params (query + form/multipart body) and uploaded files.
package com.jalmerel.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Request helper. The app sends the common params (token, tokenMemberId, tokenChannelId,
 * tokenClientVersion) in the query string of every GET and POST, the business params in the
 * query (GET) or in a form / multipart body (POST). Form posts carry a bogus
 * {@code Content-Encoding: utf-8} header, which is ignored here: the body is read as is.
 */
final class Req {
    static final int MAX_BODY = 32 * 1024 * 1024;

    /** One uploaded file part. */
    static final class FilePart {
        final String filename;
        final String contentType;
        final byte[] data;

        FilePart(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    final String path;
    final String host;
    /** The Range request header (apk download resume), or null. */
    String range;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    /** Groups captured from the route pattern, e.g. the id in /web/fensi/{id}.htm. */
    List<String> pathArgs = List.of();

    Req(String method, String path, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
    }

    static Req read(HttpExchange ex, int port) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) {
            host = "127.0.0.1:" + port;
        }
        String rawPath = ex.getRequestURI().getRawPath();
        Req r = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), decode(rawPath == null ? "/" : rawPath, false), host);
        r.range = ex.getRequestHeaders().getFirst("Range");
        // Query values are appended raw by the app (only spaces become %20), so '+' stays a '+'.
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), false, r.params);
        byte[] body = readBody(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/")) {
                r.parseMultipart(body, boundaryOf(type));
            } else if (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), true, r.params);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- params

    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The value or null when absent (an empty value counts as present). */
    String opt(String key) {
        return params.get(key);
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    int integer(String key, int def) {
        return (int) number(key, def);
    }

    long lng(String key, long def) {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return Math.round(number(key, def));
        }
    }

    double number(String key, double def) {
        String v = str(key).replace(" ", "");
        if (v.isEmpty() || v.equals("null")) {
            return def;
        }
        try {
            double d = Double.parseDouble(v);
            return Double.isFinite(d) ? d : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String arg(int i) {
        return i < pathArgs.size() ? pathArgs.get(i) : "";
    }

    int argInt(int i) {
        try {
            return Integer.parseInt(arg(i).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The member the request comes from: tokenMemberId (0 before any registration). */
    int caller() {
        return integer("tokenMemberId", 0);
    }

    String baseUrl() {
        return "http://" + host;
    }

    // ---------------------------------------------------------------- decoding

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, boolean plusIsSpace, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace);
            if (plusIsSpace) {
                into.put(k, v); // a body value wins over a query value of the same name
            } else {
                into.putIfAbsent(k, v);
            }
        }
    }

    /** Lenient percent-decoding to UTF-8; a malformed escape is kept literally. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c); // ISO-8859-1 view of the raw bytes
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Tiny multipart/form-data parser: text parts become params, parts with a filename become files. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, Math.max(start, end));
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart;
        if (headerEnd >= 0 && headerEnd < end) {
            dataStart = headerEnd + 4;
        } else {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd >= end) {
                return;
            }
            dataStart = headerEnd + 2;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                filename = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
        if (filename != null) {
            files.put(name, new FilePart(filename, type, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
