/*
 * Drives the app's product screens end to end under Robolectric against a server whose data lives
 * in server.store. Each test first inserts users, companies, products and comments through the
 * static helpers, then starts the app, reaches a product by search or by the side menu, and checks
 * what the screens show and what rows the store gains or loses. Every read or write of the store
 * here happens inside synchronized(server.store), so these accesses all hold the store's monitor.
 * The helpers give each row a unique name, so tests sharing one store never find each other's
 * products.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.model.Product;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/** Product detail, description and photos, comments, cart and 订货, favourite, buy now. */
public class ProductJobsTest extends AppTest {
    /**
     * Counter appended by unique(); it grows on every call, so two calls that read the same
     * nanoTime remainder still give different words.
     */
    private static int serial;

    /** A word no other test's data holds. */
    static String unique(String word) {
        // Concatenation runs left to right, so the numbers are appended as text and not added:
        // word "u", remainder 123456 and serial 7 give "uj91234567".
        return word + "j9" + System.nanoTime() % 1000000 + (serial++);
    }

    /** A new user of the stand-in server (password 123456); binding -1 is no shop. */
    static JSONObject user(String name, int binding) throws Exception {
        // The same tag is the username and the local part of the email, so tests log in with this
        // tag and not with the display name.
        String tag = unique("u");
        synchronized (server.store) {
            // The mobile is "137" plus nanoTime/1000 modulo 100000000, zero-padded to eight
            // digits, so a remainder of 42 gives "13700000042". Callers read "id" from the
            // returned object, so insert must fill it in.
            return server.store.insert("users", new JSONObject().put("username", tag).put("pwdmd5", "e10adc3949ba59abbe56e057f20f883e")
                    .put("mobile", "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000)).put("email", tag + "@example.com")
                    .put("name", name).put("qymc", "").put("address", "").put("phone", "").put("hubi", 0).put("money", 0).put("jifen", 0)
                    .put("type", 1).put("binding", binding));
        }
    }

    /** A seller: a user with its company (shop). */
    static JSONObject seller(String company) throws Exception {
        // The company's user has binding -1 and a name built from the company name.
        JSONObject user = user("经理" + company, -1);
        synchronized (server.store) {
            // The company is tied to its user through uid; its name and bus_address are what the
            // detail test expects in the seller block.
            server.store.insert("companies", new JSONObject().put("uid", user.getInt("id")).put("qymc", company).put("sortid", 1)
                    .put("typeid", 101).put("products", "车床,铣床").put("people", "80").put("type", "私营企业").put("mode", "生产加工")
                    .put("reg_address", "苏州市").put("bus_address", "苏州市工业园区星湖街8号").put("business_num", "320500000000901")
                    .put("linkname", "钱经理").put("phone", "0512-60000901").put("mobile", "13900000901").put("fax", "0512-60000902")
                    .put("address", "苏州市工业园区星湖街8号").put("post", "215000").put("about", "<p>专业生产机床。</p>")
                    .put("logo", "http://pic3.example/upfiles/j9logo.jpg").put("cert_aut", 3).put("cert_base", 1).put("cert_other", 2));
        }
        // Returns the user, not the company, because product() and CompanyMessageActivity's extra
        // both use the user's id.
        return user;
    }

    /**
     * Inserts a product owned by the seller's user. Price 0 is shown as 面议, and netBuy 1 shows
     * both bottom buttons, while 0 hides the left one, as
     * productDetailShowsPriceStockDatesCommentsSellerAndItsButtons asserts. Stock 20, sales 3,
     * norm and the two properties feed the expected detail strings; for example the norm "最大回转直径
     * 400mm" appears as "规格:最大回转直径400mm", without its space.
     */
    static JSONObject product(JSONObject seller, String name, double price, int netBuy) throws Exception {
        synchronized (server.store) {
            return server.store.insert("products", new JSONObject().put("uid", seller.getInt("id")).put("productname", name)
                    .put("price", price).put("total_num", 20).put("sales", 3).put("norm", "最大回转直径 400mm").put("item_no", "CK")
                    .put("classid", 1).put("class2id", 101).put("net_buy", netBuy).put("freight", 10.0)
                    .put("picture", "http://pic3.example/upfiles/j9.jpg").put("content", "<p>" + name + "，床身导轨淬火。</p>")
                    .put("addtime", "2026-12-01 09:30:00").put("starttime", "2026-12-01").put("endtime", "2027-12-01")
                    .put("properties", new JSONArray().put(new JSONObject().put("title", "品牌").put("value", "示例"))
                            .put(new JSONObject().put("title", "电机功率").put("value", "7.5kW"))));
        }
    }

    /**
     * Every comment gets uid 2 and the same addtime; only username, rating and content change from
     * call to call.
     */
    static void comment(JSONObject product, String username, int rating, String content) throws Exception {
        synchronized (server.store) {
            server.store.insert("comments", new JSONObject().put("product_id", product.getInt("id")).put("uid", 2).put("username", username)
                    .put("rating", rating).put("content", content).put("addtime", "2026-12-05 10:00:00"));
        }
    }

    /** Searches the product by its name from the side menu's search screen, opens it from the list and waits until it is shown. */
    static Product_detailActivity openProduct(MainTabActivity main, String name) {
        // Index 4 of the side menu is the search screen.
        Fragment search = menu(main, 4);
        ((TextView) in(search, R.id.et_search)).setText(name);
        in(search, R.id.bt_right).performClick();
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Exactly one row is expected because the name is unique; a second match would keep this
        // wait from ever succeeding.
        waitUntil("search result " + name, () -> rows(rows) == 1);
        tapIn(row(rows, 0), R.id.line_product1);
        return shown(follow(list, Product_detailActivity.class), name);
    }

    /** Waits until the detail screen shows the product and its properties. */
    static Product_detailActivity shown(Product_detailActivity detail, String name) {
        // Both checks are needed: the name can show before the property block turns visible, and
        // the callers assert on the properties and the buttons too.
        waitUntil("product " + name, () -> name.equals(text(detail, R.id.tv_producname))
                && detail.findViewById(R.id.tv_product_property).getVisibility() == View.VISIBLE);
        return detail;
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads the first carts row for this user, product and type, and returns its quantity. A
     * missing row gives 0, so 0 means "no row" as well as an empty row. Type 0 is the ordinary
     * cart and type 1 is the shop's 订货 cart.
     */
    static int carts(JSONObject user, JSONObject product, int type) {
        synchronized (server.store) {
            JSONObject cart = server.store.first("carts", c -> c.optInt("uid") == user.optInt("id")
                    && c.optInt("product_id") == product.optInt("id") && c.optInt("type") == type);
            return cart == null ? 0 : cart.optInt("quantity");
        }
    }

    // The detail of a priced product and of a 面议 one, their seller block and buttons; a product gone from the shelf.
    @Test
    public void productDetailShowsPriceStockDatesCommentsSellerAndItsButtons() throws Exception {
        String name = unique("车床");
        JSONObject seller = seller(name + "机床厂");
        JSONObject priced = product(seller, name + "CK6140", 68000, 1);
        // Price 0 and netBuy 0: the 面议 case that shows only the message button.
        product(seller, name + "包装机", 0, 0);
        // Kept so it can be removed after the search list has shown it.
        JSONObject gone = product(seller, name + "旧款", 100, 1);
        comment(priced, "buyer01", 1, "精度很好");
        comment(priced, "buyer01", 1, "发货快");
        comment(priced, "buyer01", -1, "说明书缺页");

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "CK6140");
        assertEquals("产品详情", text(detail, R.id.tv_title));
        // The price is shown as a double, so 68000 becomes "68000.0" after the ￥ sign.
        assertEquals("￥68000.0", text(detail, R.id.tv_price));
        assertEquals("供应数量:20\n销量:3\n规格:最大回转直径400mm", text(detail, R.id.tv_productinfo));
        assertEquals("发布时间:2026-12-01 09:30:00\n发布日期:2026-12-01\n结束时间2027-12-01", text(detail, R.id.tv_addtime));
        assertEquals("品牌:示例\n电机功率:7.5kW\n", text(detail, R.id.tv_product_property));
        // The count covers all three comments, whatever their rating.
        assertEquals("3", text(detail, R.id.tv_commentcount));
        assertEquals(name + "机床厂\n企业地址:\n苏州市工业园区星湖街8号", text(detail, R.id.tv_company_intro));
        // Sold online (net_buy 1): cart and buy buttons.
        assertEquals(View.VISIBLE, visibility(detail, R.id.bt_tabbarleft));
        assertEquals(View.VISIBLE, visibility(detail, R.id.bt_tabbarright));

        // 面议 and not sold online: only the message button, which writes to the seller.
        detail = openProduct(main, name + "包装机");
        assertEquals("面议", text(detail, R.id.tv_price));
        assertEquals("0", text(detail, R.id.tv_commentcount));
        assertEquals(View.GONE, visibility(detail, R.id.bt_tabbarleft));
        assertEquals(View.VISIBLE, visibility(detail, R.id.bt_tabbarright));
        click(detail, R.id.bt_tabbarright);
        CompanyMessageActivity message = follow(detail, CompanyMessageActivity.class);
        // The message screen gets the seller's user id as a String extra under "CSERLLERID".
        assertEquals(seller.getString("id"), message.getIntent().getStringExtra("CSERLLERID"));

        // A product taken off the shelf after the list showed it.
        Fragment search = menu(main, 4);
        ((TextView) in(search, R.id.et_search)).setText(name + "旧款");
        in(search, R.id.bt_right).performClick();
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        waitUntil("search result", () -> rows(rows) == 1);
        // The row is removed while the list on screen still holds it, so the tap below opens a
        // product the server no longer has.
        synchronized (server.store) {
            // Matches by reference against the object insert returned.
            server.store.remove("products", p -> p == gone);
        }
        row(rows, 0).findViewById(R.id.line_product1).performClick();
        follow(list, Product_detailActivity.class);
        // The detail screen opens and then reports the missing product with this toast.
        waitForToast("该产品不存在或已下架");
    }

    /** A small picture the stand-in server serves; returns its URL. */
    static String picture(String name) throws Exception {
        // A new TYPE_INT_RGB image starts all black; only its size and PNG encoding matter here.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        synchronized (server.store) {
            // putFile returns a path, which is prefixed with the same host the product rows use so
            // the app fetches it from the test server.
            return "http://pic3.example" + server.store.putFile(name, bytes.toByteArray());
        }
    }

    // The description opens as HTML; the photo opens full screen and shows the picture once it has arrived.
    @Test
    public void descriptionAndFullScreenPhoto() throws Exception {
        String name = unique("铣床");
        JSONObject seller = seller(name + "机械");
        JSONObject made = product(seller, name + "X6132", 32000, 1);
        String url = picture("x6132.png");
        synchronized (server.store) {
            // Points the product's picture at the served PNG before the app starts, so the detail
            // screen loads real bytes.
            made.put("picture", url);
        }
        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "X6132");
        click(detail, R.id.line_product_intro);
        ProductContentActivity content = follow(detail, ProductContentActivity.class);
        assertEquals("产品简介", text(content, R.id.tv_title));
        WebView web = (WebView) content.findViewById(R.id.webviewProduct);
        // The description HTML reaches the WebView through loadDataWithBaseURL, unchanged from the
        // product's content field.
        assertEquals("<p>" + name + "X6132，床身导轨淬火。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // The photo, once it has arrived on the detail screen, opens full screen.
        ImageView image = (ImageView) detail.findViewById(R.id.imageView);
        // The ImageView first shows the to_load placeholder; the wait ends once any other drawable
        // replaces it.
        waitUntil("the picture", () -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.to_load);
        click(detail, R.id.imageView);
        PhotoViewPagerActivity photos = follow(detail, PhotoViewPagerActivity.class);
        // The full-screen screen gets the Product as a Parcelable extra whose tags hold the one
        // picture URL.
        Product passed = photos.getIntent().getParcelableExtra("product");
        assertEquals(java.util.Collections.singletonList(url), passed.getTags());
        ViewPager pager = pagerOf(photos);
        assertEquals(1, pager.getAdapter().getCount());
        // drawables[0] must already be filled, since the picture had arrived on the detail screen
        // before the tap.
        assertNotNull(photos.drawables[0]);
        assertTrue(pager.getChildAt(0) instanceof uk.co.senab.photoview.PhotoView);
        // The page shows the very Drawable the activity stored, not a new load of it.
        assertSame(photos.drawables[0], ((ImageView) pager.getChildAt(0)).getDrawable());

        // A photo whose download ends after its page is shown appears once it comes.
        byte[] png = server.store.file(picture("x5032.png").replace("http://pic3.example", ""));
        // Port 0 lets the system pick a free port; closing the socket at the end of the block
        // makes accept throw, which ends answerLate's loop.
        try (ServerSocket slow = new ServerSocket(0)) {
            CountDownLatch arrive = new CountDownLatch(1);
            // The server thread starts before the screen opens, so the app's request is accepted
            // but left unanswered until the latch is released.
            new Thread(() -> answerLate(slow, png, arrive)).start();
            Product late = new Product();
            late.setTags(java.util.Collections.singletonList("http://127.0.0.1:" + slow.getLocalPort() + "/x5032.png"));
            PhotoViewPagerActivity opened = start(PhotoViewPagerActivity.class,
                    new Intent(detail, PhotoViewPagerActivity.class).putExtra("product", late));
            frames();
            ImageView page = (ImageView) pagerOf(opened).getChildAt(0);
            // The response is still held, so the page must show the placeholder.
            assertEquals(R.drawable.to_load, shadowOf(page.getDrawable()).getCreatedFromResId());
            // Releases every handler blocked in await, so the held response is written.
            arrive.countDown();
            // drawables[0] is filled when the download completes; frames() then lets the page pick
            // it up.
            waitUntil("the late photo", () -> opened.drawables[0] != null);
            frames();
            assertSame(opened.drawables[0], ((ImageView) pagerOf(opened).getChildAt(0)).getDrawable());
        }
    }

    /** Answers each request on the socket with the picture once `arrive` is released. */
    private static void answerLate(ServerSocket slow, byte[] png, CountDownLatch arrive) {
        // Each accepted socket is served on its own thread, so the accept loop keeps taking new
        // connections while earlier ones wait on the latch.
        try {
            while (true) {
                Socket socket = slow.accept();
                new Thread(() -> {
                    // The request is never read; every connection gets the same PNG once the latch
                    // opens.
                    try (Socket client = socket) {
                        arrive.await();
                        OutputStream out = client.getOutputStream();
                        // An HTTP/1.0 header with Content-Length tells the client where the body
                        // ends, and closing the socket afterwards ends the response.
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                        out.write(png);
                    } catch (Exception ignored) {
                        // the app hung up
                    }
                }).start();
            }
        } catch (IOException closed) {
            // the test is over
        }
    }

    static ViewPager pagerOf(Activity activity) {
        // Takes the first child of the content frame and casts it, so the activity's content view
        // must be the ViewPager itself or this throws ClassCastException.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewPager) content;
    }

    // Comments page by 40 with user, text and time; "more" adds the rest; a product without comments shows the empty view.
    @Test
    public void commentsPageBy40() throws Exception {
        String name = unique("钻床");
        JSONObject seller = seller(name + "工具");
        JSONObject rated = product(seller, name + "Z4025", 1500, 1);
        product(seller, name + "Z3050", 9800, 1);
        // Ratings cycle through i % 3 - 1: i = 1 gives 0, 2 gives 1 and 3 gives -1, so all three
        // values appear among the 41 comments.
        for (int i = 1; i <= 41; i++) {
            comment(rated, "买家" + i, i % 3 - 1, "评价" + i);
        }

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "Z4025");
        assertEquals("41", text(detail, R.id.tv_commentcount));
        click(detail, R.id.line_comment);
        ProductCommentActivity comments = follow(detail, ProductCommentActivity.class);
        assertEquals("评论列表", text(comments, R.id.tv_title));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // A page holds 40 comments, so the 41st is left for the "more" button.
        waitUntil("first page", () -> rows(list) == 40);
        // Newest first: comment 41 (rating 41 % 3 - 1 = 1).
        View first = row(list, 0);
        assertEquals("评价41", textIn(first, R.id.coment_info));
        assertEquals("买家41", textIn(first, R.id.coment_manId));
        assertEquals("2026-12-05 10:00:00", textIn(first, R.id.coment_date));
        View more = moreButton(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page brings the one remaining comment; the last row is comment 1, the oldest.
        waitUntil("second page", () -> rows(list) == 41);
        assertEquals("评价1", textIn(row(list, 40), R.id.coment_info));
        // With no further page the "more" button hides, and the empty view stays hidden because
        // rows exist.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.GONE, comments.emptyView.getVisibility());

        detail = openProduct(main, name + "Z3050");
        click(detail, R.id.line_comment);
        ProductCommentActivity none = follow(detail, ProductCommentActivity.class);
        // With no comments, the list stays at zero rows and the empty view turns visible.
        waitUntil("empty view", () -> none.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, rows((ListView) none.findViewById(R.id.listview)));
    }

    // Logged out, the cart button asks for a login, then adds the product; the cart screen then holds it.
    @Test
    public void addToCartThroughLoginThenTheCartHoldsIt() throws Exception {
        String name = unique("砂轮");
        JSONObject seller = seller(name + "磨具");
        JSONObject made = product(seller, name + "PA60", 45, 1);
        JSONObject buyer = user("孙采购", -1);

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "PA60");
        // Logged out, the cart button starts the login screen for a result instead of adding.
        click(detail, R.id.bt_tabbarleft);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(detail).peekNextStartedActivityForResult();
        // LoginType 3 marks a login asked for by the cart button; buy now uses 2.
        assertEquals(3, asked.intent.getIntExtra("LoginType", 0));
        assertEquals(0, carts(buyer, made, 0));
        LoginActivity login = logInOn(detail, buyer.getString("username"));
        // The login's result is handed back to the detail screen by hand through Robolectric's
        // receiveResult, which then adds the product.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitForToast("加入购物车成功");
        assertEquals(1, carts(buyer, made, 0));
        // Once more adds to the quantity.
        ShadowToast.reset();
        click(detail, R.id.bt_tabbarleft);
        waitForToast("加入购物车成功");
        // The same cart row is raised to 2; carts() reads the first matching row, so a second row
        // would leave this at 1.
        assertEquals(2, carts(buyer, made, 0));

        // The side menu's cart lists it under the seller's shop.
        shownAgain(main);
        // Index 5 of the side menu is the cart.
        Fragment cart = menu(main, 5);
        ListView shops = listOf(cart);
        waitUntil("the cart", () -> rows(shops) == 1);
        // Each shop row holds its own nested list of that shop's products.
        ListView items = (ListView) row(shops, 0).findViewById(R.id.listview);
        assertEquals(name + "PA60", textIn(row(items, 0), R.id.tv_productname));
    }

    // The favourite button needs a logged-in user; it favourites once, a second time the server refuses.
    @Test
    public void favouriteAProductWhenLoggedIn() throws Exception {
        String name = unique("台钻");
        JSONObject seller = seller(name + "电动工具");
        JSONObject made = product(seller, name + "Z516", 260, 1);
        JSONObject buyer = user("周采购", -1);

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "Z516");
        click(detail, R.id.bt_right);
        // Runs all pending main-thread work, so the checks below see whatever the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the favourite button neither opens a screen nor shows a toast.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // login returns a new main screen, so the product is opened again from it.
        main = login(buyer.getString("username"), "123456");
        detail = openProduct(main, name + "Z516");
        click(detail, R.id.bt_right);
        waitForToast("收藏成功");
        synchronized (server.store) {
            // The favourite is stored as a collects row keyed by user and product.
            assertNotNull(server.store.first("collects", c -> c.optInt("uid") == buyer.optInt("id") && c.optInt("product_id") == made.optInt("id")));
        }
        click(detail, R.id.bt_right);
        // The second favourite is refused with this toast.
        waitForToast("您已经收藏过该产品");
    }

    // Buy now opens the order screen with the product; logged out it goes through the login first.
    @Test
    public void buyNowOpensTheOrderScreenThroughLoginWhenLoggedOut() throws Exception {
        String name = unique("虎钳");
        JSONObject seller = seller(name + "夹具");
        JSONObject made = product(seller, name + "QH160", 180, 1);
        JSONObject buyer = user("郑采购", -1);

        MainTabActivity main = startApp();
        Product_detailActivity detail = openProduct(main, name + "QH160");
        click(detail, R.id.bt_tabbarright);
        // Unlike the cart button, buy now starts the login without asking for a result.
        Intent asked = shadowOf(detail).peekNextStartedActivity();
        assertEquals(2, asked.getIntExtra("LoginType", 0));
        LoginActivity login = logInOn(detail, buyer.getString("username"));
        // After logging in, the login screen itself opens the order screen.
        Cart_OrderActivity order = follow(login, Cart_OrderActivity.class);
        // CBUY set to true marks an order started from buy now.
        assertTrue(order.getIntent().getBooleanExtra("CBUY", false));
        List<Product> products = order.getIntent().getParcelableArrayListExtra("cart_to_order");
        assertEquals(1, products.size());
        // The parcelled Product carries the name in category, the product id as a String in brand,
        // the sales status in onSaleStatus and the price in price.
        assertEquals(name + "QH160", products.get(0).getCategory());
        assertEquals(made.getString("id"), products.get(0).getBrand());
        assertEquals(1, products.get(0).getOnSaleStatus());
        assertEquals(180.0, products.get(0).getPrice(), 0);

        // Logged in, it goes straight to the order screen.
        click(detail, R.id.bt_tabbarright);
        // Now logged in, the same button opens the order screen directly from the detail screen.
        order = follow(detail, Cart_OrderActivity.class);
        products = order.getIntent().getParcelableArrayListExtra("cart_to_order");
        assertEquals(name + "QH160", products.get(0).getCategory());
    }

    // The detail, cart and buy now for a shop's own product: its staff (binding 0) get 订货 and 立即下单; 订货 fills the shop's
    // order cart (type 1) and 立即下单 opens the shop order screen.
    @Test
    public void shopStaffOrderGoodsAndOrderAtOnce() throws Exception {
        String name = unique("电缆");
        JSONObject shop = seller(name + "电工");
        JSONObject made = product(shop, name + "YJV", 35, 1);
        // Binding 0 marks the user as shop staff, unlike the -1 users elsewhere.
        JSONObject staff = user("韩业务", 0);
        synchronized (server.store) {
            // shop_uid ties the staff user to the shop's user id.
            staff.put("shop_uid", shop.getInt("id"));
        }

        MainTabActivity main = login(staff.getString("username"), "123456");
        // The menu's 订货 row lists the shop's products.
        Fragment goods = menu(main, 1, 0, 9);
        ListView list = listOf(goods);
        waitUntil("the shop's products", () -> rows(list) == 1);
        row(list, 0).performClick();
        Product_detailActivity detail = shown(follow(main, Product_detailActivity.class), name + "YJV");
        // The seller block is hidden for the shop's own product, while the bottom buttons change
        // their labels.
        assertEquals(View.GONE, visibility(detail, R.id.line_company));
        assertEquals(View.VISIBLE, visibility(detail, R.id.bt_tabbarleft));
        assertEquals("订货", text(detail, R.id.bt_tabbarleft));
        assertEquals("立即下单", text(detail, R.id.bt_tabbarright));

        click(detail, R.id.bt_tabbarleft);
        waitForToast("订货成功");
        // 订货 writes a type 1 cart row and leaves the ordinary type 0 cart empty.
        assertEquals(1, carts(staff, made, 1));
        assertEquals(0, carts(staff, made, 0));

        click(detail, R.id.bt_tabbarright);
        // 立即下单 opens the shop order screen instead of Cart_OrderActivity.
        com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity order =
                follow(detail, com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity.class);
        List<Product> products = order.getIntent().getParcelableArrayListExtra("cart_to_order");
        assertEquals(name + "YJV", products.get(0).getCategory());
        // The product is passed the same way as by buy now: name in category and id in brand.
        assertEquals(made.getString("id"), products.get(0).getBrand());
    }
}
