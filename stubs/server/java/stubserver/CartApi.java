// Part of the stand-in API server (see ApiServer): cart, delivery addresses, freight, placing orders (one per
// shop, unpaid) and the UnionPay payment request for them.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartApi {
    private static final String[] ADDRESS_FIELDS = {"name", "province", "city", "county", "address", "post", "phone", "mobile", "email"};

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;
    private final BrowseApi browse;

    CartApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
        this.browse = new BrowseApi(server);
    }

    void register() {
        server.methods.put("sonhoo.carts.get", request -> {
            // The app groups the rows by shop, so they come sorted by shop; type 1 is the cart of goods ordered by a shop (订货).
            String uid = AccountApi.uid(accounts.user(request));
            String type = request.opt("type", "0");
            String gsid = request.opt("gsid", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cart : store.where("carts", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "type", type))) {
                JSONObject p = store.byId("products", cart.optString("product_id"));
                if (p != null && (gsid.isEmpty() || BrowseApi.is(p, "uid", gsid))) {
                    JSONObject company = browse.company(p.optString("uid"));
                    rows.add(new JSONObject().put("id", cart.optInt("id")).put("product_id", p.optInt("id"))
                            .put("productname", p.optString("productname")).put("picture", p.optString("picture"))
                            .put("price", p.optDouble("price", 0)).put("norm", p.optString("norm")).put("quantity", cart.optInt("quantity"))
                            .put("qymc", company == null ? "" : company.optString("qymc")).put("gsid", p.optInt("uid")));
                }
            }
            rows.sort(Comparator.comparingInt(r -> r.optInt("gsid")));
            return new JSONObject().put("cart_list", BrowseApi.page(rows, request, r -> r)).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.cart.del", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            String id = request.get("id");
            if (!store.remove("carts", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "id", id))) {
                throw new ApiServer.ApiError("购物车中没有该产品");
            }
            return new JSONObject().put("id", id);
        });
        server.methods.put("sonhoo.address.list.get", request -> {
            List<JSONObject> rows = addresses(AccountApi.uid(accounts.user(request)));
            return new JSONObject().put("address_list", BrowseApi.page(rows, request, CartApi::addressRow)).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.address.receive.get", request -> {
            // The default address; an empty one (name "") when the user has none, which the order screen takes as "no address".
            List<JSONObject> rows = addresses(AccountApi.uid(accounts.user(request)));
            return new JSONObject().put("address", rows.isEmpty() ? addressRow(new JSONObject().put("id", "")) : addressRow(rows.get(0)));
        });
        server.methods.put("sonhoo.address.add", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject address = fillAddress(new JSONObject().put("uid", Integer.parseInt(uid)), request)
                    .put("isdefault", addresses(uid).isEmpty() ? 1 : 0);
            return new JSONObject().put("id", store.insert("addresses", address).optInt("id"));
        });
        server.methods.put("sonhoo.address.update", request -> {
            fillAddress(address(request), request);
            return new JSONObject().put("id", request.get("aid"));
        });
        server.methods.put("sonhoo.address.del", request -> {
            JSONObject address = address(request);
            store.table("addresses").remove(address);
            List<JSONObject> rest = addresses(address.optString("uid"));
            if (address.optInt("isdefault") == 1 && !rest.isEmpty()) {
                rest.get(0).put("isdefault", 1);
            }
            return new JSONObject().put("id", request.get("aid"));
        });
        server.methods.put("sonhoo.product.freight.get", request -> {
            JSONArray freight = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> shop : itemsByShop(request).entrySet()) {
                freight.put(new JSONObject().put("gsid", shop.getKey()).put("freight", freight(shop.getKey(), shop.getValue(), request)));
            }
            return new JSONObject().put("freight", freight);
        });
        server.methods.put("sonhoo.orders.add", request -> {
            // One unpaid order (flag 2, 待付款) per shop; the ordered products leave the buyer's cart. num is the number of
            // orders (the payment screen shows it, 1 for a single order).
            JSONObject buyer = accounts.user(request);
            String uid = AccountApi.uid(buyer);
            for (String key : new String[] {"name", "province", "city", "address"}) {
                request.get(key);
            }
            Map<String, String> remarks = remarks(request.opt("content", ""));
            JSONArray orders = new JSONArray();
            double payAmount = 0;
            for (Map.Entry<String, List<JSONObject>> shop : itemsByShop(request).entrySet()) {
                JSONObject company = browse.company(shop.getKey());
                JSONArray products = new JSONArray();
                double amount = 0;
                StringBuilder remark = new StringBuilder();
                for (JSONObject item : shop.getValue()) {
                    JSONObject p = item.getJSONObject("product");
                    int quantity = item.getInt("quantity");
                    products.put(new JSONObject().put("product_id", p.optInt("id")).put("productname", p.optString("productname"))
                            .put("picture", p.optString("picture")).put("price", p.optDouble("price", 0)).put("quantity", quantity)
                            .put("israting", 0));
                    amount += p.optDouble("price", 0) * quantity;
                    String text = remarks.getOrDefault(p.optString("id"), "");
                    if (!text.isEmpty() && remark.indexOf(text) < 0) {
                        remark.append(remark.length() == 0 ? "" : " ").append(text);
                    }
                    store.remove("carts", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "type", "0")
                            && BrowseApi.is(c, "product_id", p.optString("id")));
                }
                amount = Math.round(amount * 100) / 100.0;
                double freight = freight(shop.getKey(), shop.getValue(), request);
                JSONObject order = store.insert("orders", new JSONObject().put("uid", Integer.parseInt(uid))
                        .put("seller_uid", Integer.parseInt(shop.getKey())).put("seller", company == null ? "" : company.optString("qymc"))
                        .put("amount", amount).put("freight", freight).put("offer", 0).put("flag", 2).put("tflag", 0)
                        .put("addtime", BrowseApi.now()).put("paytime", "").put("oktime", "").put("pay_type", request.opt("pay_type", "1"))
                        .put("delivery", request.optInt("delivery", 0)).put("content", remark.toString()).put("products", products));
                fillAddress(order, request);
                order.put("orderno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + order.optInt("id"));
                orders.put(new JSONObject().put("orderno", order.getString("orderno")).put("amount", amount).put("freight", freight)
                        .put("offer", 0).put("gsid", order.optInt("seller_uid")).put("qymc", order.optString("seller")));
                payAmount += amount + freight;
            }
            return new JSONObject().put("order", orders).put("num", orders.length()).put("pay_amount", Math.round(payAmount * 100) / 100.0);
        });
        server.methods.put("sonhoo.bosspay.pay", request -> {
            // The payment request XML for the UnionPay plugin (its "tip"): type 0 pays orders (orderno may list several),
            // type 1 an account top-up, type 2 a virtual-coin purchase (OrderApi's money_adds / hubi_adds, unpaid while flag 0).
            String uid = AccountApi.uid(accounts.user(request));
            String type = request.opt("type", "0");
            String table = "1".equals(type) ? "money_adds" : "2".equals(type) ? "hubi_adds" : "orders";
            double total = 0;
            for (String orderno : request.get("orderno").split(",")) {
                JSONObject order = store.first(table, o -> BrowseApi.is(o, "orderno", orderno.trim()) && BrowseApi.is(o, "uid", uid));
                if (order == null) {
                    throw new ApiServer.ApiError("订单不存在: " + orderno);
                }
                if (order.optInt("flag") != ("orders".equals(table) ? 2 : 0)) {
                    throw new ApiServer.ApiError("该订单已支付或已关闭: " + orderno);
                }
                total += "orders".equals(table) ? order.optDouble("amount", 0) + order.optDouble("freight", 0) + order.optDouble("offer", 0)
                        : order.optDouble("money", 0);
            }
            String tip = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
                    + "<merchantId>STANDIN00000001</merchantId><merchantOrderId>" + request.get("orderno").replace(",", "-")
                    + "</merchantOrderId><merchantOrderTime>" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + "</merchantOrderTime><merchantOrderAmt>" + Math.round(total * 100) + "</merchantOrderAmt><merchantOrderDesc>"
                    + ("1".equals(type) ? "账户充值" : "2".equals(type) ? "虎币充值" : "订单支付") + "</merchantOrderDesc></upomp>";
            return new JSONObject().put("tip", tip);
        });
        server.methods.put("sonhoo.order.paymethod.update", request -> {
            for (String orderno : request.get("orderno").split(",")) {
                JSONObject order = store.first("orders", o -> BrowseApi.is(o, "orderno", orderno.trim()));
                if (order == null) {
                    throw new ApiServer.ApiError("订单不存在: " + orderno);
                }
                order.put("paymethod", request.opt("paymethod", "0")).put("paybank", request.opt("paybank", ""));
            }
            return new JSONObject().put("orderno", request.get("orderno"));
        });
    }

    /** The user's addresses, the default one first. */
    private List<JSONObject> addresses(String uid) {
        List<JSONObject> rows = store.where("addresses", a -> BrowseApi.is(a, "uid", uid));
        rows.sort(Comparator.comparingInt((JSONObject a) -> -a.optInt("isdefault")));
        return rows;
    }

    /** The address named by aid, which must be the user's own. */
    private JSONObject address(ApiServer.Request request) throws ApiServer.ApiError {
        return accounts.ownRow(request, "addresses", request.get("aid"), "该地址不存在");
    }

    private static JSONObject fillAddress(JSONObject record, ApiServer.Request request) throws JSONException {
        return request.copyInto(record, ADDRESS_FIELDS);
    }

    private static JSONObject addressRow(JSONObject a) throws JSONException {
        JSONObject row = new JSONObject().put("id", a.opt("id")).put("isdefault", a.optInt("isdefault"));
        for (String key : ADDRESS_FIELDS) {
            row.put(key, a.optString(key));
        }
        return row;
    }

    /** The product_id and quantity lists ("12,34" and "1,2") as {product, quantity} items grouped by shop (gsid). */
    private Map<String, List<JSONObject>> itemsByShop(ApiServer.Request request) throws Exception {
        String[] ids = request.get("product_id").split(",");
        String[] quantities = request.get("quantity").split(",");
        if (ids.length != quantities.length) {
            throw new ApiServer.ApiError("产品和数量不一致");
        }
        Map<String, List<JSONObject>> shops = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            JSONObject product = store.byId("products", ids[i].trim());
            int quantity = Integer.parseInt(quantities[i].trim());
            if (product == null || quantity < 1) {
                throw new ApiServer.ApiError(product == null ? "该产品不存在或已下架" : "购买数量不正确");
            }
            shops.computeIfAbsent(product.optString("uid"), k -> new ArrayList<>())
                    .add(new JSONObject().put("product", product).put("quantity", quantity));
        }
        return shops;
    }

    /** A shop's freight: each product's freight per piece, none when the goods stay in the shop's own province. */
    private double freight(String gsid, List<JSONObject> items, ApiServer.Request request) throws JSONException {
        JSONObject company = browse.company(gsid);
        if (company != null && BrowseApi.sameArea(company.optString("province"), request.opt("province", ""))) {
            return 0;
        }
        double freight = 0;
        for (JSONObject item : items) {
            freight += item.getJSONObject("product").optDouble("freight", 0) * item.getInt("quantity");
        }
        return Math.round(freight * 100) / 100.0;
    }

    /** The order remark as sent: "productId||text##productId||text#" -> productId -> text. */
    private static Map<String, String> remarks(String content) {
        Map<String, String> remarks = new LinkedHashMap<>();
        for (String part : content.split("#+")) {
            int cut = part.indexOf("||");
            if (cut > 0) {
                remarks.put(part.substring(0, cut).trim(), part.substring(cut + 2).trim());
            }
        }
        return remarks;
    }
}
