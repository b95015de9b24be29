/*
 * Shows a shop's orders in a pull-to-refresh list, filtered by a delivery-state value chosen from
 * a drop-down popup of tabs. A refresh or a next-page click sends a signed list request built by
 * initApp, and parseOrders turns the JSON reply into Order and Product objects that it appends to
 * the shared orders list behind OrderListAdapter. Each row has buttons that open pricing, review,
 * courier-selection or detail screens. Before launching them, the row listeners record
 * clickedPosition, which onActivityResult and onResume later use to patch that single order in
 * place. The filter value lives in sendFlag, which resetTabStyles clears, so every tab handler
 * must set it after resetting.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyShopOrderListActivity extends BaseSonhooActivity {

    private ImageView leftButton;
    private Button rightButton;
    private TextView orderFlagText;
    private LinearLayout orderFlagLayout;
    private ListView orderListView;
    /**
     * Sent as the uid request parameter. It is filled from the stored "uid" preference in
     * bindListeners and overwritten by productId in initApp whenever that extra is non-empty.
     */
    String uid = "";
    private String productId;
    /**
     * Filter value sent as send_flag: empty for all orders, or "0", "1", "2", "-1" or "3"
     * depending on the tab picked in the popup.
     */
    String sendFlag = "";
    private TextView tabAll;
    private TextView tabWaitPay;
    private TextView tabWaitSend;
    private TextView tabWaitConfirm;
    private TextView tabWaitRefund;
    private TextView tabWaitComments;
    /**
     * Index of the row whose button or body was last tapped. The three row listeners write it
     * before they start another screen, and onResume and onActivityResult read it back to know
     * which entry of orders to update.
     */
    private int clickedPosition;

    PopupWindow filterPopup;
    private View popupView;
    OrderListAdapter orderAdapter = new OrderListAdapter();

    Handler orderListHandler = new MyShopOrderListHandler(this);
    /**
     * Backing list for orderAdapter. parseOrders only appends to it, and row updates replace
     * entries by clickedPosition.
     */
    List<Order> orders = new ArrayList<Order>();

    /**
     * Static so that code outside this instance can ask for the clicked row to be swapped for
     * pendingOrder on the next resume. onResume clears both fields on every call, so one request
     * is applied at most once.
     */
    public static boolean needsRefresh;
    public static Order pendingOrder;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_sonhoo_orderlist);

        Intent i = this.getIntent();

        productId = i.getStringExtra("product_id");

        initViews();
        // resetTabStyles also sets sendFlag to empty, so it must run before the intent's filter
        // value is read below, not after.
        resetTabStyles();
        sendFlag = i.getStringExtra("CPRODUCT_TYPE"); //send_flag

        if (sendFlag == null)
            sendFlag = "";

        // Only the empty value and "0", "3" and "2" get their own label and highlighted tab. Any
        // other value, such as "1", is still kept in sendFlag for the request but shows the
        // all-orders label and tab.
        if (sendFlag.equals("")) {
            orderFlagText.setText("全部订单");
            tabAll.setTextColor(this.colorOrange);
        } else if (sendFlag.equals("0")) {
            orderFlagText.setText("待送货");
            tabWaitPay.setTextColor(this.colorOrange);
        } else if (sendFlag.equals("3")) {
            orderFlagText.setText("派送中");
            tabWaitComments.setTextColor(this.colorOrange);
        } else if (sendFlag.equals("2")) {
            orderFlagText.setText("通过审核");
            tabWaitConfirm.setTextColor(this.colorOrange);
        } else {
            tabAll.setTextColor(this.colorOrange);
        }

        // Starts the header refresh, whose listener (installed in bindListeners) is a
        // MyShopOrderListRefreshListener; this is the first load of the list.
        pullToRefreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The orders.size() check keeps this from touching an empty list, for example when the
        // activity resumes before any page has been parsed.
        if (needsRefresh && orderListView != null
                && orders.size() > 0) {
            Order order = pendingOrder;
            orders.set(clickedPosition, order);
            orderAdapter.notifyDataSetChanged();
        }
        // Cleared unconditionally, so a flag left over from an earlier screen cannot replace a row
        // on a later resume.
        pendingOrder = null;
        needsRefresh = false;
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.bt_left);
        rightButton = (Button) findViewById(R.id.bt_right);
        orderFlagLayout = (LinearLayout) findViewById(R.id.line_orderflag);
        orderFlagText = (TextView) findViewById(R.id.tv_orderflag);
        orderListView = (ListView) findViewById(R.id.listview);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);

        LayoutInflater inflater = LayoutInflater.from(MyShopOrderListActivity.this);
        // The popup's content is inflated once here and its tab views are kept in fields, so
        // showFilterPopup and the click handlers always work on these same view objects.
        popupView = inflater.inflate(R.layout.popupwindows_orderflag, null);
        tabAll = (TextView) popupView.findViewById(R.id.tv_orderAll);
        tabWaitPay = (TextView) popupView.findViewById(R.id.tv_wait_pay);
        tabWaitSend = (TextView) popupView.findViewById(R.id.tv_wait_sendgood);
        tabWaitConfirm = (TextView) popupView.findViewById(R.id.tv_wait_confirm);
        tabWaitRefund = (TextView) popupView.findViewById(R.id.tv_wait_refund);
        tabWaitComments = (TextView) popupView.findViewById(R.id.tv_wait_comments);
        resetTabStyles();
        tabAll.setTextColor(this.colorOrange);

        tabAll.setText("全部订单");
        tabWaitPay.setText("待送货");
        tabWaitSend.setText("已经送货");
        tabWaitConfirm.setText("通过审核");
        tabWaitRefund.setText("未通过审核");
        tabWaitComments.setText("派送中");

        bindListeners();

        moreButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        uid = ImageUtils.getPref(MyShopOrderListActivity.this, "uid");
        // The footer is added before setAdapter because on older Android versions a ListView
        // rejects footers added after an adapter is set.
        orderListView.addFooterView(createListHeader());
        orderListView.setAdapter(orderAdapter);
        rightButton.setVisibility(View.GONE);
        pullToRefreshView.setOnHeaderRefreshListener(new MyShopOrderListRefreshListener(this));
        moreButton.setOnClickListener(new PageNextClickListener());
        leftButton.setOnClickListener(new MyShopOrderListBackClickListener(this));
        // One listener class serves all six tabs and the header layout; it tells them apart by
        // comparing the clicked view's identity.
        tabAll.setOnClickListener(new StatusFilterClickListener());
        tabWaitPay.setOnClickListener(new StatusFilterClickListener());
        tabWaitSend.setOnClickListener(new StatusFilterClickListener());
        tabWaitRefund.setOnClickListener(new StatusFilterClickListener());
        tabWaitConfirm.setOnClickListener(new StatusFilterClickListener());
        orderFlagLayout.setOnClickListener(new StatusFilterClickListener());
        tabWaitComments.setOnClickListener(new StatusFilterClickListener());
    }

    /**
     * Resets every tab to black and the header label to the all-orders text. It also clears
     * sendFlag, so callers that want a filter must set it afterwards.
     */
    private void resetTabStyles() {
        orderFlagText.setTextSize(16);
        tabAll.setTextColor(colorBlack);
        tabWaitPay.setTextColor(colorBlack);
        tabWaitSend.setTextColor(colorBlack);
        tabWaitConfirm.setTextColor(colorBlack);
        tabWaitRefund.setTextColor(colorBlack);
        tabWaitConfirm.setTextColor(colorBlack);
        tabWaitComments.setTextColor(colorBlack);
        sendFlag = "";
        orderFlagText.setText("全部订单");
    }

    private void showFilterPopup(View parent) {
        // The popup is focusable (last argument true), so it takes touch and key focus while
        // shown. Setting a background drawable is what lets it receive outside touches on older
        // platform versions.
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setTouchable(true);
        filterPopup
                .setTouchInterceptor(new MyShopOrderListTouchListener(this));
        filterPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_map_home));

        filterPopup.showAsDropDown(parent);
    }

    /**
     * Posts the parameters from initApp; the reply is handled by a MyShopOrderListHttpHandler
     * bound to this activity.
     */
    final void loadOrders() {
        httpClient.post("http://api.shop.example/api/get", initApp(),
                new MyShopOrderListHttpHandler(this));
    }

    /**
     * Parses one page of the reply and appends it. Server fields land in Order and Product setters
     * whose names differ from their meaning here: addtime goes to remark, buyer to returnReason
     * and send_username to invoiceTitle. For products, picture goes to specification and quantity
     * to onSaleStatus. getView reads them back through the same getters.
     */
    void parseOrders(JSONObject obj) {
        JSONObject rawOrder;
        try {
            JSONArray arrayOrder = obj.getJSONArray("orders");
            List<Product> cartListDetails = new ArrayList<Product>();
            // Orders are collected in a local list and added to orders only after the whole array
            // and total_results parse. A JSONException therefore leaves the shown list, the
            // adapter and the refresh time unchanged.
            List<Order> orderList = new ArrayList<Order>();
            Order orderCart;
            int length = arrayOrder.length();
            for (int i = 0; i < length; i++) {
                orderCart = new Order();
                cartListDetails = new ArrayList<Product>();
                rawOrder = arrayOrder.getJSONObject(i);
                orderCart.setOrderId(rawOrder.getString("orderno"));
                orderCart.setTotalPrice(rawOrder.getDouble("amount"));
                orderCart.setRemark(rawOrder.getString("addtime"));
                orderCart.setPayStatus(rawOrder.getInt("flag"));
                orderCart.setReceiverName(rawOrder.getString("seller"));
                orderCart.setReturnReason(rawOrder.getString("buyer"));
                orderCart.setDiscountAmount(rawOrder.getDouble("offer"));
                orderCart.setFreight(rawOrder.getDouble("freight"));
                orderCart.setShipStatus(rawOrder.getInt("send_flag"));
                orderCart.setInvoiceTitle(AppUtils.cleanString(rawOrder.getString("send_username")));
                // Pay amount is built with two AppUtils.add2 calls: first total price with
                // freight, then that result with the offer value.
                orderCart.setPayAmount(AppUtils.add2(AppUtils.add2(orderCart.getTotalPrice(), orderCart.getFreight()), orderCart.getDiscountAmount()));

                JSONArray innerProducts = rawOrder.getJSONArray("order_products");
                int subLength = innerProducts.length();
                JSONObject innerProduct;
                Product detail;
                for (int j = 0; j < subLength; j++) {
                    innerProduct = innerProducts.getJSONObject(j);
                    detail = new Product();
                    detail.setBrand(innerProduct.getString("product_id"));
                    detail.setCategory(innerProduct.getString("productname"));
                    detail.setSpecification(innerProduct.getString("picture"));
                    detail.setPrice(innerProduct.getDouble("price"));
                    detail.setOnSaleStatus(innerProduct.getInt("quantity"));
                    cartListDetails.add(detail);
                }
                orderCart.setProducts(cartListDetails);
                orderList.add(orderCart);
            }
            // total_results is the server's count across all pages, and once orders holds at least
            // that many the more button is hidden. With 25 results and pages of 10, orders holds
            // 20 after two pages, so nothing changes; the third page brings it to 25 and hides the
            // button.
            itemCount = obj.getInt("total_results");
            orders.addAll(orderList);
            if (orders.size() >= itemCount) {
                moreButton.setVisibility(View.GONE);
            }

            orderAdapter.notifyDataSetChanged();
            updateRefreshTime();
            // The empty view is driven by the accumulated list, not by this page, so an empty
            // later page keeps the rows shown and the empty view hidden.
            if (orders.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens MyYgListActivity for a result, with request code 0, to pick a courier for one order;
     * onActivityResult then applies the result to the recorded position.
     */
    private class DeliveryPickClickListener implements OnClickListener {
        String orderNo;
        int position;

        public DeliveryPickClickListener(String orderNo, int position) {
            this.orderNo = orderNo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickedPosition = position;
            Intent intent = new Intent(MyShopOrderListActivity.this, MyYgListActivity.class);
            intent.putExtra("orderno", orderNo);
            startActivityForResult(intent, 0);
        }
    }

    private class OrderActionClickListener implements OnClickListener {
        Order order;
        int position;

        public OrderActionClickListener(Order order, int position) {
            this.order = order;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickedPosition = position;

            // The same isOrderActive check that getView uses to label this button decides the
            // target: the task-check screen for active orders, the price screen otherwise. The
            // whole Order is passed under the "Order" extra.
            if (SonhooUtils.isOrderActive(order, MyShopOrderListActivity.this)) {
                Intent intent = new Intent(MyShopOrderListActivity.this, MyShopOrderTaskCheckActivity.class);
                intent.putExtra("Order", order);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MyShopOrderListActivity.this, MyShopOrderPriceActivity.class);
                intent.putExtra("Order", order);
                startActivity(intent);
            }
        }
    }

    /**
     * Row body click. Only the order number is passed, so the detail screen works from that number
     * rather than from the in-memory Order.
     */
    private class OrderDetailClickListener implements OnClickListener {
        Order order;
        int position;

        public OrderDetailClickListener(Order order, int position) {
            this.order = order;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickedPosition = position;
            Intent intent = new Intent(MyShopOrderListActivity.this, MyShopOrderDetailActivity.class);
            intent.putExtra("orderno", order.getOrderId());
            startActivity(intent);
        }
    }

    private class StatusFilterClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The first header click builds the popup; later clicks show the same PopupWindow
            // again instead of creating another.
            if (v == orderFlagLayout) {
                if (filterPopup == null) {
                    showFilterPopup(v);
                } else {
                    filterPopup.showAsDropDown(v);
                }
            }
            if (v == tabAll) {
                // resetTabStyles empties sendFlag too, so this assignment and the reset agree on
                // the all-orders value.
                sendFlag = "";
                resetTabStyles();
                pullToRefreshView.startHeaderRefresh();
                orderFlagText.setText("全部订单");
                tabAll.setTextColor(colorOrange);
                filterPopup.dismiss();
            }
            if (v == tabWaitPay) {
                resetTabStyles();
                // Set after resetTabStyles, which would otherwise clear it, and before
                // startHeaderRefresh, so a request built by initApp during the refresh carries the
                // new filter.
                sendFlag = "0";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("待送货");
                tabWaitPay.setTextColor(colorOrange);
            }
            if (v == tabWaitSend) {
                resetTabStyles();
                sendFlag = "1";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("已经送货");
                tabWaitSend.setTextColor(colorOrange);
            }
            if (v == tabWaitConfirm) {
                resetTabStyles();
                sendFlag = "2";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("通过审核");
                tabWaitConfirm.setTextColor(colorOrange);
            }
            if (v == tabWaitRefund) {
                resetTabStyles();
                sendFlag = "-1";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("未通过审核");
                tabWaitRefund.setTextColor(colorOrange);
            }
            if (tabWaitComments == v) {
                resetTabStyles();
                sendFlag = "3";
                pullToRefreshView.startHeaderRefresh();
                filterPopup.dismiss();
                orderFlagText.setText("派送中");
                tabWaitComments.setTextColor(colorOrange);
            }
        }

    }

    /**
     * Builds the request parameters. When productId is non-empty it replaces uid, and the manage
     * flag is then never sent.
     */
    public RequestParams initApp() {
        if(!AppUtils.isEmpty(productId))
        {
            uid = productId;
        }
        // the signer receives a fixed-size array; unused slots stay null
        NameValuePair[] basicArray = new NameValuePair[20];
        basicArray[0] = new BasicNameValuePair("method", "sonhoo.o2o.order.list");
        String ts = AppUtils.getCurrentTime();
        basicArray[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        basicArray[2] = new BasicNameValuePair("timestamp", ts);
        basicArray[3] = new BasicNameValuePair("uid", uid);

        // Only the method, appid, timestamp and uid entries go through
        // RequestSigner.buildSignedParams; page_no, page_size and send_flag are put on the
        // returned params afterwards.
        RequestParams params = RequestSigner.buildSignedParams(basicArray);
        params.put("page_no", String.valueOf(this.pageIndex));
        params.put("page_size", String.valueOf(this.pageSize));
        params.put("send_flag", String.valueOf(sendFlag));

        // manage=1 is added only for a VIP user with no productId from the intent.
        if (SonhooUtils.isVip(this)) {
            if (AppUtils.isEmpty(productId))
                params.put("manage", "1");
        }

        return params;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Applies to the row recorded in clickedPosition by the launching listener. RESULT_OK sets
        // that order's pay status to 8.
        if (resultCode == RESULT_OK) {
            Order order = orders.get(clickedPosition);
            order.setPayStatus(8);
            orders.set(clickedPosition, order);
            orderAdapter.notifyDataSetChanged();
        } else if (resultCode == ShopItem.TYPE_PENDING) {
            String productId = data.getStringExtra("product_id");
            Order order = orders.get(clickedPosition);
            order.setPayStatus(5);
            order.setShipStatus(3);
            order.setInvoiceTitle(productId);
            orders.set(clickedPosition, order);
            orderAdapter.notifyDataSetChanged();
        }
    }

    private class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int arg0) {
            return orders.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Uses the view-holder pattern: each inflated row keeps its child views in an
         * OrderItemViewHolder tag. Because rows are recycled, every branch below sets button
         * visibility, text and listeners again rather than relying on a fresh layout.
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            OrderItemViewHolder holder = null;
            if (arg1 == null) {
                arg1 = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_myshop_order, null);
                holder = new OrderItemViewHolder();
                holder.orderInfoText = (TextView) arg1
                        .findViewById(R.id.tv_orderinfo);
                holder.flagText = (TextView) arg1.findViewById(R.id.tv_flag);
                holder.customerText = (TextView) arg1
                        .findViewById(R.id.tv_customer);
                holder.addButton = (Button) arg1.findViewById(R.id.bt_add);
                holder.updateButton = (Button) arg1.findViewById(R.id.bt_update);
                arg1.setTag(holder);
            } else {
                holder = (OrderItemViewHolder) arg1.getTag();
            }
            Order order = new Order();
            Product product1 = new Product();
            List<Product> productDetail = new ArrayList<Product>();
            order = orders.get(arg0);
            productDetail = order.getProducts();
            // Sums the onSaleStatus values, which hold each product's parsed quantity.
            int numProducts = productDetail.size();
            int quantity = 0;
            for (int i = 0; i < numProducts; i++) {
                product1 = new Product();
                product1 = productDetail.get(i);
                quantity += product1.getOnSaleStatus();
            }
            String url = productDetail.get(0).getSpecification();

            Order newOrder = new Order();
            newOrder.setOrderId(order.getOrderId());
            newOrder.setTotalPrice(order.getTotalPrice());
            newOrder.setFreight(order.getFreight());
            newOrder.setDiscountAmount(order.getDiscountAmount());

            holder.customerText.setText("客户:" + order.getReturnReason());
            holder.flagText.setText(AppUtils.getTradeStatusText(order
                    .getPayStatus()));
            int shipStatus = order.getShipStatus();
            // Built as HTML and rendered with Html.fromHtml. The product count shown is the number
            // of product entries, and the amount is the pay amount computed in parseOrders.
            String desc = "订单编号:" + order.getOrderId() + "<br></br>" + "下单时间:"
                    + order.getRemark() + "<br></br>" + "共" + productDetail.size()
                    + "件产品\t\t\t" + "总金额￥" + order.getPayAmount()
                    + "<br></br><font face='HelveticaNeue-CondensedBold'"
                    + "size=16px color='#000000'>" + "送货状态:" + "</font>"
                    + "<font face='HelveticaNeue-CondensedBold' size=17px "
                    + "color='#fe8109'>" + AppUtils.getDeliveryStatusText(shipStatus) + "</font>";

            // Pending orders get both buttons. The update button goes through
            // OrderActionClickListener, and the add button picks a courier; it is labelled with
            // the stored courier name when invoiceTitle is non-empty.
            if (SonhooUtils.isOrderPending(order))
            {
                holder.updateButton.setOnClickListener(new OrderActionClickListener(order, arg0));
                holder.updateButton.setText("修改价格");
                holder.addButton.setOnClickListener(new DeliveryPickClickListener(order
                        .getOrderId(), arg0));
                holder.updateButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
                if (!AppUtils.isEmpty(order.getInvoiceTitle())) {
                    holder.addButton.setText("派送员:" + order.getInvoiceTitle());
                } else {
                    holder.addButton.setText("选择派送员");
                }
                holder.orderInfoText.setText(Html.fromHtml(desc));
            } else {
                holder.updateButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
                holder.orderInfoText.setText(Html.fromHtml(desc));
            }

            // Runs after the pending branch and overrides it for active orders: the add button is
            // hidden and the update button is relabelled for review.
            if (SonhooUtils.isOrderActive(order, MyShopOrderListActivity.this)) {
                holder.addButton.setVisibility(View.GONE);
                holder.updateButton.setOnClickListener(new OrderActionClickListener(order, arg0));
                holder.updateButton.setText("审核订单");
                holder.updateButton.setVisibility(View.VISIBLE);
                holder.orderInfoText.setText(Html.fromHtml(desc));
            }

            // Checked last, so it hides the add button whatever the earlier branches decided.
            if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_ALL) {
                holder.addButton.setVisibility(View.GONE);
            }

            // The row click is rebound every time, so a recycled view always opens the order now
            // at this position.
            arg1.setOnClickListener(new OrderDetailClickListener(order, arg0));
            return arg1;
        }

        private class OrderItemViewHolder {
            TextView orderInfoText;
            TextView flagText;
            TextView customerText;
            Button updateButton;
            Button addButton;

        }

    }

    class PageNextClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Advances the page before loadOrders so that initApp sends the next page number.
            // Hiding the more button keeps it from being tapped again while the request runs, and
            // parseOrders appends the new page to the existing rows.
            MyShopOrderListActivity.this.pageIndex++;
            MyShopOrderListActivity.this.moreButton.setVisibility(View.GONE);
            MyShopOrderListActivity.this.progressBar.setVisibility(View.VISIBLE);
            loadOrders();
        }
    }
}
