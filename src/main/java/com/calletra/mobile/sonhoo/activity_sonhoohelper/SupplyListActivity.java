/*
 * Shows a paged product list, two products per row, with a pull-down refresh, a load-more footer,
 * category and collection shortcuts and a search filter. onCreate binds the views, wires the
 * listeners and the adapter, then starts a header refresh. The more button advances pageIndex and
 * sends its request through requestHelper, using the parameters from buildRequestParams and
 * requestCallback as the callback. parseProducts appends a JSON page to products, which
 * ProductAdapter reads by index, and sets the more button, progress bar and empty view from
 * total_results.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SearchClassListActivity;
import com.calletra.mobile.sonhoo.SearchProductListActivity;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.mobilelist.ClearEditText;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyListActivity extends BaseSonhooActivity {
    private ClearEditText filterEdit;
    private ProductAdapter adapter;
    private ImageView classIcon, collectIcon;
    private Button searchButton;
    private ListView productListView;
    /**
     * Holds every product loaded so far, in load order. This class only appends to it, and the
     * adapter pairs its entries two per row.
     */
    List<Product> products = new ArrayList<Product>();
    /**
     * These three are built when the activity object is constructed, before onCreate, and each
     * holds this activity. requestCallback is the callback LoadMoreListener passes with each page
     * request.
     */
    Handler loadHandler = new SupplyListResponseHandler(this);
    Handler refreshHandler = new SupplyListErrorHandler(this);
    ResultCallback requestCallback = new SupplyListDispatcher(this);

    /**
     * Looks up views in the layout set in onCreate, so it must run after setContentView.
     * setupViews, called last, uses every field found here.
     */
    private void initApp() {
        titleView = (TitleView) findViewById(R.id.title);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        classIcon = (ImageView) findViewById(R.id.imageView_class);
        collectIcon = (ImageView) findViewById(R.id.imageView_collect);
        searchButton = (Button) findViewById(R.id.button_search);
        productListView = (ListView) findViewById(R.id.listview);
        setupViews();
    }

    /**
     * Appends one page of listinfo entries, then updates the footer, adapter and empty view. A
     * missing key throws JSONException, which is logged. Entries parsed before it stay in the
     * list, and the footer and adapter are still updated so paging can go on.
     */
    void parseProducts(JSONObject response) {
        JSONArray array;
        Product product;
        JSONObject productsobject, object;

        try {
            // total_results is read from the top level of the response, while the entries come
            // from products.listinfo.
            productsobject = response.getJSONObject("products");
            array = productsobject.getJSONArray("listinfo");
            int count = array.length();
            for (int i = 0; i < count; i++) {

                product = new Product();
                object = array.getJSONObject(i);
                // The Product fields are reused: brand holds product_id, category holds the name,
                // specification holds the picture URL, and minOrderQty is fixed at 1. getView and
                // ProductClickListener read them back through the same getters.
                product.setBrand(object.getString("product_id"));
                product.setCategory(object.getString("productname"));
                product.setPrice(object.getDouble("price"));
                product.setSoldCount(object.getInt("sales"));
                product.setSpecification(object.getString("picture"));
                product.setMinOrderQty(1);
                products.add(product);
            }
            // For example, with total_results 25 and pages of 20, the first page leaves 20 < 25
            // and shows the more button. The second page adds 5, and 25 >= 25 hides it.
            itemCount = response.getInt("total_results");
            /** 是否已加完所有商品 */
            if (products.size() >= itemCount) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            isLoading = true;
            adapter.notifyDataSetChanged();

            // The empty view depends on the whole list, not on this page, so it shows only when
            // nothing has been loaded at all.
            if (products.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            // The more button is shown again on a parse error, so another page request can still
            // be made.
            moreButton.setVisibility(View.VISIBLE);
            isLoading = true;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slipder_supply);
        initApp();
        // The header refresh starts last, so the refresh listener set in setupViews is already
        // attached when it starts.
        pullToRefreshView.startHeaderRefresh();
    }

    /**
     * SupplySortActivity (the "定制" button) returns RESULT_OK after saving the chosen classes, so
     * the list is reloaded with them, as SupplyFragment does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so RESULT_OK from any screen this activity started for a
        // result, including the login screen opened with request code 0, restarts the header
        // refresh.
        if (resultCode == RESULT_OK) {
            pullToRefreshView.startHeaderRefresh();
        }
    }

    private void setupViews() {
        // requestHelper must exist before LoadMoreListener or a refresh can send a request.
        requestHelper = createRequestHelper();
        // The footer is added before setAdapter, which ListView requires on versions before API
        // 19.
        productListView.addFooterView(createListHeader());
        classIcon.setOnClickListener(new ClickListener());
        collectIcon.setOnClickListener(new ClickListener());

        pullToRefreshView.setOnHeaderRefreshListener(new SupplyRefreshListener(this));

        titleView.setRightListener("定制", new SupplySortClickListener(this));
        titleView.setOnClickListener(new SupplyListPlaceholderClickListener(this));

        resetTitle();

        moreButton.setOnClickListener(new LoadMoreListener());

        adapter = new ProductAdapter();

        productListView.setAdapter(adapter);

        titleView.setTitle("商机");

        bindFilterListeners();
    }

    /**
     * pageIndex is advanced before buildRequestParams reads it, so from page 1 a click requests
     * page_no 2. The more button stays hidden and the progress bar shown until parseProducts sets
     * them again.
     */
    private class LoadMoreListener implements View.OnClickListener {
        public void onClick(View view) {
            pageIndex++;
            moreButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            requestHelper.sendRequest(buildRequestParams(), "http://api.market.example/api/get",
                    requestCallback);
        }
    }

    /**
     * One class serves both icons through separate instances. View identity picks the action, and
     * a click on any other view does nothing.
     */
    private class ClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (v == collectIcon) {
                // An empty uid preference opens LoginActivity for a result with request code 0,
                // and onActivityResult reloads on RESULT_OK. Otherwise the collection list opens
                // directly.
                if (ImageUtils.getPref(SupplyListActivity.this, "uid")
                        .equals("")) {
                    Intent intent = new Intent(SupplyListActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(SupplyListActivity.this,
                            SearchProductListActivity.class);
                    intent.putExtra("Cproduct_collect", "Cproduct_collect");
                    startActivity(intent);
                }
            }
            if (v == classIcon) {
                Intent intent = new Intent(SupplyListActivity.this,
                        SearchClassListActivity.class);
                intent.putExtra("classtype", 1);
                startActivity(intent);
            }
        }

    }

    /**
     * Opens Product_detailActivity with productId, which is the stored product_id, as the
     * product_id extra.
     */
    private class ProductClickListener implements View.OnClickListener {

        String productId;
        int price;

        public ProductClickListener(String productId, int price) {
            this.productId = productId;
            this.price = price;

        }

        public void onClick(View v) {
            Intent intent = new Intent(SupplyListActivity.this,
                    Product_detailActivity.class);
            intent.putExtra("product_id", productId);
            startActivity(intent);
        }

    }

    /**
     * Lays products out two per row: row n shows entries 2n and 2n+1, so getCount counts rows, not
     * products.
     */
    private final class ProductAdapter extends BaseAdapter {

        // Each row shows two products.
        public int getCount() {
            // This rounds up: 5 products give 5 / 2 = 2 plus 1, so 3 rows, while 4 products give
            // exactly 2 rows.
            if (products.size() % 2 == 0) {
                return products.size() / 2;
            } else {
                return (products.size() / 2) + 1;
            }
        }

        public Object getItem(int position) {
            return products.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A supplied convertView is reused as is, so the code below rebinds both halves of the
            // row on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(SupplyListActivity.this)
                        .inflate(R.layout.item_product, null);
            }
            ImageView imageView1 = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) convertView
                    .findViewById(R.id.imageView2);
            LinearLayout layout1 = (LinearLayout) convertView
                    .findViewById(R.id.line_product1);
            LinearLayout layout2 = (LinearLayout) convertView
                    .findViewById(R.id.line_product2);
            TextView text1 = (TextView) convertView
                    .findViewById(R.id.tv_productname1);
            TextView text2 = (TextView) convertView
                    .findViewById(R.id.tv_productname2);
            TextView price1 = (TextView) convertView
                    .findViewById(R.id.tv_price1);
            TextView price2 = (TextView) convertView
                    .findViewById(R.id.tv_price2);

            // With 5 products, row 2 gives pos1 4 and pos2 5. Neither exceeds the size 5, so
            // product 4 is drawn on the left and the right half is hidden below.
            int pos1 = position * 2;
            int pos2 = (position * 2) + 1;
            if (pos1 > products.size() || pos2 > products.size()) {
                return convertView;
            }

            Product product1 = products.get(pos1);
            price1.setText("￥" + product1.getPrice());
            text1.setText(product1.getCategory());
            // UrlImageViewHelper shows the to_load drawable until the picture URL kept in
            // specification has been fetched.
            UrlImageViewHelper.setUrlDrawable(imageView1,
                    product1.getSpecification(), R.drawable.to_load);
            layout1.setOnClickListener(new ProductClickListener(
                    product1.getBrand(), product1.getMinOrderQty()));

            if (pos2 < products.size()) {
                Product product2 = products.get(pos2);
                // VISIBLE is set again because a recycled row may have hidden this half for an odd
                // last product.
                layout2.setVisibility(View.VISIBLE);
                price2.setText("￥" + product2.getPrice());
                text2.setText(product2.getCategory());
                UrlImageViewHelper.setUrlDrawable(imageView2,
                        product2.getSpecification(), R.drawable.to_load);
                layout2.setOnClickListener(new ProductClickListener(
                        product2.getBrand(), product2.getMinOrderQty()));
            } else {
                // A recycled row must not keep the right product of another row.
                layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    private void bindFilterListeners() {
        // Each filter listener gets this activity, so it can reach the package-visible state such
        // as products and the handlers.
        filterEdit.setOnFocusChangeListener(new SupplyListFocusListener(this));
        searchButton.setOnClickListener(new SupplySearchClickListener(this));
        filterEdit.addTextChangedListener(new SupplyListTextWatcher(this));
    }

    /**
     * Builds the request for the current pageIndex and pageSize. RequestSigner.buildSignedList receives the
     * fixed array, including the trailing null slots.
     */
    final List<NameValuePair> buildRequestParams() {

        // page_no and page_size go out as decimal strings, so pageIndex 2 becomes "2". The other
        // filters are sent as empty strings.
        List<NameValuePair> parameters = RequestSigner.buildSignedList(new NameValuePair[]{
                new BasicNameValuePair("method",
                        "sonhoo.products.get"),
                new BasicNameValuePair("appid", "YOUR_APP_ID"),
                new BasicNameValuePair("timestamp", AppUtils.getCurrentTime()),
                new BasicNameValuePair("type", "1"),
                new BasicNameValuePair("uid", ""),
                new BasicNameValuePair("title", ""),
                new BasicNameValuePair("page_no", pageIndex + ""),
                new BasicNameValuePair("page_size", pageSize + ""),
                new BasicNameValuePair("order_by", ""),
                new BasicNameValuePair("start_price", ""),
                new BasicNameValuePair("end_price", ""),
                new BasicNameValuePair("prom", ""),
                new BasicNameValuePair("bigclassid", ""),
                new BasicNameValuePair("smallclassid", ""),
                // the array has 20 slots; the last six stay empty
                null, null, null, null, null, null,

        });

        // classid and class2id come from the cSortId1 and cSortId2 preferences and are added to
        // the list after buildSignedList has returned.
        parameters.add(new BasicNameValuePair("classid",
                ImageUtils.getPref(this, "cSortId1")));
        parameters.add(new BasicNameValuePair("class2id",
                ImageUtils.getPref(this, "cSortId2")));
        return parameters;
    }

}
