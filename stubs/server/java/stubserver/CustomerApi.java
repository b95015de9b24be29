// Part of the stand-in API server (see ApiServer): a salesman's customers (CRM, table "customers"), their delivery
// addresses ("customer_addresses") and the visits to them ("works"); each belongs to the user (uid) who added it.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CustomerApi {
    private static final String[] CUSTOMER_FIELDS = {"address", "fax", "email", "longitude", "latitude", "locaddress"};
    private static final String[] ADDRESS_FIELDS = {"name", "province", "city", "area", "address", "phone", "mobile"};

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;

    CustomerApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
    }

    void register() {
        server.methods.put("sonhoo.customer.location.list", request -> {
            // type: 0 无, 1 成交客户, 2 潜在客户; "" for all.
            String uid = AccountApi.uid(accounts.user(request));
            String type = request.opt("type", "");
            List<JSONObject> rows = store.where("customers", c -> BrowseApi.is(c, "uid", uid) && (type.isEmpty() || BrowseApi.is(c, "type", type)));
            return BrowseApi.listReply("list", BrowseApi.newestFirst(rows), request, CustomerApi::customerRow);
        });
        server.methods.put("sonhoo.customer.location.add", request -> {
            // From the phone's contacts name and mobile are comma-separated lists: one customer per pair.
            JSONObject user = accounts.user(request);
            String[] names = request.get("name").split(",");
            String[] mobiles = request.get("mobile").split(",", -1);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                JSONObject customer = new JSONObject().put("uid", user.optInt("id")).put("name", names[i].trim())
                        .put("mobile", i < mobiles.length ? mobiles[i].trim() : "").put("qymc", "").put("picture", "")
                        .put("addtime", BrowseApi.now());
                ids.add(String.valueOf(store.insert("customers", fill(customer, request)).optInt("id")));
            }
            recount(user);
            return new JSONObject().put("id", String.join(",", ids));
        });
        server.methods.put("sonhoo.customer.location.update", request -> {
            JSONObject customer = customer(request, request.get("id"));
            fill(customer.put("name", request.get("name")).put("mobile", request.get("mobile")), request);
            return new JSONObject().put("id", customer.optInt("id"));
        });
        server.methods.put("sonhoo.customer.location.get", request -> {
            JSONObject customer = customer(request, request.get("id"));
            return customerRow(customer).put("sortid", customer.optInt("sortid")).put("fax", customer.optString("fax"))
                    .put("locaddress", customer.optString("locaddress"));
        });
        server.methods.put("sonhoo.customer.location.del", request -> {
            JSONObject customer = customer(request, request.get("id"));
            String id = customer.optString("id");
            store.table("customers").remove(customer);
            store.remove("customer_addresses", a -> BrowseApi.is(a, "cid", id));
            store.remove("works", w -> BrowseApi.is(w, "cid", id));
            recount(accounts.user(request));
            return new JSONObject().put("id", customer.optInt("id"));
        });
        server.methods.put("sonhoo.customer.address.list", request -> {
            String cid = customer(request, request.get("cid")).optString("id");
            List<JSONObject> rows = store.where("customer_addresses", a -> BrowseApi.is(a, "cid", cid));
            return new JSONObject().put("list", BrowseApi.page(rows, request, CustomerApi::addressRow)).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.customer.address.add", request -> {
            JSONObject customer = customer(request, request.get("cid"));
            checkAddress(request);
            JSONObject address = new JSONObject().put("uid", customer.optInt("uid")).put("cid", customer.optInt("id"));
            return new JSONObject().put("id", store.insert("customer_addresses", request.copyInto(address, ADDRESS_FIELDS)).optInt("id"));
        });
        server.methods.put("sonhoo.customer.address.edit", request -> {
            JSONObject address = address(request);
            checkAddress(request);
            request.copyInto(address, ADDRESS_FIELDS);
            return new JSONObject().put("id", address.optInt("id"));
        });
        server.methods.put("sonhoo.customer.address.del", request -> {
            JSONObject address = address(request);
            store.table("customer_addresses").remove(address);
            return new JSONObject().put("id", address.optInt("id"));
        });
        server.methods.put("sonhoo.customer.work.list", request -> {
            // flag is the visit's progress: 0 无, 1 出访, 2 意向, 3 报价, 4 下单, 5 成交, 6 暂时搁置.
            String uid = AccountApi.uid(accounts.user(request));
            String cid = request.opt("cid", "");
            String flag = request.opt("flag", "");
            List<JSONObject> rows = store.where("works", w -> BrowseApi.is(w, "uid", uid) && (cid.isEmpty() || BrowseApi.is(w, "cid", cid))
                    && (flag.isEmpty() || BrowseApi.is(w, "flag", flag)));
            return new JSONObject().put("list", BrowseApi.page(BrowseApi.newestFirst(rows), request, this::workRow)).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.customer.work.add", request -> {
            JSONObject customer = customer(request, request.get("cid"));
            String flag = request.get("flag");
            if (!flag.matches("[0-6]")) {
                throw new ApiServer.ApiError("请选择进度");
            }
            JSONObject work = new JSONObject().put("uid", customer.optInt("uid")).put("cid", customer.optInt("id"))
                    .put("flag", Integer.parseInt(flag)).put("content", request.get("content")).put("addtime", BrowseApi.now());
            request.copyInto(work, "address", "latitude", "longitude", "picture");
            return new JSONObject().put("id", store.insert("works", work).optInt("id"));
        });
        server.methods.put("sonhoo.customer.work.get", request -> {
            JSONObject work = work(request);
            return workRow(work).put("picture", work.optString("picture")).put("longitude", work.optString("longitude"))
                    .put("latitude", work.optString("latitude"));
        });
        server.methods.put("sonhoo.customer.work.del", request -> {
            JSONObject work = work(request);
            store.table("works").remove(work);
            return new JSONObject().put("id", work.optInt("id"));
        });
    }

    /** The request user's customer with that id. */
    private JSONObject customer(ApiServer.Request request, String id) throws ApiServer.ApiError {
        return accounts.ownRow(request, "customers", id, "该客户不存在");
    }

    private JSONObject address(ApiServer.Request request) throws ApiServer.ApiError {
        String uid = AccountApi.uid(accounts.user(request));
        String id = request.get("id");
        String cid = request.opt("cid", "");
        JSONObject address = store.first("customer_addresses", a -> BrowseApi.is(a, "id", id) && BrowseApi.is(a, "uid", uid)
                && (cid.isEmpty() || BrowseApi.is(a, "cid", cid)));
        if (address == null) {
            throw new ApiServer.ApiError("该地址不存在");
        }
        return address;
    }

    private JSONObject work(ApiServer.Request request) throws ApiServer.ApiError {
        return accounts.ownRow(request, "works", request.get("id"), "该客户拜访不存在");
    }

    private static void checkAddress(ApiServer.Request request) throws ApiServer.ApiError {
        request.get("name");
        request.get("address");
        if (request.opt("phone", "").isEmpty() && request.opt("mobile", "").isEmpty()) {
            throw new ApiServer.ApiError("联系电话不为空");
        }
    }

    /** The form's other fields; type and sortid are numbers (sortid "null" when no sort was picked). */
    private static JSONObject fill(JSONObject customer, ApiServer.Request request) throws JSONException {
        for (String key : CUSTOMER_FIELDS) {
            customer.put(key, request.opt(key, customer.optString(key)));
        }
        return customer.put("remaks", request.opt("remarks", customer.optString("remaks")))
                .put("type", request.optInt("type", customer.optInt("type"))).put("sortid", request.optInt("sortid", customer.optInt("sortid")));
    }

    /** Keeps user_info.customers in step with the user's customers. */
    private void recount(JSONObject user) throws JSONException {
        String uid = AccountApi.uid(user);
        user.put("customers", store.where("customers", c -> BrowseApi.is(c, "uid", uid)).size());
    }

    private static JSONObject customerRow(JSONObject c) throws JSONException {
        JSONObject row = new JSONObject().put("id", c.optInt("id")).put("type", c.optInt("type"));
        for (String key : new String[] {"name", "qymc", "picture", "address", "longitude", "latitude", "mobile", "email", "remaks"}) {
            row.put(key, c.optString(key));
        }
        return row;
    }

    private static JSONObject addressRow(JSONObject a) throws JSONException {
        JSONObject row = new JSONObject().put("id", a.optInt("id"));
        for (String key : ADDRESS_FIELDS) {
            row.put(key, a.optString(key));
        }
        return row;
    }

    private JSONObject workRow(JSONObject w) throws JSONException {
        JSONObject customer = store.byId("customers", w.optString("cid"));
        return new JSONObject().put("id", w.optInt("id")).put("name", customer == null ? "" : customer.optString("name"))
                .put("cid", w.optInt("cid")).put("flag", w.optInt("flag")).put("content", w.optString("content"))
                .put("address", w.optString("address")).put("addtime", w.optString("addtime"));
    }
}
