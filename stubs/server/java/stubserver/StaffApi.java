// Part of the stand-in API server (see ApiServer): a shop's staff — roles, staff list, invitations and applications
// to bind a user to a shop (table "bindings"), the answers to them, and the user's own name.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

class StaffApi {
    /** A user's role is its `binding`: 0 salesman, 1 delivery person, 2 supervisor, 3 shop manager, -1 none. */
    static final int SALESMAN = 0, DELIVERY = 1, SUPERVISOR = 2, MANAGER = 3, NONE = -1;

    private final ApiServer server;
    private final Store store;
    private final AccountApi accounts;
    private final Random random = new Random();

    StaffApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountApi(server);
    }

    void register() {
        server.methods.put("sonhoo.shop.user.list", request -> {
            // type 1 when picking a delivery person for an order.
            String shop = managedShop(accounts.user(request));
            String type = request.opt("type", "");
            List<JSONObject> rows = store.where("users", u -> BrowseApi.is(u, "shop_uid", shop)
                    && (type.isEmpty() || BrowseApi.is(u, "binding", type)));
            return new JSONObject().put("list", BrowseApi.page(rows, request, StaffApi::staffRow)).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.shop.user.del", request -> {
            String shop = managedShop(byId(request.get("gsid")));
            JSONObject staff = byId(request.get("uid"));
            if (!BrowseApi.is(staff, "shop_uid", shop)) {
                throw new ApiServer.ApiError("该用户不是您店铺的员工");
            }
            staff.put("binding", NONE).remove("shop_uid");
            recountStaff(shop);
            return new JSONObject().put("uid", AccountApi.uid(staff));
        });
        server.methods.put("sonhoo.shop.to.user.binding", request -> {
            // The shop invites a user by account name; type 0 salesman, 1 delivery person.
            String shop = managedShop(byId(request.get("gsid")));
            JSONObject user = accounts.userByName(request.get("name"));
            if (user == null) {
                throw new ApiServer.ApiError("该用户不存在");
            }
            return invite(shop, user, "shop", role(request));
        });
        server.methods.put("sonhoo.shop.reg.user.binding", request -> {
            // The shop invites by mobile; a mobile with no account gets one (user name = mobile, the password by SMS).
            String shop = managedShop(byId(request.get("gsid")));
            String mobile = request.get("mobile");
            if (!mobile.matches("1[0-9]{10}")) {
                throw new ApiServer.ApiError("手机号码不正确");
            }
            int type = role(request);
            JSONObject user = accounts.userByName(mobile);
            if (user == null) {
                String pass = String.format("%06d", random.nextInt(1000000));
                user = store.insert("users", new JSONObject().put("username", mobile).put("pwdmd5", AccountApi.md5(pass))
                        .put("mobile", mobile).put("email", "").put("name", request.opt("name", mobile)).put("hubi", 0).put("money", 0)
                        .put("jifen", 0).put("type", 0).put("binding", NONE));
                server.sms(mobile, pass);
            }
            return invite(shop, user, "shop", type);
        });
        server.methods.put("sonhoo.user.to.shop.binding", request -> {
            // A user applies to the shop of a manager named by account name.
            JSONObject user = accounts.user(request);
            JSONObject manager = accounts.userByName(request.get("username"));
            if (manager == null || !isManager(manager)) {
                throw new ApiServer.ApiError("没有找到该公司的店铺，请确认公司的用户名");
            }
            return invite(AccountApi.uid(manager), user, "user", role(request));
        });
        server.methods.put("sonhoo.user.check.list", request -> {
            // The shops' invitations waiting for this user's answer.
            String uid = AccountApi.uid(accounts.user(request));
            List<JSONObject> rows = store.where("bindings", b -> BrowseApi.is(b, "uid", uid) && BrowseApi.is(b, "from", "shop")
                    && BrowseApi.is(b, "flag", "0"));
            return new JSONObject().put("list", BrowseApi.page(rows, request, b -> {
                JSONObject manager = store.byId("users", b.optString("gsid"));
                JSONObject company = store.first("companies", c -> BrowseApi.is(c, "uid", b.optString("gsid")));
                return requestRow(b, b.optString("gsid"), company != null ? company.optString("qymc") : manager.optString("qymc"),
                        company != null ? company.optString("mobile") : manager.optString("mobile"));
            })).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.shop.check.list", request -> {
            // The users' applications waiting for this shop's answer.
            String shop = managedShop(accounts.user(request));
            List<JSONObject> rows = store.where("bindings", b -> BrowseApi.is(b, "gsid", shop) && BrowseApi.is(b, "from", "user")
                    && BrowseApi.is(b, "flag", "0"));
            return new JSONObject().put("list", BrowseApi.page(rows, request, b -> {
                JSONObject user = store.byId("users", b.optString("uid"));
                return requestRow(b, b.optString("uid"), user.optString("name"), user.optString("mobile"));
            })).put("total_results", rows.size());
        });
        server.methods.put("sonhoo.o2o.user.flag", request -> {
            String uid = AccountApi.uid(accounts.user(request));
            return answer(pending(request, b -> BrowseApi.is(b, "uid", uid) && BrowseApi.is(b, "from", "shop")), request);
        });
        server.methods.put("sonhoo.o2o.shop.flag", request -> {
            String shop = managedShop(accounts.user(request));
            return answer(pending(request, b -> BrowseApi.is(b, "gsid", shop) && BrowseApi.is(b, "from", "user")), request);
        });
        server.methods.put("sonhoo.user.edit", request -> {
            JSONObject user = accounts.user(request);
            user.put("name", request.get("name")).put("ch", request.opt("ch", user.optString("ch")));
            return new JSONObject().put("uid", AccountApi.uid(user)).put("name", user.getString("name")).put("ch", user.optString("ch"));
        });
    }

    static boolean isManager(JSONObject user) {
        int binding = user.optInt("binding", NONE);
        return binding == MANAGER || binding == NONE && user.optInt("net_buy") == 1;
    }

    /** The uid of the shop the user belongs to (a manager's own), "" when none. */
    static String shopOf(JSONObject user) {
        return isManager(user) ? AccountApi.uid(user) : user.optString("shop_uid", "");
    }

    /** The shop the user runs as its manager or supervisor. */
    static String managedShop(JSONObject user) throws ApiServer.ApiError {
        if (!isManager(user) && !(user.optInt("binding", NONE) == SUPERVISOR && !shopOf(user).isEmpty())) {
            throw new ApiServer.ApiError("您不是店铺管理员或主管");
        }
        return shopOf(user);
    }

    private JSONObject byId(String uid) throws ApiServer.ApiError {
        JSONObject user = store.byId("users", uid);
        if (user == null) {
            throw new ApiServer.ApiError("用户不存在");
        }
        return user;
    }

    private static int role(ApiServer.Request request) throws ApiServer.ApiError {
        String type = request.opt("type", "0");
        if (!type.equals("0") && !type.equals("1")) {
            throw new ApiServer.ApiError("员工类型不正确");
        }
        return Integer.parseInt(type);
    }

    private JSONObject invite(String shop, JSONObject user, String from, int type) throws Exception {
        String uid = AccountApi.uid(user);
        if (uid.equals(shop)) {
            throw new ApiServer.ApiError("不能绑定自己的店铺");
        }
        if (!shopOf(user).isEmpty()) {
            throw new ApiServer.ApiError("该用户已经绑定了店铺");
        }
        if (store.first("bindings", b -> BrowseApi.is(b, "gsid", shop) && BrowseApi.is(b, "uid", uid)
                && BrowseApi.is(b, "flag", "0")) != null) {
            throw new ApiServer.ApiError("已经有等待审核的绑定申请");
        }
        JSONObject binding = store.insert("bindings", new JSONObject().put("gsid", Integer.parseInt(shop)).put("uid", Integer.parseInt(uid))
                .put("type", type).put("from", from).put("flag", 0).put("addtime", BrowseApi.now()));
        return new JSONObject().put("id", binding.optInt("id"));
    }

    private JSONObject pending(ApiServer.Request request, Predicate<JSONObject> mine) throws ApiServer.ApiError {
        String id = request.get("id");
        JSONObject binding = store.first("bindings", b -> BrowseApi.is(b, "id", id) && mine.test(b));
        if (binding == null || binding.optInt("flag") != 0) {
            throw new ApiServer.ApiError("该绑定申请不存在或已经处理");
        }
        return binding;
    }

    /** flag 1 binds the user to the shop in the asked role, -1 refuses. */
    private JSONObject answer(JSONObject binding, ApiServer.Request request) throws Exception {
        String flag = request.get("flag");
        if (!flag.equals("1") && !flag.equals("-1")) {
            throw new ApiServer.ApiError("审核状态不正确");
        }
        if (flag.equals("1")) {
            JSONObject user = byId(binding.optString("uid"));
            if (!shopOf(user).isEmpty()) {
                throw new ApiServer.ApiError("该用户已经绑定了店铺");
            }
            user.put("binding", binding.optInt("type")).put("shop_uid", binding.optInt("gsid"));
            recountStaff(binding.optString("gsid"));
        }
        binding.put("flag", Integer.parseInt(flag)).put("checktime", BrowseApi.now());
        return new JSONObject().put("id", binding.optInt("id")).put("flag", binding.optInt("flag"));
    }

    /** Keeps the manager's staff count (user_info.users) in step with the staff. */
    private void recountStaff(String shop) throws JSONException {
        JSONObject manager = store.byId("users", shop);
        if (manager != null) {
            manager.put("users", store.where("users", u -> BrowseApi.is(u, "shop_uid", shop)).size());
        }
    }

    private static JSONObject staffRow(JSONObject user) throws JSONException {
        return new JSONObject().put("uid", AccountApi.uid(user)).put("name", user.optString("name"))
                .put("type", user.optInt("binding")).put("mobile", user.optString("mobile"));
    }

    private static JSONObject requestRow(JSONObject binding, String uid, String name, String mobile) throws JSONException {
        return new JSONObject().put("id", binding.optInt("id")).put("uid", uid).put("name", name).put("mobile", mobile)
                .put("type", binding.optInt("type"));
    }
}
