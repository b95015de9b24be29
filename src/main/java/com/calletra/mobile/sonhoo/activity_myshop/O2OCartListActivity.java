/*
 * Shows the cart as groups of cart lines, where each group holds the lines that share the value
 * stored through setImageUrl (read from the response's qymc field). Each line and each group has a
 * check box, and there is a select-all box and a running total of the selected lines. A header
 * refresh leads to loadCart, whose reply handleCartList parses into products and groups; deletions
 * go out through deleteProduct and come back through handleProductAction. Selection lives in
 * shared lists: the check-box listeners edit selectedProducts, and updateSummary rebuilds
 * selectedProductIds from it, recomputes the total and syncs the select-all box before the
 * adapters redraw from these lists.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.CartNumDialogFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表
 */
public class O2OCartListActivity extends BaseSonhooActivity implements View.OnClickListener {

    public ListView listView;
    private CheckBox selectAllBox;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Every cart line parsed, in response order; handleCartList appends to it, clearData empties
     * it and handleProductAction removes deleted lines.
     */
    List<Product> products = new ArrayList();
    /**
     * One inner list per group value; each is non-empty, since getView and the group-id lookups
     * read element 0, and handleProductAction drops a group once its last line goes.
     */
    List<List<Product>> groups = new ArrayList();
    /**
     * The lines picked for ordering; the total sums these and the submit button passes them on.
     */
    List<Product> selectedProducts = new ArrayList();
    /**
     * Kept parallel to selectedProducts by updateSummary: entry i is the getBrand value
     * (product_id) of selectedProducts entry i, which handleCartList relies on when it looks up a
     * selected line by index.
     */
    List<String> selectedProductIds = new ArrayList();
    /**
     * Group values added when a line or whole group is checked, or by select-all; a group's box
     * shows checked only when all its lines pass both this list and selectedProductIds.
     */
    List<String> selectedGroupIds = new ArrayList();
    ShopGroupAdapter shopAdapter = new ShopGroupAdapter();
    private TextView sumText;
    private String pendingText = "";
    /**
     * One-shot flag for SelectAllListener, raised just before the select-all box is unchecked as a
     * side effect of unchecking one line or one group, so the listener keeps the rest of the
     * selection instead of clearing it.
     */
    private boolean suppressSelectAll;
    private Button submitButton;
    /**
     * Set after the first successful parse; onResume only checks for a needed refresh once this is
     * true, because onCreate already starts the first load.
     */
    public boolean loaded;
    /**
     * Handed to the quantity dialog, which reports edits back through it.
     */
    ProductCallback productCallback = new O2OCartProductUpdateListener(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.slipder_cart);
        initViews();
        pullToRefreshView.startHeaderRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first load succeeds, so the resume right after onCreate does not clear
        // and reload again.
        if (loaded) refreshIfNeeded();
    }

    /**
     * Top-level adapter: one row per entry of groups, each row holding a nested ListView that a
     * ProductAdapter fills with that group's lines.
     */
    class ShopGroupAdapter extends BaseAdapter {

        private ShopGroupAdapter() {
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            // A fresh row is inflated on every call and convertView is ignored, so the group box
            // never carries another group's listener when setChecked runs below.
            ShopGroupHolder holder = new ShopGroupHolder();
            View view = LayoutInflater.from(O2OCartListActivity.this).inflate(R.layout.item_cartbase, null);
            holder.amountText = (TextView) view.findViewById(R.id.tv_amount);
            holder.numText = (TextView) view.findViewById(R.id.tv_num);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.listView = (ListView) view.findViewById(R.id.listview);
            List<Product> items = groups.get(position);
            int size = items.size();
            BigDecimal sum = BigDecimal.valueOf(0.0);
            int count = 0;
            int groupSelectedCount = 0;
            boolean selected = false;
            for (int i = 0; i < size; i++) {
                Product product = items.get(i);
                // The group total adds AppUtils.amount of each line's price and getOnSaleStatus,
                // which handleCartList fills from quantity; count sums those quantities.
                sum = sum.add(AppUtils.amount(product.getPrice(), product.getOnSaleStatus()));
                count += product.getOnSaleStatus();
                // A line counts as selected only if both its group value and its getBrand value
                // are in the selection lists.
                if (selectedGroupIds.contains(product.getImageUrl()) && selectedProductIds.contains(product.getBrand()))
                    groupSelectedCount++;
            }
            // The group box is checked only if every line counts; a group of three with two
            // selected lines stays unchecked.
            selected = groupSelectedCount == items.size();
            holder.amountText.setText("￥" + sum.toPlainString());
            holder.numText.setText("" + count);
            if (selected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            ProductAdapter itemAdapter = new ProductAdapter(items);
            holder.listView.setAdapter(itemAdapter);
            itemAdapter.notifyDataSetChanged();
            // The nested list sits inside another list, so its height is set from its items after
            // the adapter is attached.
            ListViewUtils.setListViewHeight(holder.listView);
            // The listener is attached after setChecked, so setting the initial state does not
            // fire it; items.get(0) needs the group to be non-empty.
            holder.checkBox.setOnCheckedChangeListener(new ShopCheckListener(itemAdapter, items.get(0).getImageUrl(), items));
            holder.checkBox.setText(items.get(0).getImageUrl());
            return view;
        }


        /**
         * Checking or unchecking a group box selects or deselects all of that group's lines at
         * once.
         */
        private class ShopCheckListener implements CompoundButton.OnCheckedChangeListener {
            private ProductAdapter adapter;
            String shopId;
            List<Product> items;

            public ShopCheckListener(ProductAdapter adapter, String shopId, List<Product> items) {
                this.adapter = adapter;
                this.shopId = shopId;
                this.items = items;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group's lines and id are removed first, so re-checking never adds
                // duplicates; they come back only when the box is checked.
                selectedProducts.removeAll(items);
                selectedGroupIds.remove(shopId);
                if (isChecked) {
                    selectedGroupIds.add(shopId);
                    selectedProducts.addAll(items);
                } else {
                    // Unchecking a group must untick select-all without its listener clearing the
                    // other groups, so the flag is raised before the call.
                    suppressSelectAll = true;
                    selectAllBox.setChecked(false);
                }
                // updateSummary rebuilds selectedProductIds from selectedProducts, so only the
                // lists changed above need editing.
                updateSummary();
                adapter.notifyDataSetChanged();
            }
        }

        private class ShopGroupHolder {
            TextView amountText;
            TextView numText;
            CheckBox checkBox;
            ListView listView;
        }
    }

    /**
     * Binds the lines of one group; it holds the same list object stored in groups, so removals
     * there show up here.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<Product> items;

        public ProductAdapter(List<Product> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ProductHolder holder = new ProductHolder();
            View view;
            // A new row stores its holder as the view tag; a recycled row gets the holder back
            // from it.
            if (convertView == null) {
                view = LayoutInflater.from(O2OCartListActivity.this)
                        .inflate(R.layout.item_cart, null);
                holder.priceText = (TextView) view.findViewById(R.id.tv_price);
                holder.nameText = (TextView) view.findViewById(R.id.tv_productname);
                holder.productImage = (ImageView) view.findViewById(R.id.imageView);
                holder.deleteImage = (ImageView) view.findViewById(R.id.imageView_delete);
                holder.numText = (TextView) view.findViewById(R.id.tv_num);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProductHolder) view.getTag();
            }
            Product item = items.get(position);
            // The row position is written onto the product through setStockCount on each bind.
            item.setStockCount(position);
            // The price text is the unit price, an X, and the quantity held in getOnSaleStatus.
            holder.priceText.setText("￥" + item.getPrice() + "X" + item.getOnSaleStatus());
            holder.nameText.setText(item.getCategory());
            UrlImageViewHelper.setUrlDrawable(holder.productImage, item.getSpecification(), R.drawable.to_load);
            holder.numText.setText("" + item.getOnSaleStatus());
            // The listener is cleared before setChecked so that a recycled row's old listener,
            // tied to another product, does not fire and change that product's selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (selectedProductIds.contains(item.getBrand())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.productImage.setOnClickListener(new DetailClickListener(item));
            holder.deleteImage.setOnClickListener(new DeleteClickListener(item));
            // The listeners are recreated on each bind so they act on the product now shown in the
            // row.
            holder.checkBox.setOnCheckedChangeListener(new ProductCheckListener(item));
            holder.numText.setOnClickListener(new NumEditListener(item));
            return view;
        }


        private class DeleteClickListener implements View.OnClickListener {
            Product product;

            public DeleteClickListener(Product product) {
                this.product = product;
            }

            @Override
            public void onClick(View arg0) {
                deleteProduct(product);
            }
        }

        private class NumEditListener implements View.OnClickListener {
            private Product product;

            public NumEditListener(Product product) {
                this.product = product;
            }

            @Override
            public void onClick(View arg0) {
                // Opens the quantity dialog for this line; productCallback receives the edit.
                CartNumDialogFragment.showFor(getSupportFragmentManager(), productCallback, product);
            }
        }

        private class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {
            private Product product;

            public ProductCheckListener(Product product) {
                this.product = product;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The line and its group value are removed from all lists before being re-added
                // when checked, so repeated events leave at most one entry each.
                selectedProducts.remove(product);
                selectedGroupIds.remove(product.getImageUrl());
                selectedProductIds.remove(product.getBrand());
                if (isChecked) {
                    selectedProducts.add(product);
                    selectedGroupIds.add(product.getImageUrl());
                } else {
                    // Raised so that updateSummary unchecking the select-all box does not make
                    // SelectAllListener clear every other selection.
                    suppressSelectAll = true;
                }
                // The group rows are redrawn so the group box reflects the change; updateSummary
                // then refreshes the total and the id list.
                shopAdapter.notifyDataSetChanged();
                updateSummary();
            }
        }

        private class DetailClickListener implements View.OnClickListener {
            private Product product;

            public DetailClickListener(Product product) {
                this.product = product;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(O2OCartListActivity.this, Product_detailActivity.class);
                // The detail screen receives the product_id value held in getBrand.
                intent.putExtra("product_id", product.getBrand());
                O2OCartListActivity.this.startActivity(intent);
            }
        }

        private class ProductHolder {
            TextView nameText;
            TextView priceText;
            ImageView productImage;
            ImageView deleteImage;
            TextView numText;
            CheckBox checkBox;
        }
    }

    /**
     * Parses a cart reply. Only the string "1" as response_code counts as success, and the string
     * "0" shows the server's sub_msg; any other code, or a parse error, changes nothing except for
     * printing the stack trace.
     */
    void handleCartList(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject result = jsonObject.getJSONObject("result");
            List<Product> productListTemp = new ArrayList<Product>();
            Set<String> groupNameTemp = new HashSet<>();
            String response_code = jsonObject.get("response_code").equals("1") ? "1" : "0";
            if (response_code.equals("1")) {
                JSONArray array = result.getJSONArray("cart_list");
                int arrayCount = array.length();
                for (int i = 0; i < arrayCount; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Product product = new Product();
                    // Field mapping: setProductName holds the cart-line id used for deletion,
                    // setBrand the product_id, setImageUrl the qymc group value, and
                    // setOnSaleStatus the quantity.
                    product.setStockCount(i);
                    product.setProductName(obj.getString("id"));
                    product.setBrand(obj.getString("product_id"));
                    product.setCategory(obj.getString("productname"));
                    product.setSpecification(obj.getString("picture"));
                    product.setPrice(obj.getDouble("price"));
                    product.setColor(obj.getString("norm"));
                    product.setOnSaleStatus(obj.getInt("quantity"));
                    product.setImageUrl(obj.getString("qymc"));
                    product.setProductCode(obj.getString("gsid"));
                    groupNameTemp.add(product.getImageUrl());
                    // When this product_id is already selected, the existing selected object is
                    // kept in place of the newly parsed one. selectedProducts and the new lists
                    // then share one instance, so later remove calls find it. The index lookup
                    // works because selectedProductIds is parallel to selectedProducts.
                    if (selectedProductIds.contains(product.getBrand())) {
                        int ix = selectedProductIds.indexOf(product.getBrand());
                        productListTemp.add(selectedProducts.get(ix));
                        products.add(selectedProducts.get(ix));
                    } else {
                        products.add(product);
                        productListTemp.add(product);
                    }
                }
                loaded = true;
                // One group is built per distinct value by scanning all parsed lines; lines with
                // values A, B, A give two groups, with A holding two lines. Group order follows
                // HashSet iteration, not response order.
                Iterator<String> iterator = groupNameTemp.iterator();
                List<Product> productList = null;
                while (iterator.hasNext()) {
                    String brand = iterator.next();
                    productList = new ArrayList<Product>();
                    int productSize = productListTemp.size();
                    for (int k = 0; k < productSize; k++) {
                        Product temp = productListTemp.get(k);
                        if (brand.equals(temp.getImageUrl())) {
                            productList.add(temp);
                        }
                    }
                    // Groups are appended; this method does not empty groups or products itself,
                    // and refreshIfNeeded runs clearData before a reload.
                    groups.add(productList);
                }
                shopAdapter.notifyDataSetChanged();
                // Recomputes the total and the select-all state against the newly parsed lines.
                updateSummary();
            } else if (jsonObject.get("response_code").equals("0")) {
                showToast("温馨提示！", result.getString("sub_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // action 1 means the product was added to favourites, any other value that it was deleted
    void handleProductAction(String content, int action, Product product) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject result = jsonObject.getJSONObject("result");
            // Same response_code rule as handleCartList.
            if (jsonObject.get("response_code").equals("1")) {
                if (action != 1) {
                    showToast("温馨提示！", "删除成功");
                    // After a successful delete the line leaves the selection lists, the full list
                    // and its group.
                    selectedProductIds.remove(product.getBrand());
                    selectedProducts.remove(product);
                    products.remove(product);
                    for (int i = 0; i < groups.size(); i++) {
                        List<Product> items = groups.get(i);
                        // A group is matched by its first line's value and by actually holding
                        // this object.
                        if (items.get(0).getImageUrl().equals(product.getImageUrl()) && items.contains(product)) {
                            items.remove(product);
                            // An emptied group is dropped together with its id, so every remaining
                            // inner list stays non-empty for getView.
                            if (items.size() < 1) {
                                groups.remove(i);
                                selectedGroupIds.remove(product.getImageUrl());
                            } else {
                                groups.set(i, items);
                            }
                        }
                    }
                    updateSummary();
                    shopAdapter.notifyDataSetChanged();
                    return;
                }
                // With action 1 only a toast is shown and no list changes.
                showToast("温馨提示！", "收藏成功");
            } else if (jsonObject.get("response_code").equals("0")) {
                showToast("温馨提示！", result.getString("sub_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TitleView) findViewById(R.id.title);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
        submitButton = (Button) findViewById(R.id.bt_submit);
        selectAllBox = (CheckBox) findViewById(R.id.checkBoxAll);
        sumText = (TextView) findViewById(R.id.tv_amount);
        titleView.setTitle("订货单");
        initCommonViews();
        listView.setAdapter(shopAdapter);
        // Pulling the header runs O2OCartRefreshListener for this activity.
        pullToRefreshView.setOnHeaderRefreshListener(new O2OCartRefreshListener(this));
        titleView.setOnClickListener(new O2OCartNoOpClickListener(this));
        submitButton.setOnClickListener(this);
        selectAllBox.setOnCheckedChangeListener(new SelectAllListener());
        // The box has both a change listener for selection and this activity as click listener;
        // onClick only acts on the submit button.
        selectAllBox.setOnClickListener(this);
    }

    /**
     * Runs on every state change of the select-all box, including those made by updateSummary and
     * by the group listener.
     */
    private class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Select-all rebuilds the selection from scratch: every product, plus the first
                // line's value of every group; updateSummary refills selectedProductIds.
                selectedProducts.clear();
                selectedGroupIds.clear();
                selectedProductIds.clear();
                selectedProducts.addAll(products);
                for (int i = 0; i < groups.size(); i++) {
                    selectedGroupIds.add(groups.get(i).get(0).getImageUrl());
                }
                updateSummary();
                shopAdapter.notifyDataSetChanged();
            } else if (suppressSelectAll == true) {
                suppressSelectAll = false;
            } else {
                // When the user unchecks select-all, the selection is cleared; updateSummary then
                // empties selectedProductIds as well, since it rebuilds that list from
                // selectedProducts.
                selectedGroupIds.clear();
                selectedProducts.clear();
                updateSummary();
                shopAdapter.notifyDataSetChanged();
            }
            // Reset at the end of every call, so the flag affects at most one event.
            suppressSelectAll = false;
        }
    }

    /**
     * Empties the data lists before a reload, so handleCartList, which appends, does not duplicate
     * lines.
     */
    private void clearData() {
        products.clear();
        selectedProducts.clear();
        selectedProductIds.clear();
        groups.clear();
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Works from selectedProducts alone: it refills selectedProductIds in the same order, adds
     * AppUtils.amount of each line's price and quantity, and shows the sum, which toPlainString
     * keeps out of exponent notation.
     */
    final void updateSummary() {
        selectedProductIds.clear();
        int size = selectedProducts.size();
        BigDecimal sumPrice = BigDecimal.valueOf(0.0);
        for (int i = 0; i < size; i++) {
            Product product = selectedProducts.get(i);
            selectedProductIds.add(selectedProducts.get(i).getBrand());
            double priceSingle = product.getPrice();
            sumPrice = sumPrice.add(AppUtils.amount(priceSingle, product.getOnSaleStatus()));
        }
        // Select-all is ticked when the counts match, such as 4 of 4 lines; an empty cart gives 0
        // equals 0 and also ticks it. setChecked fires SelectAllListener when the state changes,
        // which is why callers that uncheck raise suppressSelectAll first.
        if (selectedProducts.size() == products.size()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        sumText.setText("￥" + sumPrice.toPlainString());
    }

    /**
     * Requests the cart; O2OCartHttpHandler receives the reply.
     */
    final void loadCart() {
        httpClient.post("http://api.store.example/api/get", buildCartParams(), new O2OCartHttpHandler(this));
    }

    /**
     * 删除购物车商品
     */
    private void deleteProduct(Product product) {
        // A progress indicator tied to httpClient is shown before the request goes out.
        showProgress(0, "正在删除中，请稍等...", httpClient);
        httpClient.post("http://api.store.example/api/get", buildDeleteParams(product), new O2OCartProductHttpHandler(this, product));
    }

    /**
     * Fills the first five of twenty slots with the method name, app id, current timestamp, stored
     * uid and the cart-line id from getProductName; the remaining slots stay null, and the array
     * goes to RequestSigner.buildSignedParams.
     */
    public RequestParams buildDeleteParams(Product product) {
        NameValuePair[] data = new NameValuePair[20];
        data[0] = new BasicNameValuePair("method", "sonhoo.cart.del");
        final String timestamp = AppUtils.getCurrentTime();
        data[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        data[2] = new BasicNameValuePair("timestamp", timestamp);
        String uid = ImageUtils.getPref(this, "uid");
        data[3] = new BasicNameValuePair("uid", uid);
        data[4] = new BasicNameValuePair("id", product.getProductName());
        final RequestParams params = RequestSigner.buildSignedParams(data);
        return params;
    }

    /**
     * Asks the app to update its cart change count, then reloads only if needRefresh is set; the
     * flag is cleared first so that one change causes one reload.
     */
    public void refreshIfNeeded() {
        app.updateCartChangeCount();
        if (app.needRefresh) {
            app.needRefresh = false;
            clearData();
            pullToRefreshView.startHeaderRefresh();
        }
    }

    /**
     * Requests page 1 with up to 100 lines. The type parameter is put after buildSignedParams
     * returns, so it is not among the pairs passed to the signer.
     */
    public RequestParams buildCartParams() {
        NameValuePair[] data = new NameValuePair[20];
        data[0] = new BasicNameValuePair("method", "sonhoo.carts.get");
        final String timestamp = AppUtils.getCurrentTime();
        data[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        data[2] = new BasicNameValuePair("timestamp", timestamp);
        String uid = ImageUtils.getPref(this, "uid");
        data[3] = new BasicNameValuePair("uid", uid);
        data[4] = new BasicNameValuePair("page_no", "1");
        data[5] = new BasicNameValuePair("page_size", "100");
        final RequestParams params = RequestSigner.buildSignedParams(data);
        params.put("type", "1");
        return params;
    }


    @Override
    public void onClick(View v) {
        // The checks run in order: empty cart, then empty selection; only then are the selected
        // lines sent to MyShopOrderToActivity under "cart_to_order".
        if (v == submitButton) {
            if (products.size() < 1) {
                showToast("温馨提示！", "订货单为空，请您去订货");
            } else if (selectedProducts.size() < 1) {
                showToast("温馨提示！", "请选择您要订货的产品");
            } else {
                Intent intent = new Intent(this, MyShopOrderToActivity.class);
                Bundle b = new Bundle();
                // The cast holds because selectedProducts is created as an ArrayList.
                b.putParcelableArrayList("cart_to_order", (ArrayList<? extends Parcelable>) selectedProducts);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }
}
