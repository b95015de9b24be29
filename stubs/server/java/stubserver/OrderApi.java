// Part of the stand-in API server (see ApiServer): the buyer's and seller's orders (lists, counts, detail, price,
// receipt, refunds, ratings) and the wallet — balance top-ups, withdrawals, statement, virtual coins (虎币), points.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Predicate;

class OrderApi {
    /** Order flags as AppUtils.getTradeStatusText names them. */
    static final int NEEDS_FREIGHT = 1, UNPAID = 2, PAID = 3, SELLER_CONFIRM = 4, SHIPPED = 5, REFUNDING = 6, CLOSED = 7, DONE = 8;
    /** The price of one virtual coin (虎币) in yuan. */
    static final double HUBI_PRICE = 1.0;

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;

    OrderApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
    }

    void register() {
        server.methods.put("sonhoo.orders.buyer.get", request -> orders(request, true));
        server.methods.put("sonhoo.orders.seller.get", request -> orders(request, false));
        server.methods.put("sonhoo.order.count.get", request -> {
            // type 0 counts the orders bought, 1 those sold; count9 is "to be rated".
            boolean buyer = !"1".equals(request.opt("type", "0"));
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject counts = new JSONObject();
            for (String flag : new String[] {"2", "3", "5", "6", "9"}) {
                counts.put("count" + flag, store.where("orders", mine(uid, buyer).and(status(flag, buyer))).size());
            }
            return counts;
        });
        server.methods.put("sonhoo.order.get", request -> {
            boolean buyer = !"seller".equals(request.opt("u_type", "buyer"));
            JSONObject o = order(request, buyer);
            JSONObject company = store.first("companies", c -> BrowseApi.is(c, "uid", o.optString("seller_uid")));
            JSONObject order = row(o, buyer).put("paytime", time(o, "paytime")).put("oktime", time(o, "oktime"))
                    .put("seller_qymc", company == null ? o.optString("seller") : company.optString("qymc"))
                    .put("seller_mobile", company == null ? "" : company.optString("mobile"))
                    .put("seller_phone", company == null ? "" : company.optString("phone"))
                    .put("addrress", o.optString("name") + " " + (o.optString("mobile").isEmpty() ? o.optString("phone") : o.optString("mobile")) + " " + o.optString("province")
                            + o.optString("city") + o.optString("county") + o.optString("address"));
            return new JSONObject().put("order", order.put("products", order.remove("order_products")));
        });
        server.methods.put("sonhoo.order.price.edit", request -> {
            // The seller sets freight and discount (offer, negative for a discount) while the order is unpaid.
            JSONObject order = order(request, false);
            expect(order, "该订单已付款，不能修改价格", NEEDS_FREIGHT, UNPAID);
            double offer = money(request.opt("offer", "0")), freight = money(request.opt("freight", "0"));
            if (order.optDouble("amount", 0) + offer + freight < 0) {
                throw new ApiServer.ApiError("实付款不能小于0");
            }
            order.put("offer", offer).put("freight", freight).put("flag", UNPAID);
            return new JSONObject().put("orderno", order.getString("orderno")).put("total", total(order));
        });
        server.methods.put("sonhoo.order.confirm", request -> {
            // Receipt confirmed with the pay password: the order is done and its money goes to the seller's balance.
            JSONObject order = order(request, true);
            JSONObject pass = store.first("pay_passwords", p -> BrowseApi.is(p, "uid", order.optString("uid")));
            String paypass = request.get("paypass");
            if (pass == null) {
                throw new ApiServer.ApiError("您还没有设置支付密码");
            }
            if (!pass.optString("paypass").equals(paypass) && !pass.optString("paypass").equals(AccountApi.md5(paypass))) {
                throw new ApiServer.ApiError("支付密码不正确");
            }
            expect(order, "该订单不能确认收货", SHIPPED);
            order.put("flag", DONE).put("oktime", BrowseApi.now());
            account(order.optString("seller_uid"), total(order), "订单" + order.getString("orderno") + "交易成功，货款到账");
            return new JSONObject().put("orderno", order.getString("orderno"));
        });
        server.methods.put("sonhoo.order.buyer.refund", request -> {
            JSONObject order = order(request, true);
            String reason = request.get("reason");
            expect(order, "该订单不能申请退款", PAID, SELLER_CONFIRM, SHIPPED);
            order.put("refund_from", order.getInt("flag")).put("flag", REFUNDING).put("refund_reason", reason);
            return new JSONObject().put("orderno", order.getString("orderno"));
        });
        server.methods.put("sonhoo.order.seller.refund", request -> {
            // flag 1 agrees (order closed, money back to the buyer's balance), 0 refuses with a reason (order back as it was).
            JSONObject order = order(request, false);
            expect(order, "该订单没有退款申请", REFUNDING);
            if ("1".equals(request.get("flag"))) {
                order.put("flag", CLOSED).put("tflag", 1);
                account(order.optString("uid"), total(order), "订单" + order.getString("orderno") + "退款");
            } else {
                String reason = request.get("reason");
                order.put("flag", order.optInt("refund_from", PAID)).put("refuse_reason", reason);
            }
            return new JSONObject().put("orderno", order.getString("orderno")).put("flag", order.getInt("flag"));
        });
        server.methods.put("sonhoo.traderate.add", request -> {
            // Rates a product of a finished order: the buyer's rating (type b) is one of the product's comments;
            // the seller's (type s) is kept apart, as it rates the buyer.
            JSONObject user = accounts.user(request);
            String uid = AccountApi.uid(user), productId = request.get("id");
            boolean buyer = !"s".equals(request.opt("type", "b"));
            String rating = request.opt("rating", "");
            if (!rating.matches("1|0|-1")) {
                throw new ApiServer.ApiError("请选择好评、中评或差评");
            }
            String content = request.get("content");
            String key = buyer ? "israting" : "s_israting";
            for (JSONObject order : store.where("orders", mine(uid, buyer).and(o -> o.optInt("flag") == DONE))) {
                JSONArray products = order.getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject p = products.getJSONObject(i);
                    if (BrowseApi.is(p, "product_id", productId) && p.optInt(key) == 0) {
                        p.put(key, 1);
                        JSONObject comment = store.insert(buyer ? "comments" : "seller_rates", new JSONObject()
                                .put("product_id", p.getInt("product_id")).put("orderno", order.getString("orderno"))
                                .put("uid", user.getInt("id")).put("username", user.optString("username"))
                                .put("rating", Integer.parseInt(rating)).put("content", content).put("addtime", BrowseApi.now()));
                        return new JSONObject().put("id", comment.getInt("id"));
                    }
                }
            }
            throw new ApiServer.ApiError("没有可以评价的订单");
        });
        server.methods.put("sonhoo.bosspay.account.money.add", request -> {
            // An unpaid top-up order; sonhoo.bosspay.pay (type 1) looks it up in money_adds.
            JSONObject user = accounts.user(request);
            double money = money(request.get("amount"));
            if (money <= 0) {
                throw new ApiServer.ApiError("充值金额必须大于0");
            }
            JSONObject order = payOrder("money_adds", user, "M").put("money", money).put("des", "账户充值（等待支付）");
            return new JSONObject().put("money_add_order", new JSONObject().put("money", money).put("orderno", order.getString("orderno")));
        });
        server.methods.put("sonhoo.bosspay.account.money.adds.get", request -> list(request, "money_adds", "money_add_list",
                r -> new JSONObject().put("money", r.optDouble("money", 0)).put("addtime", r.optString("addtime")).put("des", r.optString("des"))));
        // A withdrawal's money is the sum asked for (提现金额), amount what arrives after the fee (到款金额).
        server.methods.put("sonhoo.bosspay.account.money.tocashs.get", request -> list(request, "to_cash", "to_cash_list",
                r -> new JSONObject().put("addtime", r.optString("addtime")).put("amount", r.optDouble("amount", 0))
                        .put("bank_no", r.optString("bank_no")).put("des", r.optString("des")).put("fee", r.optDouble("fee", 0))
                        .put("flag", r.optInt("flag")).put("money", r.optDouble("money", 0))));
        server.methods.put("sonhoo.bosspay.account.details.get", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            double in = 0, out = 0;
            for (JSONObject r : store.where("account_details", r -> BrowseApi.is(r, "uid", uid))) {
                in += Math.max(0, r.optDouble("money", 0));
                out -= Math.min(0, r.optDouble("money", 0));
            }
            return list(request, "account_details", "acount_details", r -> new JSONObject().put("addtime", r.optString("addtime"))
                    .put("money", r.optDouble("money", 0)).put("des", r.optString("des")))
                    .put("all_in", round(in)).put("all_out", round(out));
        });
        server.methods.put("sonhoo.hubi.add", request -> {
            // An unpaid order for N coins; sonhoo.bosspay.pay (type 2) looks it up in hubi_adds.
            JSONObject user = accounts.user(request);
            int amount = request.optInt("amount", 0);
            if (amount <= 0) {
                throw new ApiServer.ApiError("虎币数量必须大于0");
            }
            JSONObject order = payOrder("hubi_adds", user, "H").put("hubi", amount).put("money", round(amount * HUBI_PRICE));
            return new JSONObject().put("hubi_add_order", new JSONObject().put("money", order.getDouble("money"))
                    .put("orderno", order.getString("orderno")));
        });
        server.methods.put("sonhoo.hubis.get", request -> list(request, "hubis", "hubis",
                r -> new JSONObject().put("addtime", r.optString("addtime")).put("hubi", r.optInt("hubi")).put("memo", r.optString("memo"))));
        // AccountApi's sonhoo.jifen.ling writes these rows with the text under "content".
        server.methods.put("sonhoo.jifenlogs.get", request -> list(request, "jifenlogs", "jifenlogs",
                r -> new JSONObject().put("addtime", r.optString("addtime")).put("jifen", r.optInt("jifen"))
                        .put("description", r.optString("content"))));
    }

    /** A page of the buyer's or seller's orders with a status filter (flag "" = all, 9 = to be rated), newest first. */
    private JSONObject orders(ApiServer.Request request, boolean buyer) throws Exception {
        String uid = AccountApi.uid(accounts.user(request));
        List<JSONObject> rows = BrowseApi.newestFirst(store.where("orders", mine(uid, buyer).and(status(request.opt("flag", ""), buyer))));
        return new JSONObject().put("orders", BrowseApi.page(rows, request, o -> row(o, buyer))).put("total_results", rows.size());
    }

    /** An order as the lists read it; israting is the rating of the side asking. */
    private JSONObject row(JSONObject o, boolean buyer) throws JSONException {
        JSONObject seller = store.byId("users", o.optString("seller_uid"));
        JSONArray products = new JSONArray();
        JSONArray stored = o.optJSONArray("products");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject p = stored.getJSONObject(i);
            products.put(new JSONObject().put("product_id", p.optInt("product_id")).put("productname", p.optString("productname"))
                    .put("picture", p.optString("picture")).put("price", p.optDouble("price", 0)).put("quantity", p.optInt("quantity"))
                    .put("israting", p.optInt(buyer ? "israting" : "s_israting")));
        }
        return new JSONObject().put("orderno", o.optString("orderno")).put("amount", o.optDouble("amount", 0))
                .put("offer", o.optDouble("offer", 0)).put("freight", o.optDouble("freight", 0)).put("addtime", o.optString("addtime"))
                .put("flag", o.optInt("flag")).put("tflag", o.optInt("tflag"))
                .put("seller", seller == null ? o.optString("seller") : seller.optString("username"))
                .put("sell_uid", o.optInt("o2o_uid")).put("order_products", products);
    }

    /** A time of the order, "0:00:00" while it has none (not paid or finished yet), which the detail screen leaves out. */
    private static String time(JSONObject o, String key) {
        return o.optString(key).isEmpty() ? "0:00:00" : o.optString(key);
    }

    private static Predicate<JSONObject> mine(String uid, boolean buyer) {
        return o -> BrowseApi.is(o, buyer ? "uid" : "seller_uid", uid);
    }

    /** "" all, "9" finished with a product the side has not rated, otherwise that flag. */
    private static Predicate<JSONObject> status(String flag, boolean buyer) {
        if (flag.isEmpty()) {
            return o -> true;
        }
        if (!"9".equals(flag)) {
            return o -> BrowseApi.is(o, "flag", flag);
        }
        return o -> {
            JSONArray products = o.optJSONArray("products");
            for (int i = 0; o.optInt("flag") == DONE && products != null && i < products.length(); i++) {
                if (products.optJSONObject(i).optInt(buyer ? "israting" : "s_israting") == 0) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The order named by orderno, which must be the user's own purchase (buyer) or sale. */
    private JSONObject order(ApiServer.Request request, boolean buyer) throws ApiServer.ApiError {
        String uid = AccountApi.uid(accounts.user(request));
        String orderno = request.get("orderno");
        JSONObject order = store.first("orders", o -> BrowseApi.is(o, "orderno", orderno));
        if (order == null || !mine(uid, buyer).test(order)) {
            throw new ApiServer.ApiError("订单不存在");
        }
        return order;
    }

    private static void expect(JSONObject order, String message, int... flags) throws ApiServer.ApiError {
        for (int flag : flags) {
            if (order.optInt("flag") == flag) {
                return;
            }
        }
        throw new ApiServer.ApiError(message);
    }

    private static double total(JSONObject order) {
        return round(order.optDouble("amount", 0) + order.optDouble("freight", 0) + order.optDouble("offer", 0));
    }

    /** Adds to a user's balance with a statement row. */
    private void account(String uid, double money, String des) throws JSONException {
        JSONObject user = store.byId("users", uid);
        if (user != null) {
            user.put("money", round(user.optDouble("money", 0) + money));
        }
        store.insert("account_details", new JSONObject().put("uid", Integer.parseInt(uid)).put("money", money).put("des", des)
                .put("addtime", BrowseApi.now()));
    }

    private JSONObject payOrder(String table, JSONObject user, String prefix) throws JSONException {
        JSONObject order = store.insert(table, new JSONObject().put("uid", user.getInt("id")).put("flag", 0).put("addtime", BrowseApi.now()));
        return order.put("orderno", prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + order.getInt("id"));
    }

    /** A page of the user's rows of a table, newest first, as {key: {listinfo}, total_results}. */
    private JSONObject list(ApiServer.Request request, String table, String key, BrowseApi.Row row) throws Exception {
        String uid = AccountApi.uid(accounts.user(request));
        return BrowseApi.listReply(key, BrowseApi.newestFirst(store.where(table, r -> BrowseApi.is(r, "uid", uid))), request, row);
    }

    private static double money(String text) throws ApiServer.ApiError {
        try {
            return round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("金额必须是数字");
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
