/*
 * Drives the product-management screens end to end under Robolectric against the test server
 * reached through server.store. Each test seeds users and products, logs in, opens the list, acts
 * on the screens, then checks both the widgets and the stored rows. The product helper seeds rows,
 * and openProducts reaches the list from the account screen. Background loads, deletes and uploads
 * are awaited with waitUntil or waitForToast before asserting.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMUpdateActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The seller's products (list, paging, delete), adding one with a photo, editing it, changing its photo. */
public class MyProductJobsTest extends AppTest {

    /**
     * Inserts a product owned by the seller's id with zero sales and a fixed picture and returns
     * the stored row; the list later shows price as 单价 and total_num as 库存.
     */
    static JSONObject product(JSONObject seller, String name, double price, int stock) throws Exception {
        return server.store.insert("products", new JSONObject().put("uid", seller.getInt("id")).put("productname", name).put("price", price)
                .put("total_num", stock).put("sales", 0).put("picture", "http://pic3.example/upfiles/j13.jpg"));
    }

    /** Opens the account screen (the side menu's top area) and taps its 产品管理 icon. */
    static void openProducts(MainTabActivity main) {
        tapView(accountHub(main), R.id.tv_productM);
    }

    // Only company users manage products; the list pages by 20 and a product is deleted after confirming.
    @Test
    public void myProductsPageAndDelete() throws Exception {
        // The second argument picks the user kind: the 0 user is refused the product screens
        // below, while the 1 user reaches them.
        JSONObject buyer = newUser("陈个人", 0);
        JSONObject seller = newUser("褚厂长", 1);
        // Twenty-one products, one more than a page, so the list needs a second page; product i
        // gets price 10 + i and stock 100 + i.
        for (int i = 1; i <= 21; i++) {
            product(seller, "阀门" + i, 10 + i, 100 + i);
        }

        MainTabActivity buyerMain = login(buyer.getString("username"), "123456");
        openProducts(buyerMain);
        assertEquals("您需要去示例网完善公司详细资料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buyerMain).getNextStartedActivity());

        MainTabActivity main = login(seller.getString("username"), "123456");
        openProducts(main);
        SonhooProductMActivity products = follow(main, SonhooProductMActivity.class);
        ListView list = listOf(products);
        // The first page holds 20 rows, while the title counts all 21 on the server.
        waitUntil("my products", () -> rows(list) == 20);
        assertEquals("共21件产品", text(products, R.id.tv_title));
        // Newest first: row 0 is product 21, so its price 10 + 21 shows as 31.0 and its stock 100
        // + 21 as 121.
        assertEquals("阀门21", texts(list, R.id.tv_productname).get(0));
        assertEquals("单价:￥31.0", texts(list, R.id.tv_price).get(0));
        assertEquals("库存:121", texts(list, R.id.tv_sale).get(0));
        // The next page holds only the oldest product; with all 21 loaded the more button hides.
        products.moreButton.performClick();
        waitUntil("the second page", () -> rows(list) == 21);
        assertEquals("阀门1", texts(list, R.id.tv_productname).get(20));
        assertEquals(View.GONE, products.moreButton.getVisibility());

        // 编辑 shows each row's edit bar; 删除 asks, then removes the product here and on the server.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.relative_edit).getVisibility());
        // The title's right button toggles edit mode, and its label turns to 确定 while editing.
        click(products, R.id.bt_right);
        assertEquals("确定", text(products, R.id.bt_right));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.relative_edit).getVisibility());
        // Row 1 is 阀门20, the second newest.
        tapIn(row(list, 1), R.id.bt_delete);
        assertEquals("确定删除该商品", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // The row is dropped from the list without a reload, leaving 20 rows with 阀门19 moved up to
        // position 1.
        assertEquals(20, rows(list));
        assertEquals("阀门19", texts(list, R.id.tv_productname).get(1));
        // The server row is gone too, looked up by seller id and name.
        assertNull(server.store.first("products", p -> p.optInt("uid") == seller.optInt("id") && "阀门20".equals(p.optString("productname"))));
    }

    // Add a product with a photo (its checks first), edit its name, price and stock, then change its photo.
    @Test
    public void addsAProductWithAPhotoEditsItAndChangesItsPhoto() throws Exception {
        JSONObject seller = newUser("卫厂长", 1);
        MainTabActivity main = login(seller.getString("username"), "123456");
        openProducts(main);
        SonhooProductMActivity products = follow(main, SonhooProductMActivity.class);
        ListView list = listOf(products);
        // A new seller has no products, so the wait is on the title's count rather than on rows.
        waitUntil("the empty list", () -> "共0件产品".equals(text(products, R.id.tv_title)));

        click(products, R.id.bt_submit);
        SonhooProductMUpdateActivity add = follow(products, SonhooProductMUpdateActivity.class);
        assertEquals("选择图片", text(add, R.id.bt_right));
        // In the add form, the title's right button opens the photo picker.
        click(add, R.id.bt_right);
        DialogPicSelectActivity picker = follow(add, DialogPicSelectActivity.class);
        pickFromGallery(picker);
        assertTrue(picker.isFinishing());
        // The form is resumed after the picker closes, and the chosen image must then be a bitmap
        // on the form's ImageView.
        shownAgain(add);
        assertNotNull(((BitmapDrawable) ((ImageView) add.findViewById(R.id.imageView)).getDrawable()).getBitmap());

        // The required fields are checked in the order name, price, stock, one toast per submit,
        // before anything is sent.
        click(add, R.id.bt_submit);
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        enterAndCheckToast(add, R.id.et_productname, "不锈钢球阀", R.id.bt_submit, "请输入产品价格");
        enterAndCheckToast(add, R.id.et_price, "45.5", R.id.bt_submit, "请输入产品库存");
        // The recorders are set up before the final submit so that the upload requests it triggers
        // are captured; each must end up holding exactly one true entry.
        List<Boolean> init = overHttps("/photos_upload/m_upload_init.html"), upload = overHttps("/photos_upload/upload.html");
        enterAndExpectToast(add, R.id.et_Store, "300", R.id.bt_submit, "新产品添加成功");
        // Both steps carry the password's hash, over https only.
        assertEquals(Arrays.asList(true), init);
        assertEquals(Arrays.asList(true), upload);
        // This seller's first product, which can only be the one just added.
        JSONObject added = server.store.first("products", p -> p.optInt("uid") == seller.optInt("id"));
        assertEquals("不锈钢球阀", added.getString("productname"));
        assertEquals(45.5, added.getDouble("price"), 0);
        assertEquals(300, added.getInt("total_num"));
        // The stored picture is replaced by the uploaded one, which has the same prefix as the
        // seeded pictures.
        assertTrue(added.getString("picture"), added.getString("picture").startsWith("http://pic3.example/"));
        String firstPicture = added.getString("picture");
        // Closing the form returns to the list; the header refresh below fetches the new product.
        add.finish();

        // Back on the list: pull to refresh, 编辑, 修改 opens the form filled in.
        ((PullToRefreshView) products.findViewById(R.id.pullRefresh)).startHeaderRefresh();
        waitUntil("the new product", () -> rows(list) == 1);
        assertEquals("不锈钢球阀", texts(list, R.id.tv_productname).get(0));
        click(products, R.id.bt_right);
        // bt_update sits in the row's edit bar, which only shows after 编辑 was tapped.
        tapIn(row(list, 0), R.id.bt_update);
        SonhooProductMUpdateActivity edit = follow(products, SonhooProductMUpdateActivity.class);
        // The form is filled from the product: price as 45.5 and stock as 300.
        assertEquals("不锈钢球阀", text(edit, R.id.et_productname));
        assertEquals("45.5", text(edit, R.id.et_price));
        assertEquals("300", text(edit, R.id.et_Store));
        type(edit, R.id.et_productname, "不锈钢球阀DN50");
        type(edit, R.id.et_price, "52");
        enterAndExpectToast(edit, R.id.et_Store, "280", R.id.bt_submit, "产品信息更新成功");
        // These read the row object found after adding, so they pass only if the update changes
        // that same stored row.
        assertEquals("不锈钢球阀DN50", added.getString("productname"));
        assertEquals(52, added.getDouble("price"), 0);
        assertEquals(280, added.getInt("total_num"));
        edit.finish();

        // The row's photo icon picks a new picture, which is uploaded and set on the product.
        tapIn(row(list, 0), R.id.ib_photo);
        DialogPicSelectActivity photo = follow(products, DialogPicSelectActivity.class);
        pickFromGallery(photo);
        // The photo change answers in an alert dialog rather than a toast, so the wait polls the
        // latest dialog's message.
        waitUntil("the new photo", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "产品图片更新成功".equals(dialogMessage()));
        // The new upload gives a picture different from the first one.
        assertNotEquals(firstPicture, added.getString("picture"));
        assertTrue(added.getString("picture").startsWith("http://pic3.example/"));
    }

    // The list's total and "more" follow the server after a refresh (e.g. after a delete), and a failed delete keeps the row.
    @Test
    public void refreshAfterDeleteShowsTheNewTotalAndAFailedDeleteKeepsTheRow() throws Exception {
        JSONObject seller = newUser("蒋厂长", 1);
        // Product i gets price i and stock i, 21 products in all.
        for (int i = 1; i <= 21; i++) {
            product(seller, "法兰" + i, i, i);
        }
        MainTabActivity main = login(seller.getString("username"), "123456");
        openProducts(main);
        SonhooProductMActivity products = follow(main, SonhooProductMActivity.class);
        ListView list = listOf(products);
        waitUntil("my products", () -> rows(list) == 20);
        // With 21 on the server, the more button shows after the first page.
        assertEquals(View.VISIBLE, products.moreButton.getVisibility());

        // Edit mode, then delete row 0, the newest product 法兰21.
        click(products, R.id.bt_right);
        tapIn(row(list, 0), R.id.bt_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");

        ((PullToRefreshView) products.findViewById(R.id.pullRefresh)).startHeaderRefresh();
        // After the refresh, the first page starts at 法兰20 and all 20 remaining products fit on
        // it.
        waitUntil("the list again", () -> rows(list) == 20 && "法兰20".equals(texts(list, R.id.tv_productname).get(0)));
        assertEquals("共20件产品", text(products, R.id.tv_title));
        // Now 20 are loaded and 20 are on the server, so more hides; before the delete, 20 loaded
        // of 21 kept it visible.
        assertEquals(View.GONE, products.moreButton.getVisibility());

        // A product already gone on the server: its answer is shown and the row stays.
        server.store.table("products").removeIf(p -> "法兰19".equals(p.optString("productname")) && p.optInt("uid") == seller.optInt("id"));
        // Row 1 is 法兰19, already removed from the store directly, so the server answers with an
        // error.
        tapIn(row(list, 1), R.id.bt_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's message is shown as a toast, and the list keeps the row.
        waitForToast("该产品不存在");
        assertEquals("法兰19", texts(list, R.id.tv_productname).get(1));
    }

    // Adding without a photo: the upload finds no file, says so, and no product is made.
    @Test
    public void addingWithoutAPhotoMakesNoProduct() throws Exception {
        JSONObject seller = newUser("沈厂长", 1);
        MainTabActivity main = login(seller.getString("username"), "123456");
        openProducts(main);
        SonhooProductMActivity products = follow(main, SonhooProductMActivity.class);
        click(products, R.id.bt_submit);
        SonhooProductMUpdateActivity add = follow(products, SonhooProductMUpdateActivity.class);
        type(add, R.id.et_productname, "铜闸阀");
        type(add, R.id.et_price, "30");
        type(add, R.id.et_Store, "10");
        // All three fields are filled but no photo was picked, so the checks pass and the upload
        // step runs without a file.
        click(add, R.id.bt_submit);
        // The failure is shown in an alert dialog, polled the same way as the photo change's
        // answer.
        waitUntil("the upload's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "图片上传失败".equals(dialogMessage()));
        // No product row exists for this seller afterwards.
        assertNull(server.store.first("products", p -> p.optInt("uid") == seller.optInt("id")));
    }

    // The assistant screen's (示例助手) product entries: logged out they ask for a login first; 添加产品 opens the form to
    // add (with 选择图片), 编辑 the list in edit mode.
    @Test
    public void assistantScreenOpensTheAddFormAndTheListInEditMode() throws Exception {
        JSONObject seller = newUser("韦厂长", 1);
        product(seller, "截止阀", 20, 5);
        // Starts the app without logging in.
        MainTabActivity main = startApp();
        Fragment assistant = userHub(main);
        ListView groups = listOf(assistant);
        // Builds the fourth group's row (index 3) fresh from the adapter; taps go to this built
        // view, not to one on screen.
        View productGroup = groups.getAdapter().getView(3, null, groups);
        assertEquals("添加产品", textIn(productGroup, R.id.tv_function3));
        // While logged out, this tap asks for a login instead of opening the form, and logInOn
        // then signs in on main.
        tapIn(productGroup, R.id.tv_function3);
        logInOn(main, seller.getString("username"));

        // Tapped again after the login, the same entry now opens the add form.
        tapIn(productGroup, R.id.tv_function3);
        SonhooProductMUpdateActivity add = follow(main, SonhooProductMUpdateActivity.class);
        assertEquals("选择图片", text(add, R.id.bt_right));
        assertEquals(View.VISIBLE, add.findViewById(R.id.bt_right).getVisibility());

        // tv_function2 is this group's 编辑 entry.
        tapIn(productGroup, R.id.tv_function2);
        SonhooProductMActivity products = follow(main, SonhooProductMActivity.class);
        ListView list = listOf(products);
        waitUntil("my products", () -> rows(list) == 1);
        // Opened this way, the list starts in edit mode: row 0's edit bar is visible without
        // pressing the title's right button.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.relative_edit).getVisibility());
    }
}
