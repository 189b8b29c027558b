// Part of the stand-in for the app's own server (AppServer): users (user/login), VIP state
// (vip/getVipinfo, vip/isthrough), orders (alipay/placeOreder, wechat/apppay), feedback (feedback/add)
// and a message thread per user (feedback/getMessage, feedback/sendMessage), kept in memory.
// A user is VIP only through a paid order; the payment services are stand-ins that never pay, so
// nothing here ever marks an order paid.
package com.vallanex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Accounts {
    /** The app's WeChat app id (Constants.APP_ID), which WeChat Pay requests carry. */
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonArray> threads = new HashMap<>();
    /** VIP cards for sale: name to price, from the data file's "vip_cards". */
    private final JsonObject cards;

    Accounts(AppServer server) {
        cards = server.data.getAsJsonObject("vip_cards");
        Map<String, AppServer.Handler> e = server.endpoints;
        e.put("user/login", (form, common) -> {
            String name = form.get("username");
            if (blank(name)) {
                return AppServer.fail(400, "username is empty");
            }
            JsonObject user = users.get(name);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", users.size() + 1);
                user.addProperty("username", name);
                user.addProperty("password", form.get("password"));
                user.addProperty("userid", form.get("userid"));
                user.addProperty("status", "1");
                users.put(name, user);
            }
            // avatar and nickname as the sign-in service gave them this time
            user.addProperty("remark", form.get("remark"));
            user.addProperty("remark1", form.get("remark1"));
            return AppServer.ok(user);
        });
        e.put("vip/getVipinfo", (form, common) -> {
            JsonObject order = paidOrder(form.get("user_name"));
            return order == null ? AppServer.fail(402, "not vip")
                    : AppServer.ok(order.get("goods").getAsString() + "///" + order.get("time").getAsString());
        });
        e.put("vip/isthrough", (form, common) -> paidOrder(form.get("username")) != null
                ? AppServer.ok(null) : AppServer.envelope(false, 402, "not vip", cards));
        e.put("alipay/placeOreder", (form, common) -> {
            JsonObject o = placeOrder(form.get("user_name"), form.get("goods_name"), "alipay");
            return o == null ? AppServer.fail(400, "no such card") : AppServer.ok("out_trade_no=" + o.get("id").getAsString()
                    + "&subject=" + o.get("goods").getAsString() + "&total_amount=" + o.get("price").getAsString());
        });
        e.put("wechat/apppay", (form, common) -> {
            JsonObject o = placeOrder(form.get("user_name"), form.get("viptype"), "wechat");
            if (o == null) {
                return AppServer.fail(400, "no such card");
            }
            Map<String, String> req = new java.util.TreeMap<>();
            req.put("appid", WECHAT_APPID);
            req.put("partnerid", "stand-in");
            req.put("prepayid", "wx" + o.get("id").getAsString());
            req.put("package", "Sign=WXPay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> p : req.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            req.put("sign", String.format("%032X", new BigInteger(1, md5)));
            req.put("extdata", o.get("goods").getAsString());
            return AppServer.ok(req);
        });
        e.put("feedback/add", (form, common) -> {
            String problem = form.get("problem");
            if (blank(problem)) {
                return AppServer.fail(400, "problem is empty");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", form.get("userId"));
            f.addProperty("problem", problem);
            f.addProperty("relation", form.get("relation"));
            feedback.add(f);
            thread(form.get("userId")).add(message(problem));
            return AppServer.ok(null);
        });
        e.put("feedback/getMessage", (form, common) -> AppServer.ok(thread(form.get("userId"))));
        e.put("feedback/sendMessage", (form, common) -> {
            String content = form.get("content");
            if (blank(content)) {
                return AppServer.fail(400, "content is empty");
            }
            JsonArray thread = thread(form.get("userId"));
            thread.add(message(content));
            return AppServer.ok(thread);
        });
    }

    /** Records an unpaid order of a card for user; null for a card that is not for sale. */
    JsonObject placeOrder(String user, String goods, String channel) {
        if (goods == null || !cards.has(goods)) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "YQ" + (orders.size() + 1));
        o.addProperty("user", user == null ? "" : user);
        o.addProperty("goods", goods);
        o.addProperty("price", cards.get(goods).getAsString());
        o.addProperty("channel", channel);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.addProperty("paid", false);
        orders.add(o);
        return o;
    }

    /** The user's latest paid order, or null. */
    private JsonObject paidOrder(String user) {
        for (int i = orders.size() - 1; i >= 0 && !blank(user); i--) {
            JsonObject o = orders.get(i);
            if (o.get("paid").getAsBoolean() && user.equals(o.get("user").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private JsonArray thread(String userId) {
        return threads.computeIfAbsent(String.valueOf(userId), k -> new JsonArray());
    }

    private static JsonObject message(String content) {
        JsonObject m = new JsonObject();
        m.addProperty("sender", "user");
        m.addProperty("content", content);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
