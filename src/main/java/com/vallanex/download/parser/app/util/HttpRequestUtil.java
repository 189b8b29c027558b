/*
 * Both request methods build their connection through open, which sets the method, redirects,
 * timeouts and an optional Referer, and each one disconnects in a finally block.
 * performHeadRequest returns only the status and the headers; getBytes reads the whole body into
 * memory and throws on error statuses, and getResponseYoutubeString decodes that body as UTF-8
 * text.
 */
package com.vallanex.download.parser.app.util;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small HTTP requests over HttpURLConnection, which keeps the header names as the server sent them.
 */
public class HttpRequestUtil {

    /** A HEAD request; the header map keeps the server's names and is looked up ignoring case. */
    public static HeadRequestResponse performHeadRequest(String url, String referer) throws IOException {
        HttpURLConnection conn = open(url, referer, "HEAD");
        try {
            // The first call sends the request, so the header fields below are filled in.
            conn.getResponseCode();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key; it is skipped
                // because a TreeMap with a comparator throws on null keys.
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            return new HeadRequestResponse(conn.getResponseCode(), headers);
        } finally {
            conn.disconnect();
        }
    }

    /** The text of a small answer, such as a real download address or a playlist. */
    public static String getResponseYoutubeString(String url, String referer) throws IOException {
        // Trimming removes the surrounding whitespace and newlines, so callers can test prefixes
        // such as "#EXTM3U" directly.
        return new String(getBytes(url, referer), StandardCharsets.UTF_8).trim();
    }

    /** A whole answer as bytes; an HTTP error status throws. */
    public static byte[] getBytes(String url, String referer) throws IOException {
        HttpURLConnection conn = open(url, referer, "GET");
        try {
            int code = conn.getResponseCode();
            // A status of 400 or more throws before any body is read, so callers never receive an
            // error page as if it were data.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            // The whole body is kept in memory, which suits only small answers such as playlists
            // and keys.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String referer, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setInstanceFollowRedirects(true);
        // The connection must open within 15 s, and each read must return data within 30 s; either
        // limit throws a SocketTimeoutException, which is an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (StringUtils.isNotBlank(referer)) {
            conn.setRequestProperty("Referer", referer);
        }
        return conn;
    }

    /**
     * Holds the status code and the header map as they were given, so lookups by header name
     * ignore case.
     */
    public static class HeadRequestResponse {
        private final int code;
        private final Map<String, List<String>> headerMap;

        public HeadRequestResponse(int code, Map<String, List<String>> headerMap) {
            this.code = code;
            this.headerMap = headerMap;
        }

        public int getCode() {
            return code;
        }

        public Map<String, List<String>> getHeaderMap() {
            return headerMap;
        }
    }
}
