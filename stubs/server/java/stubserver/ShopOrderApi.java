// Part of the stand-in API server (see ApiServer): a shop's orders for its customers (O2O, table "o2o_orders"),
// placed by a salesman from the order cart, priced, given a delivery person, delivered with a photo of the
// delivery note and reviewed; plus the staff's income from them ("o2o_incomes").
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

class ShopOrderApi {
    /** flag is the trade status (3 等待卖家发货, 5 等待买家确认收货, 7 交易关闭, 8 交易成功); send_flag the delivery
     *  status (0 待送货, 3 派送中, 1 已经送货, 2 通过审核, -1 未通过审核). */
    private static final int WAITING = 3, DELIVERING = 5, CLOSED = 7, DONE = 8;

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;

    ShopOrderApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
    }

    void register() {
        server.methods.put("sonhoo.o2o.order.list", request -> {
            // A manager (manage=1) or supervisor sees the shop's orders, other staff the orders they sold or deliver.
            JSONObject user = accounts.user(request);
            String uid = AccountApi.uid(user);
            String shop = StaffApi.shopOf(user);
            boolean all = !shop.isEmpty() && ("1".equals(request.opt("manage", "")) && StaffApi.isManager(user)
                    || user.optInt("binding") == StaffApi.SUPERVISOR);
            String sendFlag = request.opt("send_flag", "");
            List<JSONObject> rows = store.where("o2o_orders", o -> (all ? BrowseApi.is(o, "gsid", shop)
                    : BrowseApi.is(o, "sell_uid", uid) || BrowseApi.is(o, "send_uid", uid)) && (sendFlag.isEmpty() || BrowseApi.is(o, "send_flag", sendFlag)));
            return ordersReply(rows, request, o -> listRow(o).put("seller", o.optString("seller")).put("offer", o.optDouble("offer", 0))
                    .put("freight", o.optDouble("freight", 0)).put("send_username", o.optString("send_username")));
        });
        server.methods.put("sonhoo.orders.task.get", request -> {
            // Delivery notes: the orders the user delivers or sold.
            String uid = AccountApi.uid(accounts.user(request));
            String sendFlag = request.opt("send_flag", "");
            List<JSONObject> rows = store.where("o2o_orders", o -> (BrowseApi.is(o, "send_uid", uid) || BrowseApi.is(o, "sell_uid", uid))
                    && (sendFlag.isEmpty() || BrowseApi.is(o, "send_flag", sendFlag)));
            return ordersReply(rows, request, o -> listRow(o).put("seller", o.optString("seller")).put("address", address(o))
                    .put("sell_uid", o.optString("sell_uid")).put("sell_username", o.optString("sell_username")));
        });
        server.methods.put("sonhoo.o2o.order.get", request -> {
            JSONObject o = order(request, false);
            JSONObject order = new JSONObject().put("orderno", o.getString("orderno")).put("amount", o.optDouble("amount", 0))
                    .put("offer", o.optDouble("offer", 0)).put("freight", o.optDouble("freight", 0)).put("addtime", o.optString("addtime"))
                    .put("flag", o.optInt("flag")).put("send_flag", o.optInt("send_flag")).put("addrress", address(o))
                    .put("content", o.optString("content")).put("products", o.getJSONArray("products"));
            return new JSONObject().put("order", people(o, order));
        });
        server.methods.put("sonhoo.o2o.order.send.get", request -> {
            JSONObject o = order(request, false);
            return people(o, new JSONObject().put("orderno", o.getString("orderno")).put("addrress", address(o))
                    .put("send_pic", o.optString("send_pic")));
        });
        server.methods.put("sonhoo.o2o.order.price.edit", request -> {
            // The salesman or the shop changes freight and offer (a discount is negative) while the order waits for delivery.
            JSONObject o = order(request, false);
            pending(o);
            double offer = number(request, "offer"), freight = number(request, "freight");
            if (freight < 0 || o.optDouble("amount", 0) + offer + freight < 0) {
                throw new ApiServer.ApiError("实付款不能小于0，涨价/优惠重新输入");
            }
            o.put("offer", offer).put("freight", freight);
            return new JSONObject().put("orderno", o.getString("orderno")).put("amount", o.optDouble("amount", 0))
                    .put("offer", offer).put("freight", freight);
        });
        server.methods.put("sonhoo.o2o.order.pai", request -> {
            JSONObject o = order(request, true);
            if (o.optInt("flag") != WAITING && o.optInt("flag") != DELIVERING || o.optInt("send_flag") != 0 && o.optInt("send_flag") != 3) {
                throw new ApiServer.ApiError("该订单已经送货，不能再指定派送员");
            }
            JSONObject staff = store.byId("users", request.get("cid"));
            if (staff == null || !BrowseApi.is(staff, "shop_uid", o.optString("gsid")) || staff.optInt("binding") != StaffApi.DELIVERY) {
                throw new ApiServer.ApiError("该员工不是本店铺的派送员");
            }
            o.put("send_uid", staff.optInt("id")).put("send_username", staff.optString("name")).put("flag", DELIVERING).put("send_flag", 3);
            return new JSONObject().put("orderno", o.getString("orderno")).put("send_uid", staff.optInt("id"))
                    .put("send_username", staff.optString("name"));
        });
        server.methods.put("sonhoo.orders.task.update", request -> {
            // The delivery note's photo: the order is then delivered (send_flag 1) and waits for the shop's review.
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject o = order(request, false);
            if (!BrowseApi.is(o, "send_uid", uid) && !BrowseApi.is(o, "sell_uid", uid)) {
                throw new ApiServer.ApiError("您不是该订单的派送员");
            }
            int sendFlag = o.optInt("send_flag");
            if (o.optInt("flag") == CLOSED || sendFlag != 0 && sendFlag != 3 && sendFlag != -1) {
                throw new ApiServer.ApiError("该订单不能再上传送货单");
            }
            o.put("send_pic", request.get("picture")).put("send_flag", 1).put("sendtime", BrowseApi.now());
            return new JSONObject().put("orderno", o.getString("orderno")).put("send_flag", 1);
        });
        server.methods.put("sonhoo.o2o.order.send.flag", request -> {
            // The shop's review of a delivered order: 2 passes it (the trade is done), -1 refuses the delivery note.
            JSONObject o = order(request, true);
            String flag = request.get("flag");
            if (!flag.equals("2") && !flag.equals("-1")) {
                throw new ApiServer.ApiError("审核状态不正确");
            }
            if (o.optInt("send_flag") != 1 && o.optInt("send_flag") != -1) {
                throw new ApiServer.ApiError("该订单还没有送货，不能审核");
            }
            o.put("send_flag", Integer.parseInt(flag)).put("checktime", BrowseApi.now());
            if (flag.equals("2")) {
                o.put("flag", DONE);
            }
            return new JSONObject().put("orderno", o.getString("orderno")).put("send_flag", o.optInt("send_flag")).put("flag", o.optInt("flag"));
        });
        server.methods.put("sonhoo.o2o.order.close", request -> {
            // The shop or the salesman closes an order that has not been delivered.
            JSONObject o = order(request, false);
            if (BrowseApi.is(o, "send_uid", request.get("uid")) && !BrowseApi.is(o, "sell_uid", request.get("uid"))) {
                throw new ApiServer.ApiError("派送员不能关闭订单");
            }
            if (o.optInt("flag") != WAITING && o.optInt("flag") != DELIVERING || o.optInt("send_flag") == 1 || o.optInt("send_flag") == 2) {
                throw new ApiServer.ApiError("该订单不能关闭");
            }
            o.put("flag", CLOSED);
            return new JSONObject().put("orderno", o.getString("orderno")).put("flag", CLOSED);
        });
        server.methods.put("sonhoo.o2o.order.add", request -> add(request));
        server.methods.put("bosspay.o2o.order.list", request -> {
            // The user's income per order; flag (sell_flag) 0 待结算, 1 已结算, "" for all.
            String uid = AccountApi.uid(accounts.user(request));
            String flag = request.opt("flag", "");
            List<JSONObject> rows = store.where("o2o_incomes", i -> BrowseApi.is(i, "uid", uid) && (flag.isEmpty() || BrowseApi.is(i, "sell_flag", flag)));
            return new JSONObject().put("orders", BrowseApi.page(BrowseApi.newestFirst(rows), request, i -> {
                JSONObject o = store.first("o2o_orders", x -> BrowseApi.is(x, "orderno", i.optString("orderno")));
                return new JSONObject().put("orderno", i.optString("orderno")).put("income", i.optDouble("income", 0))
                        .put("addtime", i.optString("addtime")).put("sell_flag", i.optInt("sell_flag"))
                        .put("order_products", o == null ? new JSONArray() : products(o));
            })).put("total_results", rows.size());
        });
    }

    /** A salesman's order for one of its customers: the products (of its shop) and quantities as lists, the address
     *  chosen from the customer's; the ordered products leave the salesman's order cart (type 1). */
    private JSONObject add(ApiServer.Request request) throws Exception {
        JSONObject user = accounts.user(request);
        String uid = AccountApi.uid(user);
        String shop = StaffApi.shopOf(user);
        if (shop.isEmpty()) {
            throw new ApiServer.ApiError("您未绑定任何店铺");
        }
        String cid = request.get("cid");
        JSONObject customer = accounts.ownRow(request, "customers", cid, "请选择客户");
        String[] ids = request.get("product_id").split(",");
        String[] quantities = request.get("quantity").split(",");
        if (ids.length != quantities.length) {
            throw new ApiServer.ApiError("产品和数量不一致");
        }
        JSONArray products = new JSONArray();
        double amount = 0;
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            JSONObject p = store.first("products", x -> BrowseApi.is(x, "id", id) && BrowseApi.is(x, "uid", shop));
            int quantity = Integer.parseInt(quantities[i].trim());
            if (p == null || quantity < 1) {
                throw new ApiServer.ApiError(p == null ? "该产品不是本店铺的产品" : "下单数量不正确");
            }
            products.put(new JSONObject().put("product_id", p.optInt("id")).put("productname", p.optString("productname"))
                    .put("picture", p.optString("picture")).put("price", p.optDouble("price", 0)).put("quantity", quantity).put("israting", 0));
            amount += p.optDouble("price", 0) * quantity;
        }
        for (String id : ids) {
            store.remove("carts", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "type", "1") && BrowseApi.is(c, "product_id", id.trim()));
        }
        amount = Math.round(amount * 100) / 100.0;
        JSONObject company = store.first("companies", c -> BrowseApi.is(c, "uid", shop));
        JSONObject manager = store.byId("users", shop);
        JSONObject order = new JSONObject().put("gsid", Integer.parseInt(shop)).put("cid", customer.optInt("id"))
                .put("buyer", customer.optString("name")).put("seller", company != null ? company.optString("qymc") : manager.optString("qymc"))
                .put("sell_uid", user.optInt("id")).put("sell_username", user.optString("name")).put("amount", amount)
                .put("offer", 0).put("freight", 0).put("flag", WAITING).put("send_flag", 0).put("content", request.opt("content", ""))
                .put("addtime", BrowseApi.now()).put("products", products);
        request.copyInto(order, "province", "city", "county", "post", "address", "name", "phone", "mobile");
        if (order.optString("address").isEmpty() || order.optString("name").isEmpty()) {
            throw new ApiServer.ApiError("请选择客户的收货地址");
        }
        store.insert("o2o_orders", order);
        order.put("orderno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + order.optInt("id"));
        return new JSONObject().put("order", new JSONObject().put("orderno", order.getString("orderno")).put("amount", amount)
                .put("freight", 0.0).put("offer", 0.0));
    }

    /** The order named by orderno, which the user sells, delivers or runs the shop of (manageOnly: only the latter). */
    private JSONObject order(ApiServer.Request request, boolean manageOnly) throws ApiServer.ApiError {
        JSONObject user = accounts.user(request);
        String uid = AccountApi.uid(user);
        String orderno = request.get("orderno");
        JSONObject o = store.first("o2o_orders", x -> BrowseApi.is(x, "orderno", orderno));
        if (o == null) {
            throw new ApiServer.ApiError("订单不存在");
        }
        boolean manages = BrowseApi.is(o, "gsid", StaffApi.shopOf(user))
                && (StaffApi.isManager(user) || user.optInt("binding") == StaffApi.SUPERVISOR);
        if (manageOnly ? !manages : !manages && !BrowseApi.is(o, "sell_uid", uid) && !BrowseApi.is(o, "send_uid", uid)) {
            throw new ApiServer.ApiError(manageOnly ? "只有店铺管理员或主管才能处理该订单" : "您无权查看该订单");
        }
        return o;
    }

    private static void pending(JSONObject o) throws ApiServer.ApiError {
        if (o.optInt("flag") != WAITING || o.optInt("send_flag") != 0) {
            throw new ApiServer.ApiError("该订单已经派送，不能修改价格");
        }
    }

    private static double number(ApiServer.Request request, String name) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(request.opt(name, "0"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("请输入正整数或者负数");
        }
    }

    /** The delivery address as the app splits it: "<place>，<name> <phone>". */
    private static String address(JSONObject o) {
        String phone = o.optString("mobile").isEmpty() ? o.optString("phone") : o.optString("mobile");
        String city = o.optString("city").equals(o.optString("province")) ? "" : o.optString("city");
        return o.optString("province") + city + o.optString("county") + o.optString("address") + "，"
                + o.optString("name") + " " + phone;
    }

    private static JSONObject people(JSONObject o, JSONObject into) throws JSONException {
        return into.put("buyer", o.optString("buyer")).put("sell_uid", o.optString("sell_uid")).put("sell_username", o.optString("sell_username"))
                .put("send_uid", o.optString("send_uid")).put("send_username", o.optString("send_username"));
    }

    private static JSONObject listRow(JSONObject o) throws JSONException {
        return new JSONObject().put("orderno", o.getString("orderno")).put("amount", o.optDouble("amount", 0))
                .put("addtime", o.optString("addtime")).put("flag", o.optInt("flag")).put("send_flag", o.optInt("send_flag"))
                .put("buyer", o.optString("buyer")).put("order_products", products(o));
    }

    private static JSONArray products(JSONObject o) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray products = o.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            rows.put(new JSONObject().put("product_id", p.optInt("product_id")).put("productname", p.optString("productname"))
                    .put("picture", p.optString("picture")).put("price", p.optDouble("price", 0)).put("quantity", p.optInt("quantity")));
        }
        return rows;
    }

    private static JSONObject ordersReply(List<JSONObject> rows, ApiServer.Request request, BrowseApi.Row row) throws JSONException {
        return new JSONObject().put("orders", BrowseApi.page(BrowseApi.newestFirst(rows), request, row)).put("total_results", rows.size());
    }
}
