// Part of the stand-in API server (see ApiServer): inquiries received and sent (read, reply, delete), system
// messages and unread counts, the seller's own products, the company profile tabs, feedback and the newest app version.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

class MessageApi {
    /** Company profile fields per tab of sonhoo.company.info.get/update.N: the app's name, then the company record's. */
    private static final String[][][] TABS = {
        {{"qymc", "qymc"}, {"sortid", "sortid"}, {"typeid", "typeid"}, {"zycp", "products"}, {"gsrs", "people"}, {"qylb", "mode"},
            {"qylx", "qylx"}, {"nyye", "nyye"}, {"zcd", "reg_address"}, {"zydd", "bus_address"}, {"qyjj", "about"}, {"frdb", "frdb"},
            {"zczj", "zczj"}, {"clsj", "clsj"}, {"brandname", "brandname"}, {"zykhq", "zykhq"}, {"certification", "certification"},
            {"annualexportamount", "annualexportamount"}, {"annualimportamount", "annualimportamount"}},
        {{"factorysize", "factorysize"}, {"productioncapacity", "productioncapacity"}, {"oemodm", "oemodm"},
            {"rndstaffnum", "rndstaffnum"}, {"qaqc", "qaqc"}},
        {{"name", "linkname"}, {"ch", "ch"}, {"phone", "phone"}, {"fax", "fax"}, {"country", "country"}, {"sf", "province"},
            {"city", "city"}, {"post", "post"}, {"address", "address"}, {"bm", "bm"}, {"zw", "zw"}, {"tm", "tm"},
            {"icp_beianhao", "icp_beianhao"}, {"web", "web"}}};
    /** Fields each tab's form requires (the form's own checks); spinner indexes read back with parseInt default to "0". */
    private static final String[][] REQUIRED = {{"qymc", "gsrs", "qylx", "qylb", "nyye", "zycp", "zcd", "zydd", "qyjj"},
        {"productioncapacity", "factorysize"}, {"name", "phone", "fax", "address", "post"}};
    private static final String[] INDEXES = {"nyye", "annualexportamount", "annualimportamount", "qylx", "rndstaffnum"};

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;
    private final BrowseApi browse;

    MessageApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
        this.browse = new BrowseApi(server);
    }

    void register() {
        server.methods.put("sonhoo.user.message.get", request -> {
            // Unread system messages and inquiries, and binding requests (StaffApi's "bindings") waiting for this shop / user.
            String uid = AccountApi.uid(accounts.user(request));
            return new JSONObject()
                    .put("sys_msg", String.valueOf(store.where("system_messages", m -> BrowseApi.is(m, "uid", uid) && m.optInt("read") == 0).size()))
                    .put("shop_msg", String.valueOf(received(uid).stream().filter(m -> m.optInt("flag") == 0).count()))
                    .put("scheck_msg", String.valueOf(pendingBindings("gsid", uid, "user")))
                    .put("ucheck_msg", String.valueOf(pendingBindings("uid", uid, "shop")));
        });
        server.methods.put("sonhoo.shop.my.message", request -> {
            List<JSONObject> rows = received(AccountApi.uid(accounts.user(request)));
            return new JSONObject().put("list", BrowseApi.page(rows, request, m -> {
                JSONObject sender = store.byId("users", m.optString("uid"));
                JSONObject row = new JSONObject().put("id", m.getInt("id")).put("flag", m.optInt("flag")).put("uid", m.optString("uid"));
                for (String key : new String[] {"content", "linkman", "email", "phone"}) {
                    row.put(key, m.optString(key));
                }
                row.put("company", m.optString("company", sender == null ? "" : sender.optString("qymc")))
                        .put("address", m.optString("address", sender == null ? "" : sender.optString("address")))
                        .put("fax", m.optString("fax", sender == null ? "" : sender.optString("fax")));
                return row;
            })).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.shop.user.message", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> rows = BrowseApi.newestFirst(store.where("messages", m -> BrowseApi.is(m, "uid", uid) && m.optInt("udel") == 0));
            return new JSONObject().put("list", BrowseApi.page(rows, request, m -> {
                JSONObject company = browse.company(m.optString("tuid"));
                JSONObject seller = store.byId("users", m.optString("tuid"));
                return new JSONObject().put("id", m.getInt("id")).put("content", m.optString("content")).put("linkman", m.optString("linkman"))
                        .put("email", m.optString("email")).put("phone", m.optString("phone")).put("isreplay", m.optInt("isreplay"))
                        .put("gsid", m.optString("tuid")).put("picture", company == null ? "" : company.optString("logo"))
                        .put("qymc", company != null ? company.optString("qymc") : seller == null ? "" : seller.optString("qymc"));
            })).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.shop.message.del", request -> {
            // Each side deletes the inquiry from its own list only.
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject message = message(request.get("id"), m -> BrowseApi.is(m, "tuid", uid) || BrowseApi.is(m, "uid", uid));
            message.put(BrowseApi.is(message, "tuid", uid) ? "tdel" : "udel", 1);
            return new JSONObject().put("id", message.getInt("id"));
        });
        server.methods.put("sonhoo.shop.message.read", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject message = message(request.get("id"), m -> BrowseApi.is(m, "tuid", uid)).put("flag", 1);
            return new JSONObject().put("id", message.getInt("id"));
        });
        server.methods.put("sonhoo.shop.message.replay", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            JSONObject message = message(request.get("id"), m -> BrowseApi.is(m, "tuid", uid));
            message.put("recontent", request.get("recontent")).put("isreplay", 1).put("flag", 1).put("replaytime", BrowseApi.now());
            return new JSONObject().put("id", message.getInt("id"));
        });
        server.methods.put("sonhoo.shop.message.get.replay", request -> {
            JSONObject message = message(request.get("id"), m -> true);
            if (message.optInt("isreplay") == 0) {
                throw new ApiServer.ApiError("该询盘还没有回复");
            }
            return new JSONObject().put("info", message.getString("recontent"));
        });
        server.methods.put("sonhoo.system.message.list", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> rows = BrowseApi.newestFirst(store.where("system_messages", m -> BrowseApi.is(m, "uid", uid)));
            return BrowseApi.listReply("list", rows, request, m -> new JSONObject().put("id", m.getInt("id")).put("title", m.optString("title"))
                    .put("from", m.optString("from")).put("addtime", m.optString("addtime")).put("read", m.optInt("read")));
        });
        server.methods.put("sonhoo.system.message.get", request -> {
            JSONObject m = store.byId("system_messages", request.get("id"));
            if (m == null) {
                throw new ApiServer.ApiError("该消息不存在");
            }
            m.put("read", 1);
            return new JSONObject().put("id", m.getInt("id")).put("title", m.optString("title")).put("from", m.optString("from"))
                    .put("addtime", m.optString("addtime")).put("content", m.optString("content"));
        });
        server.methods.put("sonhoo.myproducts.get", request -> {
            // The seller's products, newest first, by name and price range when given.
            String uid = AccountApi.uid(accounts.user(request));
            String title = request.opt("title", "");
            double from = price(request.opt("start_price", "0")), to = price(request.opt("end_price", String.valueOf(Double.MAX_VALUE)));
            List<JSONObject> rows = BrowseApi.newestFirst(store.where("products", p -> BrowseApi.is(p, "uid", uid)
                    && p.optString("productname").contains(title) && p.optDouble("price", 0) >= from && p.optDouble("price", 0) <= to));
            return BrowseApi.listReply("products", rows, request, p -> new JSONObject().put("product_id", p.getInt("id"))
                    .put("productname", p.optString("productname")).put("price", p.optDouble("price", 0))
                    .put("total_num", p.optInt("total_num")).put("picture", p.optString("picture")));
        });
        server.methods.put("sonhoo.product.del", request -> {
            JSONObject product = myProduct(request);
            store.table("products").remove(product);
            return new JSONObject().put("product_id", product.getInt("id"));
        });
        server.methods.put("sonhoo.product.add", request -> {
            JSONObject user = accounts.user(request);
            JSONObject company = browse.company(AccountApi.uid(user));
            JSONObject product = new JSONObject().put("uid", user.getInt("id")).put("sales", 0).put("net_buy", 0).put("freight", 0)
                    .put("classid", company == null ? 0 : company.optInt("sortid")).put("class2id", company == null ? 0 : company.optInt("typeid"))
                    .put("norm", request.opt("norm", "")).put("item_no", request.opt("item_no", "")).put("content", "")
                    .put("addtime", BrowseApi.now()).put("starttime", BrowseApi.now().substring(0, 10)).put("endtime", "");
            edit(product, request);
            pictures(product, request);
            return new JSONObject().put("product_id", store.insert("products", product).getInt("id"));
        });
        server.methods.put("sonhoo.product.update", request -> {
            // The screen sends no uid, so any product can be changed by its id.
            JSONObject product = store.byId("products", request.get("product_id"));
            if (product == null) {
                throw new ApiServer.ApiError("该产品不存在");
            }
            edit(product, request);
            return new JSONObject().put("product_id", product.getInt("id"));
        });
        server.methods.put("sonhoo.product.img.update", request -> {
            JSONObject product = myProduct(request);
            request.get("picture");
            pictures(product, request);
            return new JSONObject().put("product_id", product.getInt("id")).put("picture", product.getString("picture"));
        });
        server.methods.put("sonhoo.company.info.get", request -> {
            JSONObject user = accounts.user(request);
            JSONObject company = browse.company(AccountApi.uid(user));
            int tab = tab(request.opt("type", "1"));
            JSONObject result = new JSONObject();
            for (String[] field : TABS[tab]) {
                String value = company == null ? "" : company.optString(field[1]);
                result.put(field[0], value.isEmpty() && Arrays.asList(INDEXES).contains(field[0]) ? "0" : value);
            }
            if (company == null && tab == 0) {
                result.put("qymc", user.optString("qymc"));
            }
            return result;
        });
        for (int tab = 0; tab < TABS.length; tab++) {
            int index = tab;
            server.methods.put("sonhoo.company.info.update." + (tab + 1), request -> {
                // id is the user's uid; a user without a company gets one, and the basic tab makes the user a company user.
                JSONObject user = store.byId("users", request.get("id"));
                if (user == null) {
                    throw new ApiServer.ApiError("用户不存在，请重新登录");
                }
                for (String key : REQUIRED[index]) {
                    request.get(key);
                }
                JSONObject company = browse.company(AccountApi.uid(user));
                if (company == null) {
                    company = store.insert("companies", new JSONObject().put("uid", user.getInt("id")).put("sht", 0).put("netbuy", 0));
                }
                for (String[] field : TABS[index]) {
                    if (request.params.containsKey(field[0])) {
                        company.put(field[1], request.opt(field[0], ""));
                    }
                }
                if (index == 0) {
                    user.put("qymc", company.getString("qymc")).put("type", Math.max(1, user.optInt("type")));
                }
                return new JSONObject().put("gsid", user.getInt("id"));
            });
        }
        server.methods.put("sonhoo.mobile.feedback.add", request -> {
            JSONObject feedback = new JSONObject().put("uid", request.opt("uid", "")).put("type", request.opt("type", ""))
                    .put("message", request.get("message")).put("contact", request.opt("contact", "")).put("addtime", BrowseApi.now());
            return new JSONObject().put("id", store.insert("feedbacks", feedback).getInt("id")).put("tip", "感谢您的反馈");
        });
        // The newest Android release of table "versions" (settings' update check and its download url).
        server.methods.put("sonhoo.mobile.version.get", request -> {
            JSONObject newest = null;
            for (JSONObject version : store.table("versions")) {
                if (newest == null || version.getInt("versioncode") > newest.getInt("versioncode")) {
                    newest = version;
                }
            }
            if (newest == null) {
                throw new ApiServer.ApiError("没有版本信息");
            }
            return new JSONObject(newest.toString());
        });
    }

    /** The inquiries (and quotes on buy requests) the user received and has not deleted, newest first. */
    private List<JSONObject> received(String uid) {
        return BrowseApi.newestFirst(store.where("messages", m -> BrowseApi.is(m, "tuid", uid) && m.optInt("tdel") == 0));
    }

    private int pendingBindings(String side, String uid, String from) {
        return store.where("bindings", b -> BrowseApi.is(b, side, uid) && BrowseApi.is(b, "from", from) && b.optInt("flag") == 0).size();
    }

    private JSONObject message(String id, Predicate<JSONObject> mine) throws ApiServer.ApiError {
        JSONObject message = store.byId("messages", id);
        if (message == null || !mine.test(message)) {
            throw new ApiServer.ApiError("该询盘不存在");
        }
        return message;
    }

    private JSONObject myProduct(ApiServer.Request request) throws ApiServer.ApiError {
        String uid = AccountApi.uid(accounts.user(request));
        JSONObject product = store.byId("products", request.get("product_id"));
        if (product == null || !BrowseApi.is(product, "uid", uid)) {
            throw new ApiServer.ApiError("该产品不存在");
        }
        return product;
    }

    /** Name, price and stock (count) as the product screen sends them. */
    private static void edit(JSONObject product, ApiServer.Request request) throws Exception {
        String name = request.get("productname");
        double price = price(request.get("price"));
        int count;
        try {
            count = Integer.parseInt(request.get("count"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("库存必须是整数");
        }
        product.put("productname", name).put("price", price).put("total_num", count);
    }

    private static void pictures(JSONObject product, ApiServer.Request request) throws JSONException {
        for (String key : new String[] {"picture", "picture_160", "picture_100", "picture_80", "picture_40"}) {
            product.put(key, request.opt(key, product.optString(key)));
        }
    }

    private static double price(String text) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("价格必须是数字");
        }
    }

    private static int tab(String type) throws ApiServer.ApiError {
        if (!type.matches("[123]")) {
            throw new ApiServer.ApiError("type 只能是 1、2、3");
        }
        return Integer.parseInt(type) - 1;
    }
}
