// Stand-in for the app's own server (APICommon: ".../app-0.0.1-SNAPSHOT/<endpoint>"), which can't be had:
// a small HTTP server on nanohttpd, on 127.0.0.1, that keeps its data in memory, seeded from app-data.json beside this file.
package com.vallanex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import fi.iki.elonen.NanoHTTPD;

/**
 * Every endpoint is a form POST; the answer is the envelope the app parses as Result:
 * {"success", "code", "message", "data"}, with data a JSON text. The app's common fields come in
 * common_data, encrypted with RSAEncrypt's public key; this server decrypts them with the private
 * half (ServerKeys) and refuses a request whose common_data it cannot read.
 * Endpoints: navigation/query (the site list), syscof/getsysdata (sys_key: a stored value),
 * update/query (the version info); user/, vip/, alipay/, wechat/ and feedback/ are in Accounts.
 * Add one with endpoints.put("path", handler).
 * Run: java com.vallanex.server.AppServer [PORT [DATA_FILE]], then start the app with
 * -Dapp.server=http://127.0.0.1:PORT/ (the system property APICommon reads).
 */
public class AppServer extends NanoHTTPD {

    /** The system property APICommon reads the server's base URL from. */
    public static final String URL_PROPERTY = "app.server";

    /** An endpoint: the request's form fields and its decrypted common fields (null when not sent) to an envelope. */
    public interface Handler {
        String handle(Map<String, String> form, JsonObject common) throws Exception;
    }

    public static final Gson GSON = new Gson();

    public final Map<String, Handler> endpoints = new LinkedHashMap<>();

    /** The data, loaded from the data file: "navigation" (sites), "sys" (values by key), "update" (version info). */
    public final JsonObject data;

    /** Users, VIP state, orders, feedback and messages (Accounts). */
    final Accounts accounts;

    private static AppServer local;

    public AppServer(int port, File dataFile) throws IOException {
        super("127.0.0.1", port);
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        endpoints.put("navigation/query", (form, common) -> ok(data.get("navigation")));
        endpoints.put("syscof/getsysdata", (form, common) -> {
            JsonObject sys = data.getAsJsonObject("sys");
            String key = form.get("sys_key");
            return key != null && sys.has(key) ? ok(sys.get(key).getAsString()) : fail(404, "no such key");
        });
        endpoints.put("update/query", (form, common) -> ok(data.get("update")));
        accounts = new Accounts(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port, which stays its port across stop() and start()). */
    public static AppServer start(int port, File dataFile) throws IOException {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        AppServer server = new AppServer(port, dataFile);
        server.start(SOCKET_READ_TIMEOUT, false);
        return server;
    }

    /**
     * The one server of this process for the app's tests and the Start command, on a free port,
     * with the shipped data; app.server points the app at it. APICommon reads the setting once, so
     * all tests of a process share this server.
     */
    public static synchronized AppServer local() throws IOException {
        if (local == null) {
            local = start(0, new File("stubs/com/vallanex/server/app-data.json"));
            System.setProperty(URL_PROPERTY, local.url());
        }
        return local;
    }

    /** The base URL the app takes as APICommon.SERVER_PATH. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public static String ok(Object data) {
        return envelope(true, 200, "ok", data);
    }

    public static String fail(int code, String message) {
        return envelope(false, code, message, null);
    }

    public static String envelope(boolean success, int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("data", data == null ? null : data instanceof String ? (String) data : GSON.toJson(data));
        return o.toString();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // "/app-0.0.1-SNAPSHOT/navigation/query" -> "navigation/query"
        String path = session.getUri().replaceFirst("^/(app-0\\.0\\.1-SNAPSHOT/)?", "");
        Handler handler = endpoints.get(path);
        if (handler == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no endpoint " + path);
        }
        String body;
        try {
            session.parseBody(new HashMap<>());
            Map<String, String> form = session.getParms();
            JsonObject common = null;
            if (form.containsKey("common_data")) {
                try {
                    common = JsonParser.parseString(decrypt(form.get("common_data"))).getAsJsonObject();
                } catch (Exception e) {
                    return json(fail(403, "common_data unreadable"));
                }
            }
            synchronized (this) {
                body = handler.handle(form, common);
            }
        } catch (Exception e) {
            body = fail(500, String.valueOf(e));
        }
        return json(body);
    }

    private Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body);
    }

    /** Base64 of RSA/ECB/PKCS1Padding blocks, decrypted with the private key block by block. */
    static String decrypt(String text) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(ServerKeys.PRIVATE_KEY)));
        byte[] in = Base64.getMimeDecoder().decode(text);
        int block = (key.getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/com/vallanex/server/app-data.json");
        AppServer server = start(port, dataFile);
        System.out.println("App server stand-in on " + server.url() + " (start the app with -D" + URL_PROPERTY + "=" + server.url() + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
