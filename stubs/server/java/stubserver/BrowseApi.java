// Part of the stand-in API server (see ApiServer): search and browse — categories, product, company and
// buy-request lists, favourites lists, nearby companies — plus the row formats the other parts share.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class BrowseApi {
    /** Maps a stored record to the row a list reply carries. */
    interface Row {
        JSONObject map(JSONObject record) throws JSONException;
    }

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;

    BrowseApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
    }

    void register() {
        // Categories: level 1 has parentid 0 (the same ids and names as the app's local bigclass table).
        server.methods.put("sonhoo.class.list", request -> new JSONObject().put("listinfo", classes("0")));
        server.methods.put("sonhoo.class2.list", request -> new JSONObject().put("listinfo", classes(request.opt("classid", ""))));
        server.methods.put("sonhoo.products.get", request -> {
            List<JSONObject> rows = store.where("products", p -> inShop(p, request) && matches(p, request.opt("title", ""), "productname", "content")
                    && inClass(p, request.opt("classid", request.opt("bigclassid", "")), request.opt("class2id", request.opt("smallclassid", ""))));
            return listReply("products", newestFirst(rows), request, this::productRow);
        });
        server.methods.put("sonhoo.collect.list", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject collect : newestFirst(store.where("collects", c -> is(c, "uid", uid)))) {
                JSONObject product = store.byId("products", collect.optString("product_id"));
                if (product != null) {
                    rows.add(product);
                }
            }
            return listReply("collects", rows, request, this::productRow);
        });
        server.methods.put("sonhoo.companys.get", request -> {
            List<JSONObject> rows = store.where("companies", c -> matches(c, request.opt("keyword", ""), "qymc", "products")
                    && inClass(c, request.opt("classid", ""), request.opt("class2id", "")));
            return listReply("companys", rows, request, c -> companyRow(c).put("imgurl", c.optString("logo")));
        });
        server.methods.put("sonhoo.shop.collect.list", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject collect : newestFirst(store.where("shop_collects", c -> is(c, "uid", uid)))) {
                JSONObject company = company(collect.optString("gsid"));
                if (company != null) {
                    rows.add(company);
                }
            }
            return listReply("collects", rows, request, c -> companyRow(c).put("logo", c.optString("logo")));
        });
        server.methods.put("sonhoo.buys.get", request -> {
            // A user's own list asks by status (flag); every other list shows the published (flag 1) requests.
            String uid = request.opt("uid", "");
            String flag = request.opt("flag", "1");
            List<JSONObject> rows = store.where("buys", b -> (uid.isEmpty() || is(b, "uid", uid)) && is(b, "flag", flag)
                    && matches(b, request.opt("title", ""), "title", "keywords")
                    && inClass(b, request.opt("classid", ""), request.opt("class2id", "")));
            return listReply("buys", newestFirst(rows), request, b -> new JSONObject().put("buy_id", b.optInt("id"))
                    .put("buyname", b.optString("title")).put("picture", b.optString("picture"))
                    .put("buy_project", b.optInt("buy_project")));
        });
        server.methods.put("sonhoo.companys.nearby", request -> {
            double latitude = Double.parseDouble(request.get("latitude"));
            double longitude = Double.parseDouble(request.get("longitude"));
            int radius = request.optInt("radius", 5000);
            String city = request.opt("city", "");
            // sotype 2 searches a city instead of the circle around the user.
            boolean byCity = "2".equals(request.opt("sotype", "")) && !city.isEmpty();
            List<JSONObject> rows = store.where("companies", c -> (byCity ? sameArea(c.optString("city"), city) : distance(c, latitude, longitude) <= radius)
                    && inClass(c, request.opt("classid", ""), "")
                    && matches(c, request.opt("tags", ""), "qymc", "products"));
            rows.sort(Comparator.comparingDouble(c -> distance(c, latitude, longitude)));
            return listReply("companys", rows, request, c -> companyRow(c).put("sht", c.optInt("sht")).put("netbuy", c.optInt("netbuy"))
                    .put("address", c.optString("address")).put("longitude", c.optDouble("longitude"))
                    .put("latitude", c.optDouble("latitude")));
        });
    }

    private JSONArray classes(String parentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.where("classes", c -> is(c, "parentid", parentId))) {
            list.put(new JSONObject().put("id", c.optInt("id")).put("classname", c.optString("classname")));
        }
        return list;
    }

    /** Type 1 is the whole market; types 2 and 3 are one shop's products (uid = the shop, or the shop a staff user serves). */
    private boolean inShop(JSONObject product, ApiServer.Request request) {
        if ("1".equals(request.opt("type", "1"))) {
            return true;
        }
        JSONObject user = store.byId("users", request.opt("uid", ""));
        String shop = user == null ? request.opt("uid", "") : user.optString("shop_uid", AccountApi.uid(user));
        return is(product, "uid", shop);
    }

    /** A product row of the lists (search, supply, shop, favourites). */
    JSONObject productRow(JSONObject p) throws JSONException {
        return new JSONObject().put("product_id", p.optInt("id")).put("productname", p.optString("productname"))
                .put("price", p.optDouble("price", 0)).put("sales", p.optInt("sales")).put("picture", p.optString("picture"))
                .put("norm", p.optString("norm")).put("item_no", p.optString("item_no")).put("quantity", p.optInt("total_num"));
    }

    /** The fields every company list shares; industry is "classid||classname". */
    JSONObject companyRow(JSONObject c) throws JSONException {
        JSONObject industry = store.byId("classes", c.optString("sortid"));
        return new JSONObject().put("gsid", c.optInt("uid")).put("qymc", c.optString("qymc")).put("products", c.optString("products"))
                .put("industry", c.optString("sortid") + "||" + (industry == null ? "" : industry.optString("classname")));
    }

    /** The company (shop) of a seller: gsid is the seller's uid. */
    JSONObject company(String gsid) {
        return store.first("companies", c -> is(c, "uid", gsid));
    }

    /** {key: {listinfo: [page]}, total_results}: the shape of every paged list the app reads. */
    static JSONObject listReply(String key, List<JSONObject> rows, ApiServer.Request request, Row row) throws JSONException {
        return new JSONObject().put(key, new JSONObject().put("listinfo", page(rows, request, row))).put("total_results", rows.size());
    }

    /** The page_no/page_size slice of the rows (page 1 and 20 rows when not given). */
    static JSONArray page(List<JSONObject> rows, ApiServer.Request request, Row row) throws JSONException {
        int size = Math.max(1, request.optInt("page_size", 20));
        int from = (Math.max(1, request.optInt("page_no", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.put(row.map(rows.get(i)));
        }
        return list;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed());
        return rows;
    }

    /** Compares a field with a request value whatever the stored type (number or text). */
    static boolean is(JSONObject row, String key, String value) {
        return row.has(key) && String.valueOf(row.opt(key)).equals(value);
    }

    static boolean matches(JSONObject row, String keyword, String... keys) {
        for (String key : keys) {
            if (row.optString(key).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static boolean inClass(JSONObject row, String classId, String class2Id) {
        return (classId.isEmpty() || is(row, "classid", classId) || is(row, "sortid", classId))
                && (class2Id.isEmpty() || is(row, "class2id", class2Id) || is(row, "typeid", class2Id));
    }

    /** Whether two place names mean the same province or city ("上海" and "上海市"). */
    static boolean sameArea(String a, String b) {
        return !a.isEmpty() && !b.isEmpty() && (a.startsWith(b) || b.startsWith(a));
    }

    /** Metres between a company and a point (haversine). */
    static double distance(JSONObject company, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(company.optDouble("latitude", 0));
        double dLat = lat2 - lat1, dLng = Math.toRadians(company.optDouble("longitude", 0) - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
