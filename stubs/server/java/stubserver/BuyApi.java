// Part of the stand-in API server (see ApiServer): buy requests (求购) — posting and editing the four kinds,
// detail, quotes, suppliers matching a request, nearby matches — and the picture uploads of util/ImageUploader2.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class BuyApi {
    /** buy_project of each kind: 0 single product, 1 project purchase, 2 project bid, 3 custom processing. */
    static final int PRODUCT = 0, PROJECT = 1, BID = 2, CUSTOM = 3;
    private static final String[] TEXTS = {"title", "keywords", "period", "classid", "class2id", "class3id", "content", "danwei",
            "province", "city", "area", "address", "picture"};
    /** ImageUploader2's avatarBaseUrl: an avatar's URL is it + the uploaded picture's name (files kept under /upfiles/user/). */
    private static final String AVATAR_BASE = "http://club.example/upfiles/user/";

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;
    private final BrowseApi browse;

    BuyApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
        this.browse = new BrowseApi(server);
    }

    void register() {
        server.methods.put("sonhoo.buy.product.add", request -> add(request, PRODUCT));
        server.methods.put("sonhoo.buy.project.add", request -> add(request, PROJECT));
        server.methods.put("sonhoo.buy.pro.bid.add", request -> add(request, BID));
        // The custom-processing screen sends .add for editing too, with the id.
        server.methods.put("sonhoo.buy.cust.add", request -> request.opt("id", "").isEmpty() ? add(request, CUSTOM) : edit(request));
        // The project screen edits through sonhoo.buy.product.edit; the kind stays as it was.
        server.methods.put("sonhoo.buy.product.edit", this::edit);
        server.methods.put("sonhoo.buy.pro.bid.edit", this::edit);
        server.methods.put("sonhoo.buy.get", request -> new JSONObject().put("buy", detail(buy(request.get("id")))));
        server.methods.put("sonhoo.buy.add.message", request -> {
            // A quote goes to the buyer's received inquiries (table messages, tuid = the buyer).
            JSONObject buy = buy(request.get("id"));
            String uid = AccountApi.uid(accounts.user(request));
            if (BrowseApi.is(buy, "uid", uid)) {
                throw new ApiServer.ApiError("不能给自己的求购报价");
            }
            JSONObject quote = new JSONObject().put("tuid", buy.getInt("uid")).put("uid", uid).put("buy_id", buy.getInt("id"))
                    .put("flag", 0).put("isreplay", 0).put("addtime", BrowseApi.now());
            for (String key : new String[] {"danjia", "brand", "specifications", "startdate", "content", "company", "linkman", "phone",
                    "mobile", "fax", "email"}) {
                quote.put(key, request.get(key));
            }
            quote.put("ip", request.opt("ip", ""));
            return new JSONObject().put("id", store.insert("messages", quote).getInt("id"));
        });
        server.methods.put("sonhoo.buy.match.company", request -> {
            // Suppliers for one buy request: other companies whose products match it, optionally in one city.
            JSONObject buy = buy(request.get("info_id"));
            String city = request.opt("city", "");
            List<JSONObject> rows = store.where("companies", c -> !BrowseApi.is(c, "uid", buy.optString("uid"))
                    && (city.isEmpty() || sameCity(c, city)) && supplies(c, buy));
            return BrowseApi.listReply("companys", rows, request, this::companyRow);
        });
        server.methods.put("sonhoo.buy.match.nearby.company", request -> {
            // Companies near the user whose products match one of the user's published buy requests.
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> buys = store.where("buys", b -> BrowseApi.is(b, "uid", uid) && BrowseApi.is(b, "flag", "1"));
            return nearby(request, uid, c -> buys.stream().anyMatch(b -> supplies(c, b)));
        });
        server.methods.put("sonhoo.product.match.nearby.company", request -> {
            // Companies near the user with a published buy request that one of the user's products matches.
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> products = store.where("products", p -> BrowseApi.is(p, "uid", uid));
            return nearby(request, uid, c -> !store.where("buys", b -> BrowseApi.is(b, "uid", c.optString("uid"))
                    && BrowseApi.is(b, "flag", "1") && products.stream().anyMatch(p -> matches(b, p))).isEmpty());
        });
        // ImageUploader2: an init call, then the multipart picture (field "picture"); avatars go to club.example.
        server.methods.put("/photos_upload/m_upload_init.html", request -> {
            JSONObject user = uploader(request.get("user"), request.get("pass"));
            return new JSONObject().put("gsid", AccountApi.uid(user));
        });
        server.methods.put("/photos_upload/upload.html", request -> {
            uploader(request.get("chk_par1"), request.get("chk_par2"));
            String url = "http://" + request.host + store.putFile("picture.jpg", picture(request, "picture"));
            JSONObject images = new JSONObject().put("picture", url);
            for (String size : new String[] {"160", "100", "80", "40"}) {
                images.put("picture_" + size, url);
            }
            return new JSONObject().put("images", images);
        });
        server.methods.put("/external/upload.asp", request -> {
            // keycode is "pwdmd5|uid"; the reply's picture is the name under avatarBaseUrl.
            String[] keycode = request.get("keycode").split("\\|");
            JSONObject user = keycode.length == 2 ? store.byId("users", keycode[1]) : null;
            if (user == null || !user.optString("pwdmd5").equals(keycode[0])) {
                throw new ApiServer.ApiError("用户验证失败，请重新登录");
            }
            String path = store.putFile("user", "avatar.jpg", picture(request, "file1"));
            return new JSONObject().put("images", new JSONObject().put("picture", path.substring(path.lastIndexOf('/') + 1)));
        });
        server.methods.put("sonhoo.user.photo.update", request -> {
            JSONObject user = accounts.user(request);
            user.put("photo", AVATAR_BASE + request.get("photo"));
            return new JSONObject().put("photo", user.getString("photo"));
        });
    }

    private JSONObject add(ApiServer.Request request, int kind) throws Exception {
        JSONObject user = accounts.user(request);
        JSONObject buy = fill(new JSONObject().put("uid", user.getInt("id")).put("buy_project", kind).put("flag", 1)
                .put("addtime", BrowseApi.now()).put("endtime", ""), request);
        return new JSONObject().put("id", store.insert("buys", buy).getInt("id"));
    }

    private JSONObject edit(ApiServer.Request request) throws Exception {
        String uid = AccountApi.uid(accounts.user(request));
        JSONObject buy = buy(request.get("id"));
        if (!BrowseApi.is(buy, "uid", uid)) {
            throw new ApiServer.ApiError("只能修改自己的求购信息");
        }
        fill(buy, request);
        return new JSONObject().put("id", buy.getInt("id"));
    }

    /** Copies the form's fields into the record; the checkboxes come only when checked, so a missing one is 0. */
    private static JSONObject fill(JSONObject buy, ApiServer.Request request) throws Exception {
        request.get("title");
        request.get("content");
        double yusuan1 = number(request, "yusuan1"), yusuan2 = number(request, "yusuan2");
        for (String key : TEXTS) {
            if (!"picture".equals(key) || request.params.containsKey(key)) {
                buy.put(key, request.opt(key, ""));
            }
        }
        buy.put("quantity", request.optInt("quantity", 1)).put("min_quantity", request.optInt("min_quantity", 1))
                .put("yusuan1", yusuan1).put("yusuan2", yusuan2)
                .put("show_yusuan", request.optInt("show_yusuan", 0)).put("buy_class", request.optInt("buy_class", 0))
                .put("contact_mode", request.optInt("contact_mode", 0)).put("trustpassflag", request.optInt("trustpassflag", 0))
                .put("feedbackflag", request.optInt("feedbackflag", 0));
        if (request.params.containsKey("zhaobiao")) {
            buy.put("buy_zhaobiao", request.opt("zhaobiao", ""));
        }
        return buy;
    }

    private static double number(ApiServer.Request request, String key) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(request.opt(key, "0"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("预算范围必须是数字");
        }
    }

    /** The request as the edit forms and the detail screen read it, with the buyer's contact details. */
    private JSONObject detail(JSONObject b) throws JSONException {
        JSONObject buyer = store.byId("users", b.optString("uid"));
        JSONObject company = browse.company(b.optString("uid"));
        JSONObject buy = new JSONObject().put("id", b.getInt("id")).put("gsid", b.optInt("uid")).put("buy_project", b.optInt("buy_project"))
                .put("buy_address", b.optString("address")).put("buy_zhaobiao", b.optString("buy_zhaobiao"))
                .put("danjia", b.optString("danjia")).put("specifications", b.optString("specifications"))
                .put("addtime", b.optString("addtime")).put("endtime", b.optString("endtime"));
        for (String key : TEXTS) {
            buy.put(key, b.optString(key));
        }
        for (String key : new String[] {"quantity", "min_quantity", "show_yusuan", "buy_class", "contact_mode", "trustpassflag",
                "feedbackflag"}) {
            buy.put(key, b.optInt(key));
        }
        buy.put("yusuan1", b.optDouble("yusuan1", 0)).put("yusuan2", b.optDouble("yusuan2", 0));
        buy.put("username", buyer == null ? "" : buyer.optString("username"))
                .put("qymc", company != null ? company.optString("qymc") : buyer == null ? "" : buyer.optString("qymc"));
        for (String key : new String[] {"mobile", "phone", "address"}) {
            String value = company == null ? "" : company.optString(key);
            buy.put(key, !value.isEmpty() || buyer == null ? value : buyer.optString(key));
        }
        return buy;
    }

    private JSONObject buy(String id) throws ApiServer.ApiError {
        JSONObject buy = store.byId("buys", id);
        if (buy == null) {
            throw new ApiServer.ApiError("该求购信息不存在");
        }
        return buy;
    }

    /** Companies within radius metres of the point (or in the city with sotype 2), nearest first, other than the user's own. */
    private JSONObject nearby(ApiServer.Request request, String uid, Predicate<JSONObject> match) throws Exception {
        double latitude = Double.parseDouble(request.get("latitude"));
        double longitude = Double.parseDouble(request.get("longitude"));
        int radius = request.optInt("radius", 5000);
        String city = request.opt("city", "");
        boolean byCity = "2".equals(request.opt("sotype", "")) && !city.isEmpty();
        List<JSONObject> rows = store.where("companies", c -> !BrowseApi.is(c, "uid", uid)
                && (byCity ? sameCity(c, city) : BrowseApi.distance(c, latitude, longitude) <= radius) && match.test(c));
        rows.sort(Comparator.comparingDouble(c -> BrowseApi.distance(c, latitude, longitude)));
        return BrowseApi.listReply("companys", rows, request, this::companyRow);
    }

    private JSONObject companyRow(JSONObject c) throws JSONException {
        return browse.companyRow(c).put("sht", c.optInt("sht")).put("netbuy", c.optInt("netbuy")).put("address", c.optString("address"))
                .put("longitude", c.optDouble("longitude", 0)).put("latitude", c.optDouble("latitude", 0));
    }

    private static boolean sameCity(JSONObject company, String city) {
        String own = company.optString("city");
        return !own.isEmpty() && (own.contains(city) || city.contains(own));
    }

    /** A company supplies a buy request when one of its products matches it or its main products name a keyword. */
    private boolean supplies(JSONObject company, JSONObject buy) {
        for (String keyword : buy.optString("keywords").split(",")) {
            if (!keyword.trim().isEmpty() && company.optString("products").contains(keyword.trim())) {
                return true;
            }
        }
        return !store.where("products", p -> BrowseApi.is(p, "uid", company.optString("uid")) && matches(buy, p)).isEmpty();
    }

    /** A product matches a buy request by a keyword in its name, or by the same category (and sub-category when both have one). */
    static boolean matches(JSONObject buy, JSONObject product) {
        for (String keyword : buy.optString("keywords").split(",")) {
            if (!keyword.trim().isEmpty() && product.optString("productname").contains(keyword.trim())) {
                return true;
            }
        }
        String class2 = buy.optString("class2id"), productClass2 = product.optString("class2id");
        return !buy.optString("classid").isEmpty() && buy.optString("classid").equals(product.optString("classid"))
                && (class2.isEmpty() || productClass2.isEmpty() || class2.equals(productClass2));
    }

    /** The uploading user, checked by username and password MD5 as the uploader sends them. */
    private JSONObject uploader(String username, String pwdmd5) throws ApiServer.ApiError {
        JSONObject user = accounts.userByName(username);
        if (user == null || !user.optString("pwdmd5").equals(pwdmd5)) {
            throw new ApiServer.ApiError("用户验证失败，请重新登录");
        }
        return user;
    }

    private static byte[] picture(ApiServer.Request request, String field) throws ApiServer.ApiError {
        byte[] bytes = request.files.get(field);
        if (bytes == null || bytes.length == 0) {
            throw new ApiServer.ApiError("请选择要上传的图片");
        }
        return bytes;
    }
}
