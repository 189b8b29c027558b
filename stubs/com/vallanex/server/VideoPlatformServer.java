// Stand-in for the short-video platform whose share links the watermark remover (DouyinVideoHelper) parses,
// which can't be had here: a small HTTP server on nanohttpd, on 127.0.0.1, serving each item from a folder of its own.
package com.vallanex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

/**
 * Every folder under the root is one item, named by its id: caption.txt holds its caption, *.mp4
 * its videos, *.jpg and *.png its images.
 * GET /s/{id}: the share link, a redirect to the item page (404 when there is no such item).
 * GET /item/{id}: the item page, JSON {"desc": caption, "videos": [play addresses], "images": [URLs]}.
 * GET /playwm/{id}/{file}: a video as the platform plays it, with its watermark (a mark after the
 * file's bytes). GET /play/{id}/{file}: the same video without it. GET /img/{id}/{file}: an image.
 * Run: java com.vallanex.server.VideoPlatformServer PORT FOLDER
 */
public class VideoPlatformServer extends NanoHTTPD {
    public static final byte[] WATERMARK = "~watermark~".getBytes(StandardCharsets.US_ASCII);
    private final File root;

    public VideoPlatformServer(int port, File root) {
        super("127.0.0.1", port);
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        new VideoPlatformServer(Integer.parseInt(args[0]), new File(args[1])).start(SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String[] p = session.getUri().split("/");
        if (p.length < 3 || p[2].startsWith(".") || !new File(root, p[2]).isDirectory()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such item");
        }
        File item = new File(root, p[2]);
        String base = "http://127.0.0.1:" + getListeningPort();
        try {
            switch (p[1]) {
                case "s":
                    Response r = newFixedLengthResponse(Response.Status.FOUND, MIME_PLAINTEXT, "");
                    r.addHeader("Location", base + "/item/" + p[2]);
                    return r;
                case "item":
                    return newFixedLengthResponse(Response.Status.OK, "application/json", itemJson(item, base));
                case "playwm":
                case "play":
                case "img":
                    File f = p.length == 4 ? new File(item, p[3]) : null;
                    if (f == null || !f.isFile()) break;
                    byte[] data = Files.readAllBytes(f.toPath());
                    if (p[1].equals("playwm")) {
                        byte[] marked = Arrays.copyOf(data, data.length + WATERMARK.length);
                        System.arraycopy(WATERMARK, 0, marked, data.length, WATERMARK.length);
                        data = marked;
                    }
                    // A HEAD answer names the length but carries no body, so the connection stays usable.
                    boolean head = session.getMethod() == Method.HEAD;
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()),
                            new ByteArrayInputStream(head ? new byte[0] : data), data.length);
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    private String itemJson(File item, String base) throws IOException {
        JsonObject json = new JsonObject();
        File caption = new File(item, "caption.txt");
        json.addProperty("desc", caption.isFile() ? new String(Files.readAllBytes(caption.toPath()), StandardCharsets.UTF_8) : "");
        JsonArray videos = new JsonArray();
        JsonArray images = new JsonArray();
        String[] names = item.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith(".mp4")) {
                videos.add(base + "/playwm/" + item.getName() + "/" + name);
            } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                images.add(base + "/img/" + item.getName() + "/" + name);
            }
        }
        json.add("videos", videos);
        json.add("images", images);
        return json.toString();
    }
}
