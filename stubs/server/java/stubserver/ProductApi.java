// Part of the stand-in API server (see ApiServer): product and company pages — product detail, properties,
// comments, add to cart, favourites, company card, credit summary and inquiries to a shop.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

class ProductApi {
    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;
    private final BrowseApi browse;

    ProductApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
        this.browse = new BrowseApi(server);
    }

    void register() {
        server.methods.put("sonhoo.product.get", request -> {
            JSONObject p = product(request.get("product_id"));
            JSONObject seller = store.byId("users", p.optString("uid"));
            JSONObject company = browse.company(p.optString("uid"));
            if (company == null) {
                company = seller; // a seller without a company profile shows its own user record
            }
            JSONObject product = browse.productRow(p).put("net_buy", p.optInt("net_buy")).put("total_num", p.optInt("total_num"))
                    .put("addtime", p.optString("addtime")).put("starttime", p.optString("starttime"))
                    .put("endtime", p.optString("endtime")).put("content", p.optString("content")).put("gsid", p.optInt("uid"))
                    .put("username", seller == null ? "" : seller.optString("username"));
            for (String key : new String[] {"qymc", "mobile", "phone", "address", "logo"}) {
                product.put(key, company == null ? "" : company.optString(key));
            }
            int[] counts = ratingCounts(comments(p.optString("id")));
            return new JSONObject().put("product", product.put("goodcomment", counts[0]).put("middlecomment", counts[1])
                    .put("badcomment", counts[2]));
        });
        server.methods.put("sonhoo.product.property.get", request -> {
            JSONArray properties = product(request.get("product_id")).optJSONArray("properties");
            return new JSONObject().put("product_property", new JSONObject().put("listinfo", properties == null ? new JSONArray() : properties));
        });
        server.methods.put("sonhoo.traderates.get", request -> {
            // rating 1/0/-1 picks good/middle/bad comments; "2" (or none) is all of them.
            List<JSONObject> all = comments(product(request.get("product_id")).optString("id"));
            String rating = request.opt("rating", "2");
            List<JSONObject> rows = all.stream().filter(c -> "2".equals(rating) || BrowseApi.is(c, "rating", rating)).collect(Collectors.toList());
            int[] counts = ratingCounts(all);
            return BrowseApi.listReply("comments", rows, request, c -> new JSONObject().put("username", c.optString("username"))
                    .put("content", c.optString("content")).put("addtime", c.optString("addtime")).put("rating", c.optInt("rating")))
                    .put("goodcomment", counts[0]).put("middlecomment", counts[1]).put("badcomment", counts[2]);
        });
        server.methods.put("sonhoo.cart.add", request -> {
            // type 1 is a shop's order of goods (订货) and goes to its own cart; the same product again adds to the quantity.
            String uid = AccountApi.uid(accounts.user(request));
            String productId = product(request.get("product_id")).optString("id");
            String type = request.opt("type", "0");
            int num = Math.max(1, request.optInt("num", 1));
            JSONObject cart = store.first("carts", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "product_id", productId)
                    && BrowseApi.is(c, "type", type));
            if (cart == null) {
                cart = store.insert("carts", new JSONObject().put("uid", Integer.parseInt(uid)).put("product_id", Integer.parseInt(productId))
                        .put("type", Integer.parseInt(type)).put("quantity", num).put("addtime", BrowseApi.now()));
            } else {
                cart.put("quantity", cart.optInt("quantity") + num);
            }
            return new JSONObject().put("id", cart.optInt("id")).put("quantity", cart.optInt("quantity"));
        });
        server.methods.put("sonhoo.collect.add", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            String productId = product(request.get("product_id")).optString("id");
            if (store.first("collects", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "product_id", productId)) != null) {
                throw new ApiServer.ApiError("您已经收藏过该产品");
            }
            store.insert("collects", new JSONObject().put("uid", Integer.parseInt(uid)).put("product_id", Integer.parseInt(productId))
                    .put("addtime", BrowseApi.now()));
            return new JSONObject().put("product_id", productId);
        });
        server.methods.put("sonhoo.shop.collect.add", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            String gsid = company(request.get("gsid")).optString("uid");
            if (store.first("shop_collects", c -> BrowseApi.is(c, "uid", uid) && BrowseApi.is(c, "gsid", gsid)) != null) {
                throw new ApiServer.ApiError("您已经收藏过该店铺");
            }
            store.insert("shop_collects", new JSONObject().put("uid", Integer.parseInt(uid)).put("gsid", Integer.parseInt(gsid))
                    .put("addtime", BrowseApi.now()));
            return new JSONObject().put("gsid", gsid);
        });
        server.methods.put("sonhoo.company.get", request -> {
            JSONObject c = company(request.get("uid"));
            JSONObject company = browse.companyRow(c);
            JSONObject sort = store.byId("classes", c.optString("sortid"));
            JSONObject type = store.byId("classes", c.optString("typeid"));
            company.put("industry", (sort == null ? "" : sort.optString("classname")) + (type == null ? "" : " " + type.optString("classname")));
            for (String key : new String[] {"people", "type", "mode", "reg_address", "bus_address", "business_num", "linkname", "phone",
                    "mobile", "fax", "address", "post", "about", "logo"}) {
                company.put(key, c.optString(key));
            }
            return new JSONObject().put("company", company);
        });
        server.methods.put("sonhoo.shop.inte.info", request -> {
            // Certificates as the shop holds them; the member opinions are the ratings of its products.
            JSONObject c = company(request.get("uid"));
            List<JSONObject> rated = store.where("comments", m -> {
                JSONObject p = store.byId("products", m.optString("product_id"));
                return p != null && BrowseApi.is(p, "uid", c.optString("uid"));
            });
            int[] counts = ratingCounts(rated);
            return new JSONObject().put("cert_aut", c.optInt("cert_aut")).put("cert_base", c.optInt("cert_base"))
                    .put("cert_other", c.optInt("cert_other")).put("fav_comment", counts[0]).put("proposal", counts[1])
                    .put("criticism", counts[2]);
        });
        server.methods.put("sonhoo.shop.add.message", request -> {
            // An inquiry to a shop, kept for the seller's received list (tuid) and, when a uid comes, the sender's sent list.
            String tuid = company(request.get("tuid")).optString("uid");
            for (String key : new String[] {"linkman", "phone", "content"}) {
                request.get(key);
            }
            JSONObject message = new JSONObject().put("tuid", Integer.parseInt(tuid)).put("uid", request.opt("uid", ""))
                    .put("flag", 0).put("isreplay", 0).put("addtime", BrowseApi.now());
            request.copyInto(message, "linkman", "phone", "email", "content", "ip");
            return new JSONObject().put("id", store.insert("messages", message).optInt("id"));
        });
    }

    private JSONObject product(String id) throws ApiServer.ApiError {
        JSONObject product = store.byId("products", id);
        if (product == null) {
            throw new ApiServer.ApiError("该产品不存在或已下架");
        }
        return product;
    }

    private JSONObject company(String gsid) throws ApiServer.ApiError {
        JSONObject company = browse.company(gsid);
        if (company == null) {
            throw new ApiServer.ApiError("该企业不存在");
        }
        return company;
    }

    private List<JSONObject> comments(String productId) {
        return BrowseApi.newestFirst(store.where("comments", c -> BrowseApi.is(c, "product_id", productId)));
    }

    /** Counts of good (1), middle (0) and bad (-1) ratings. */
    private static int[] ratingCounts(List<JSONObject> comments) {
        int[] counts = new int[3];
        for (JSONObject c : comments) {
            counts[c.optInt("rating") > 0 ? 0 : c.optInt("rating") == 0 ? 1 : 2]++;
        }
        return counts;
    }
}
