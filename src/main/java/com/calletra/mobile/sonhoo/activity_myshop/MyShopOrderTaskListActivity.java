/*
 * Shows the shop's order tasks as a paged list that can be filtered by delivery state, and opens
 * an order detail or delivery-note photo screen from each row. initApp() builds each request from
 * the user or product id, the page fields inherited from the base activity and the current
 * sendFlag, and loadOrders() posts it. parseOrders() appends a returned page to orders and then
 * updates the adapter, the more button and the empty view. The filter popup and onCreate() both
 * set sendFlag and the header label before starting a pull-to-refresh. Row clicks record
 * updatePosition so that onResume() can swap in updatedOrder when needRefresh is set.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺：订单任务列表
 */
public class MyShopOrderTaskListActivity extends BaseSonhooActivity {
    /**
     * Intent extra key under which a row click passes productId to the detail screen.
     */
    public static String uidExtraKey = "cyguid";
    /**
     * These are static so code outside this instance can set them; when needRefresh is true,
     * onResume() writes updatedOrder over the row at updatePosition and then clears the flag.
     */
    public static Order updatedOrder;
    public static boolean needRefresh = false;

    /**
     * Filled from the "uid" preference in bindListeners(); initApp() overwrites it with productId
     * when that is non-empty, and the change stays for later requests.
     */
    String userId = "";
    /**
     * Read from the "product_id" extra; when non-empty it replaces the uid in requests and hides
     * the take-photo button on every row.
     */
    private String productId;
    /**
     * Sent as send_flag, with the values the filter clicks assign: "" all, "0" 待送货, "1" 已经送货, "2"
     * 通过审核, "-1" 未通过审核, "3" 派送中.
     */
    String sendFlag = ""; //订单状态
    /**
     * Created on the first header click and reused after that.
     */
    PopupWindow filterPopup;

    //头部相关
    private ImageView leftButton;
    private Button rightButton;

    private LinearLayout orderFlagLayout;
    private TextView orderFlagText;

    //筛选
    private View popupView;
    private TextView orderAllText;
    private TextView waitPayText;
    private TextView waitSendText;
    private TextView waitConfirmText;
    private TextView waitRefundText;
    private TextView waitCommentsText;

    OrderAdapter orderAdapter = new OrderAdapter();
    /**
     * The adapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged().
     */
    List<Order> orders = new ArrayList<Order>();

    private ListView listView;

    /**
     * Index in orders of the last row whose detail or photo screen was opened, found with indexOf;
     * onResume() replaces that row.
     */
    private int updatePosition;

    Handler handler = new OrderTaskListResultHandler(this);

    private void showFilterPopup(View anchor) {
        // The last argument makes the popup focusable so it takes touch and key input; setting a
        // background drawable is what lets a PopupWindow be dismissed by touches outside it on
        // older Android versions.
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setTouchable(true);
        filterPopup.setTouchInterceptor(new OrderTaskListTouchListener(this));

        filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_map_home));
        filterPopup.showAsDropDown(anchor);
    }

    //解析后台数据源
    void parseOrders(JSONObject dataJson) {
        try {
            // If any expected field is missing, parsing stops at that order. Orders of that page
            // are not added, and the adapter and empty view still reflect the current list.
            JSONArray ordersJson = dataJson.getJSONArray("orders");
            ArrayList<Order> orders2 = new ArrayList<Order>();

            int length = ordersJson.length();
            //订单详情item
            for (int i = 0; i < length; i++) {
                Order order = new Order();
                List<Product> products = new ArrayList<Product>();
                JSONObject orderJson = ordersJson.getJSONObject(i);
                // Several JSON fields go into setters with unrelated names: addtime into remark
                // (shown as 下单时间), buyer into returnReason (shown after 客户), and address, sell_uid
                // and sell_username into evaluation, invoiceType and invoiceNo; getView() reads
                // them back through the same getters.
                order.setOrderId(orderJson.getString("orderno"));
                order.setTotalPrice(orderJson.getDouble("amount"));
                order.setRemark(orderJson.getString("addtime"));
                order.setPayStatus(orderJson.getInt("flag"));
                order.setShipStatus(orderJson.getInt("send_flag"));
                order.setReceiverName(orderJson.getString("seller"));
                order.setReturnReason(orderJson.getString("buyer"));
                order.setEvaluation(orderJson.getString("address"));
                order.setInvoiceType(orderJson.getString("sell_uid"));
                order.setInvoiceNo(orderJson.getString("sell_username"));

                // Freight and discountAmount are not read from the JSON, so the pay amount is
                // amount combined through AppUtils.add2 with whatever values the Order already
                // holds for those two fields.
                double productTotalFreight = AppUtils.add2(order.getTotalPrice(), order.getFreight());
                order.setPayAmount(AppUtils.add2(productTotalFreight, order.getDiscountAmount()));

                //订单中产品信息
                JSONArray orderProducts = orderJson.getJSONArray("order_products");
                int numProducts = orderProducts.length();
                for (int j = 0; j < numProducts; j++) {
                    JSONObject productJson = orderProducts.getJSONObject(j);

                    Product product = new Product();
                    // As with orders, product fields are kept in slots with other names:
                    // product_id in brand, picture in specification and quantity in onSaleStatus.
                    product.setBrand(productJson.getString("product_id"));
                    product.setProductName(productJson.getString("productname"));
                    product.setSpecification(productJson.getString("picture"));
                    product.setPrice(productJson.getDouble("price"));
                    product.setOnSaleStatus(productJson.getInt("quantity"));
                    products.add(product);
                }
                order.setProducts(products);
                orders2.add(order);
            }
            // Paging stops once the count of accumulated orders reaches total_results; for
            // example, with 25 results and pages of 10, the third page brings orders to 25 and the
            // more button stays hidden.
            itemCount = dataJson.getInt("total_results");
            orders.addAll(orders2);
            if (orders.size() >= itemCount) {
                moreButton.setVisibility(View.GONE);
            }
            orderAdapter.notifyDataSetChanged();
            updateRefreshTime();

            // This check runs after the append, so the empty view reflects all loaded pages, not
            // just the current one.
            if (orders.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderAdapter.notifyDataSetChanged();
            emptyView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.bt_left);
        rightButton = (Button) findViewById(R.id.bt_right);
        orderFlagLayout = (LinearLayout) findViewById(R.id.line_orderflag);
        orderFlagText = (TextView) findViewById(R.id.tv_orderflag);

        listView = (ListView) findViewById(R.id.listview);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);

        // Inflated once here; the same view is handed to the popup when it is first created.
        popupView = LayoutInflater.from(MyShopOrderTaskListActivity.this).inflate(R.layout.popupwindows_orderflag, null);

        orderAllText = (TextView) popupView.findViewById(R.id.tv_orderAll);
        waitPayText = (TextView) popupView.findViewById(R.id.tv_wait_pay);
        waitSendText = (TextView) popupView.findViewById(R.id.tv_wait_sendgood);
        waitConfirmText = (TextView) popupView.findViewById(R.id.tv_wait_confirm);
        waitRefundText = (TextView) popupView.findViewById(R.id.tv_wait_refund);
        waitCommentsText = (TextView) popupView.findViewById(R.id.tv_wait_comments);

        // resetFilterColors() touches orderFlagText and the popup texts, so it must come after the
        // findViewById calls above.
        resetFilterColors();
        orderAllText.setTextColor(colorOrange);
        orderAllText.setText("全部订单");

        // These option labels match the texts that FilterClickListener and onCreate() put in the
        // header.
        waitPayText.setText("待送货");
        waitSendText.setText("已经送货");
        waitConfirmText.setText("通过审核");
        waitRefundText.setText("未通过审核");
        waitCommentsText.setText("派送中");

        bindListeners();
    }

    private void bindListeners() {
        userId = ImageUtils.getPref(this, "uid");

        // On older Android versions, header and footer views must be added before setAdapter();
        // the view from createListHeader() is used here as a footer.
        listView.addFooterView(createListHeader());
        listView.setAdapter(orderAdapter);
        rightButton.setVisibility(View.GONE);

        pullToRefreshView.setOnHeaderRefreshListener(new OrderTaskListRefreshListener(this));
        moreButton.setOnClickListener(new LoadMoreClickListener());
        leftButton.setOnClickListener(new OrderTaskListBackClickListener(this));

        // One listener class serves the header and all six options, and onClick tells them apart
        // by comparing the clicked view.
        orderAllText.setOnClickListener(new FilterClickListener());
        waitPayText.setOnClickListener(new FilterClickListener());
        waitSendText.setOnClickListener(new FilterClickListener());
        waitRefundText.setOnClickListener(new FilterClickListener());
        waitConfirmText.setOnClickListener(new FilterClickListener());
        orderFlagLayout.setOnClickListener(new FilterClickListener());
        waitCommentsText.setOnClickListener(new FilterClickListener());
    }

    //重置筛选栏颜色
    private void resetFilterColors() {
        orderAllText.setTextColor(colorBlack);
        waitPayText.setTextColor(colorBlack);
        waitSendText.setTextColor(colorBlack);
        waitConfirmText.setTextColor(colorBlack);
        waitRefundText.setTextColor(colorBlack);
        waitConfirmText.setTextColor(colorBlack);
        waitCommentsText.setTextColor(colorBlack);

        // Because this clears sendFlag, every caller has to set its own flag after calling this
        // method, as the filter branches and onCreate() do.
        sendFlag = "";
        orderFlagText.setText("全部订单");
    }

    class LoadMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The page number is advanced before the request so initApp() asks for the next page,
            // and the more button is hidden while that page loads.
            pageIndex += 1;
            moreButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadOrders();
        }
    }

    //订单列表加载
    final void loadOrders() {
        httpClient.post("http://api.shop.example/api/get", initApp(), new OrderTaskListHttpHandler(this));
    }

    /**
     * 订单任务列表请求参数
     */
    public RequestParams initApp() {
        if (!AppUtils.isEmpty(productId)) {
            userId = productId;
        }
        NameValuePair[] pairs = new NameValuePair[20];
        pairs[0] = new BasicNameValuePair("method", "sonhoo.orders.task.get");
        String timestamp = AppUtils.getCurrentTime();
        pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        pairs[2] = new BasicNameValuePair("timestamp", timestamp);
        pairs[3] = new BasicNameValuePair("uid", userId);
        // Only the method, appid, timestamp and uid pairs are given to
        // RequestSigner.buildSignedParams; the paging and filter values are added to the result
        // afterwards.
        RequestParams params = RequestSigner.buildSignedParams(pairs);
        params.put("page_no", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("send_flag", String.valueOf(sendFlag));

        return params;
    }

    //头部点击
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //筛选操作
            if (v == orderFlagLayout) {
                // The first click builds and shows the popup, and later clicks show the same
                // instance again.
                if (filterPopup == null) {
                    showFilterPopup(v);
                } else {
                    filterPopup.showAsDropDown(v);
                }
            }

            if (v == orderAllText) {
                // Here the flag is "" either way, so setting it before resetFilterColors() changes
                // nothing.
                sendFlag = "";
                resetFilterColors();
                pullToRefreshView.startHeaderRefresh();
                orderFlagText.setText("全部订单");
                orderAllText.setTextColor(colorOrange);
                filterPopup.dismiss();
            }

            if (v == waitPayText) {
                // resetFilterColors() clears sendFlag, so the new flag is assigned only after it
                // and before startHeaderRefresh() is called; the branches below follow the same
                // order.
                resetFilterColors();
                sendFlag = "0";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("待送货");
                waitPayText.setTextColor(colorOrange);

            }

            if (v == waitSendText) {
                resetFilterColors();
                sendFlag = "1";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("已经送货");
                waitSendText.setTextColor(colorOrange);
            }

            if (v == waitConfirmText) {
                resetFilterColors();
                sendFlag = "2";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("通过审核");
                waitConfirmText.setTextColor(colorOrange);
            }

            if (v == waitRefundText) {
                resetFilterColors();
                sendFlag = "-1";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("未通过审核");
                waitRefundText.setTextColor(colorOrange);
            }

            if (waitCommentsText == v) {
                resetFilterColors();
                sendFlag = "3";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("派送中");
                waitCommentsText.setTextColor(colorOrange);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_sonhoo_orderlist);

        Intent intent = getIntent();
        productId = intent.getStringExtra("product_id");

        initViews();
        // Runs before the CPRODUCT_TYPE extra is read, because it clears sendFlag.
        resetFilterColors();
        sendFlag = intent.getStringExtra("CPRODUCT_TYPE");  //前一列表筛选传递过来的状态
        Log.e("", "flag" + sendFlag);
        // A missing extra gives null, which is mapped to "" so the equals() calls below and the
        // request treat it as all orders.
        if (sendFlag == null) {
            sendFlag = "";
        }

        //保持前后一致
        if (sendFlag.equals("")) {
            orderFlagText.setText("全部订单");
            orderAllText.setTextColor(colorOrange);
        } else if (sendFlag.equals("0")) {
            orderFlagText.setText("待送货");
            waitPayText.setTextColor(colorOrange);
        } else if (sendFlag.equals("3")) {
            orderFlagText.setText("派送中");
            waitCommentsText.setTextColor(colorOrange);
        } else if (sendFlag.equals("2")) {
            orderFlagText.setText("通过审核");
            waitConfirmText.setTextColor(colorOrange);
        } else {    //默认
            // Any other value, including "1" and "-1", lands here: the header keeps the 全部订单 text
            // set by resetFilterColors() and that option is highlighted, while sendFlag keeps the
            // passed value for the request.
            orderAllText.setTextColor(colorOrange);
        }
        // The first load goes through the pull-to-refresh header instead of a direct loadOrders()
        // call.
        pullToRefreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An upload made while this list was not loaded (a new list) has no row here to replace.
        if (needRefresh && orders.size() > 0) {
            Order order = updatedOrder;
            // The updated order replaces the old one in place, so the list length and paging stay
            // the same.
            orders.set(updatePosition, order);
            orderAdapter.notifyDataSetChanged();
        }
        // Cleared whether or not a row was replaced, so a pending update is applied at most once,
        // or dropped when the list is empty.
        needRefresh = false;
    }

    /**
     * Keeps the row's order from bind time; onClick looks up that order's current index instead of
     * using the bind position.
     */
    private class OrderDetailClickListener implements View.OnClickListener {
        Order order;

        public OrderDetailClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The value of productId is passed under uidExtraKey, and ShopItem.TYPE_PENDING is
            // passed under the product_id key. The detail can upload the delivery note too;
            // onResume() then replaces this row.
            updatePosition = orders.indexOf(order);
            Intent intent = new Intent(MyShopOrderTaskListActivity.this, MyShopOrderDetailActivity.class);
            intent.putExtra(uidExtraKey, productId);
            intent.putExtra("orderno", order.getOrderId());
            intent.putExtra("Order", order);
            intent.putExtra("product_id", ShopItem.TYPE_PENDING);
            startActivity(intent);
        }
    }

    //供货中的送货单图片属性
    private class TakePhotoClickListener implements View.OnClickListener {
        Order order;

        public TakePhotoClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // the row onResume() replaces with the updated order
            updatePosition = orders.indexOf(order);
            Intent intent = new Intent(MyShopOrderTaskListActivity.this, MyShopOrderTaskActivity.class);
            intent.putExtra("Order", order);
            startActivity(intent);
        }
    }

    /**
     * item中的列表信息
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because orders carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag, and otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_myshop_order, null);
                holder = new ViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_orderinfo);
                holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
                holder.customerText = (TextView) convertView.findViewById(R.id.tv_customer);
                holder.addButton = (Button) convertView.findViewById(R.id.bt_add);
                holder.takePhotoButton = (Button) convertView.findViewById(R.id.bt_update);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //取出产品详情放到布局中
            Order order = new Order();
            List<Product> products = new ArrayList<Product>();
            order = orders.get(position);
            products = order.getProducts();

            int count = products.size();
            int num = 0;
            for (int i = 0; i < count; i++) {
                Product product = new Product();
                product = products.get(i);
                num += product.getOnSaleStatus();
            }

            Product product = products.get(0);
            String pic1 = product.getSpecification();

            holder.customerText.setText("客户:" + order.getReturnReason());
            holder.flagText.setText(AppUtils.getDeliveryStatusText(order.getShipStatus()));
            // The text is parsed as HTML so the <br> tags become line breaks; the product count is
            // the number of product lines, not the sum of their quantities.
            String content = ("订单编号:" + order.getOrderId() + "<br></br>" + "下单时间:" + order.getRemark() + "<br></br>" + "共" + products.size()
                    + "件产品" + "\t\t\t" + "总金额￥" + order.getPayAmount());
            holder.contentText.setText(Html.fromHtml(content));

            // Visibility is set in both branches because a recycled row keeps the state of the
            // order it last showed.
            if (SonhooUtils.isValidStatus(order.getShipStatus())) {
                holder.takePhotoButton.setVisibility(View.VISIBLE);
                holder.takePhotoButton.setText("拍照送货单");
                holder.addButton.setVisibility(View.GONE);
                // Listeners are rebuilt on every bind for the same reason, so a recycled row never
                // opens the order it showed before.
                holder.takePhotoButton.setOnClickListener(new TakePhotoClickListener(order));//跳转到上传送货单
            } else {
                holder.takePhotoButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
            }

            // Runs after the status check and overrides it: with a product id the photo button is
            // hidden whatever the status.
            if (!AppUtils.isEmpty(productId)) {
                holder.takePhotoButton.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new OrderDetailClickListener(order));//跳转到订单详情
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            TextView contentText;
            Button takePhotoButton;
            Button addButton;
            TextView flagText;
            TextView customerText;
        }
    }
}
