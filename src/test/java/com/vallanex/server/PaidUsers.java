package com.vallanex.server;

import java.io.IOException;

/** Tests only: marks a user paid, as a payment service would confirm an order (the stand-ins never do). */
public final class PaidUsers {
    public static void markPaid(String username) throws IOException {
        AppServer.local().accounts.placeOrder(username, "年卡VIP", "test").addProperty("paid", true);
    }
}
