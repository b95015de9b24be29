// Part of the stand-in API server (see ApiServer): accounts — registration, login, user info,
// points, password reset and mobile change. SMS codes go to the server's log (ApiServer.sms).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Random;

class AccountApi {
    private final ApiServer server;
    private final Store store;
    private final Random random = new Random();

    AccountApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.methods.put("sonhoo.user.reg.mobile.send", request -> {
            String mobile = mobile(request);
            if (userByName(mobile) != null) {
                throw new ApiServer.ApiError("该手机号码已经注册");
            }
            return sendCode(mobile, "reg");
        });
        server.methods.put("sonhoo.user.reg.mobile", request -> {
            String mobile = mobile(request);
            checkCode(mobile, "reg", request.get("code"));
            JSONObject user = newUser(mobile, request.get("pass"), mobile, "");
            return new JSONObject().put("uid", uid(user)).put("username", mobile);
        });
        server.methods.put("sonhoo.user.add", request -> {
            String username = request.get("username");
            if (userByName(username) != null) {
                throw new ApiServer.ApiError("用户名已经存在");
            }
            JSONObject user = newUser(username, request.get("pass"), mobile(request), request.get("email"));
            return new JSONObject().put("uid", uid(user)).put("username", username);
        });
        server.methods.put("sonhoo.user.login", request -> {
            JSONObject user = userByName(request.get("username"));
            String pass = request.get("pass");
            // The app sends the MD5 of the password (the form it keeps as "pwdmd5").
            if (user == null || !(user.getString("pwdmd5").equals(pass) || user.getString("pwdmd5").equals(md5(pass)))) {
                throw new ApiServer.ApiError("10010", "用户名或密码错误");
            }
            return new JSONObject().put("uid", uid(user)).put("username", user.getString("username"))
                    .put("pwdmd5", user.getString("pwdmd5")).put("user_info", userInfo(user));
        });
        server.methods.put("sonhoo.user.info.get", request -> new JSONObject().put("user_info", userInfo(user(request))));
        server.methods.put("sonhoo.jifen.ling", request -> {
            JSONObject user = user(request);
            String today = LocalDate.now().toString();
            if (today.equals(user.optString("jifen_day"))) {
                throw new ApiServer.ApiError("今天已经领取过积分了");
            }
            user.put("jifen_day", today).put("jifen", user.optInt("jifen") + 10);
            store.insert("jifenlogs", new JSONObject().put("uid", uid(user)).put("jifen", 10)
                    .put("content", "每日领取积分").put("addtime", today));
            return new JSONObject().put("tip", "领取成功，获得10积分，现有积分" + user.getInt("jifen")).put("jifen", user.getInt("jifen"));
        });
        server.methods.put("sonhoo.user.mb.fpass.1", request -> {
            String mobile = mobile(request);
            if (store.first("users", u -> mobile.equals(u.optString("mobile"))) == null) {
                throw new ApiServer.ApiError("该手机号码没有注册");
            }
            return sendCode(mobile, "fpass");
        });
        server.methods.put("sonhoo.user.mb.fpass.2", request -> {
            String mobile = mobile(request);
            peekCode(mobile, "fpass", request.get("code"));
            return new JSONObject().put("mobile", mobile);
        });
        server.methods.put("sonhoo.user.mb.fpass.3", request -> {
            String mobile = mobile(request);
            String pass = request.get("pass");
            checkCode(mobile, "fpass", request.get("code"));
            JSONObject user = store.first("users", u -> mobile.equals(u.optString("mobile")));
            user.put("pwdmd5", md5(pass));
            return new JSONObject().put("username", user.getString("username"));
        });
        server.methods.put("sonhoo.user.mobile.edit.send", request -> {
            user(request);
            String mobile = mobile(request);
            if (store.first("users", u -> mobile.equals(u.optString("mobile"))) != null) {
                throw new ApiServer.ApiError("该手机号码已经被绑定");
            }
            return sendCode(mobile, "mobile");
        });
        server.methods.put("sonhoo.user.mobile.edit", request -> {
            JSONObject user = user(request);
            String mobile = mobile(request);
            checkCode(mobile, "mobile", request.get("code"));
            user.put("mobile", mobile);
            return new JSONObject().put("mobile", mobile);
        });
    }

    /** The logged-in user named by the request's uid. */
    JSONObject user(ApiServer.Request request) throws ApiServer.ApiError {
        JSONObject user = store.byId("users", request.get("uid"));
        if (user == null) {
            throw new ApiServer.ApiError("用户不存在，请重新登录");
        }
        return user;
    }

    /** The row of table with that id that belongs to the request's user; missing is the error otherwise. */
    JSONObject ownRow(ApiServer.Request request, String table, String id, String missing) throws ApiServer.ApiError {
        String uid = uid(user(request));
        JSONObject row = store.first(table, r -> BrowseApi.is(r, "id", id) && BrowseApi.is(r, "uid", uid));
        if (row == null) {
            throw new ApiServer.ApiError(missing);
        }
        return row;
    }

    JSONObject userByName(String name) {
        return store.first("users", u -> name.equals(u.optString("username")) || name.equals(u.optString("mobile"))
                || name.equals(u.optString("email")));
    }

    static String uid(JSONObject user) {
        return String.valueOf(user.optInt("id"));
    }

    private JSONObject newUser(String username, String pass, String mobile, String email) throws JSONException {
        JSONObject user = new JSONObject().put("username", username).put("pwdmd5", md5(pass)).put("mobile", mobile)
                .put("email", email).put("name", username).put("hubi", 0).put("money", 0).put("jifen", 0).put("type", 0)
                .put("binding", StaffApi.NONE);
        return store.insert("users", user);
    }

    /** The user record as the app's SonhooUtils.parseUser reads it. */
    static JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject().put("uid", uid(user));
        String[] texts = {"username", "user_leve", "photo", "seller_level_img", "email", "mobile", "qymc", "address",
                "fax", "name", "phone", "ch"};
        for (String key : texts) {
            info.put(key, user.optString(key));
        }
        String[] numbers = {"hubi", "jifen", "type", "binding", "users", "customers", "net_buy"};
        for (String key : numbers) {
            info.put(key, user.optInt(key));
        }
        info.put("money", user.optDouble("money", 0)).put("o2o_amount", user.optDouble("o2o_amount", 0));
        return info;
    }

    private static String mobile(ApiServer.Request request) throws ApiServer.ApiError {
        String mobile = request.get("mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new ApiServer.ApiError("手机号码不正确");
        }
        return mobile;
    }

    private JSONObject sendCode(String mobile, String purpose) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        store.table("codes").removeIf(c -> mobile.equals(c.optString("mobile")) && purpose.equals(c.optString("purpose")));
        store.insert("codes", new JSONObject().put("mobile", mobile).put("purpose", purpose).put("code", code));
        server.sms(mobile, code);
        return new JSONObject().put("mobile", mobile);
    }

    private void peekCode(String mobile, String purpose, String code) throws ApiServer.ApiError {
        if (store.first("codes", c -> mobile.equals(c.optString("mobile")) && purpose.equals(c.optString("purpose"))
                && code.equals(c.optString("code"))) == null) {
            throw new ApiServer.ApiError("验证码不正确");
        }
    }

    private void checkCode(String mobile, String purpose, String code) throws ApiServer.ApiError {
        peekCode(mobile, purpose, code);
        store.table("codes").removeIf(c -> mobile.equals(c.optString("mobile")) && purpose.equals(c.optString("purpose")));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
