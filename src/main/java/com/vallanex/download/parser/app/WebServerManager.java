/*
 * startServer replaces any running server with a NanoHTTPD subclass rooted at rootDir; a failed
 * start is only logged. serve() resolves each request path under the root and answers 404 for
 * anything that resolves outside it or is not a regular file. It then parses one Range header into
 * start and end and streams that slice, with a MIME type chosen by extension. Any exception while
 * serving becomes a 500 whose body is the exception text.
 */
package com.vallanex.download.parser.app;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server on all interfaces, so that a TV on the network can fetch from it, that serves
 * the files under the save folder at their path relative to it (nanohttpd decodes the
 * percent-encoded UTF-8 path), with byte ranges for seeking.
 */
public class WebServerManager {
    private NanoHTTPD server;

    public void startServer(int port, String rootDir) {
        // The old server is stopped first so that its port is released before the new one binds.
        stopServer();
        server = new FileServer(port, new File(rootDir));
        try {
            // The true argument starts the server's threads as daemons, so they do not keep the
            // process alive.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            Log.e("WebServerManager", "cannot start on port " + port, e);
        }
    }

    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static class FileServer extends NanoHTTPD {
        private final File root;

        FileServer(int port, File root) {
            super(port);
            this.root = root;
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                // Canonical paths resolve .. and symlinks, so a URI such as /../x lands outside
                // the root and fails the prefix check.
                File file = new File(root, session.getUri()).getCanonicalFile();
                // The added separator stops a sibling folder such as root2 from matching root, and
                // isFile turns away the root folder itself.
                if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                String mime = mimeType(file.getName());
                long length = file.length();
                long start = 0;
                // The defaults cover the whole file: for a 1000-byte file, start 0 and end 999.
                long end = length - 1;
                String range = session.getHeaders().get("range");
                if (range != null && range.startsWith("bytes=")) {
                    // The limit of 2 keeps an empty second part, so bytes=500- gives ["500", ""]
                    // and bytes=-200 gives ["", "200"].
                    String[] parts = range.substring(6).split("-", 2);
                    if (!parts[0].isEmpty()) {
                        start = Long.parseLong(parts[0].trim());
                        if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                            // An end past the file is clamped to its last byte, e.g. bytes=0-5000
                            // on 1000 bytes serves 0-999.
                            end = Math.min(end, Long.parseLong(parts[1].trim()));
                        }
                    } else if (parts.length > 1) {
                        // The suffix form asks for the last N bytes, e.g. bytes=-200 on 1000 bytes
                        // gives start 800; a suffix longer than the file starts at 0.
                        start = Math.max(0, length - Long.parseLong(parts[1].trim()));
                    }
                    // A start past the end, e.g. bytes=1200- on 1000 bytes, gets 416 with the
                    // total size in Content-Range.
                    if (start > end) {
                        Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                        response.addHeader("Content-Range", "bytes */" + length);
                        return response;
                    }
                }
                InputStream in = new FileInputStream(file);
                long skipped = 0;
                // skip may skip fewer bytes than asked, so it repeats until start is reached.
                while (skipped < start) {
                    skipped += in.skip(start - skipped);
                }
                // Any Range header makes the reply 206, e.g. Content-Range bytes 800-999/1000 for
                // a body of 200 bytes.
                boolean partial = range != null;
                Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                        mime, in, end - start + 1);
                response.addHeader("Accept-Ranges", "bytes");
                if (partial) {
                    response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                }
                return response;
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
            }
        }

        /**
         * Chosen by extension alone; any name not listed here is sent as generic binary data.
         */
        private static String mimeType(String name) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".mp4")) return "video/mp4";
            if (lower.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
            if (lower.endsWith(".ts")) return "video/mp2t";
            if (lower.endsWith(".webm")) return "video/webm";
            if (lower.endsWith(".mp3")) return "audio/mpeg";
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
            if (lower.endsWith(".png")) return "image/png";
            if (lower.endsWith(".gif")) return "image/gif";
            return "application/octet-stream";
        }
    }
}
