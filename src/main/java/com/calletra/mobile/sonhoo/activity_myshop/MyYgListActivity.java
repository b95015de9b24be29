/*
 * Lists the shop's staff and, when opened with an "orderno" extra, lets the user pick one of them
 * as the delivery person for that order. Without an order number, each row's second button opens
 * MyShopUserinfoActivity for that staff member. With one, it asks for confirmation, remembers the
 * chosen staff member and, on the positive dialog button, posts the assignment. Deletion follows
 * the same pattern: the row index is stored in selectedPosition, a confirmation dialog with
 * request code 39 appears, and onPositiveButtonClicked sends a delete built from that index.
 * Paging runs on pageIndex, which the footer's more button increments before loadList posts
 * initApp's parameters again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.Constants;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyYgListActivity extends BaseSonhooActivity {
    /**
     * Backing list for the adapter; rows are addressed by position, so getView, buildDeleteParams
     * and selectedPosition all index into it.
     */
    List<Customer> customers = new ArrayList<>();
    CustomerAdapter adapter = new CustomerAdapter();
    Handler listHandler = new MyYgListDataHandler(this);
    Handler assignHandler = new MyYgListAssignHandler(this);
    Handler deleteHandler = new MyYgListDeleteHandler(this);
    /**
     * Null unless the launching intent carried "orderno"; it decides between browse mode and
     * assign-delivery mode throughout the class.
     */
    String orderNo;
    String selectedCustomerId;
    String selectedCustomerName;

    TextView countView;
    int selectedPosition;

    private class AddClickListener implements View.OnClickListener {
        private AddClickListener() {
        }

        public void onClick(View v) {
            // Advances to the next page before loading, e.g. pageIndex 1 becomes 2 and initApp
            // sends page_no "2"; the more button is hidden and the progress bar shown while the
            // request runs.
            pageIndex += 1;
            moreButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadList();
        }
    }

    private class AssignClickListener implements View.OnClickListener {
        String customerId;
        String customerName;

        /**
         * The first argument acts as the staff id: it goes to MyShopUserinfoActivity as
         * "product_id" and is later sent as "cid" when assigning.
         */
        public AssignClickListener(String paramString1, String paramString2) {
            this.customerId = paramString1;
            this.customerName = paramString2;
        }

        public void onClick(View paramView) {
            if (orderNo == null) {
                Intent localIntent = new Intent(MyYgListActivity.this,
                        MyShopUserinfoActivity.class);
                localIntent.putExtra("product_id", this.customerId);
                startActivity(localIntent);
            } else {
                // The dialog does not block, so the selection is recorded right after it is shown
                // and is in place before the positive button reaches onPositiveButtonClicked.
                showOkCancelDialog("温馨提示！", "确定把该订单派送给该派送员");
                selectedCustomerId = this.customerId;
                selectedCustomerName = this.customerName;
            }
        }
    }

    private class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int paramInt) {
            this.position = paramInt;
        }

        public void onClick(View paramView) {
            // Stores the row index rather than the Customer, so buildDeleteParams reads customers
            // at confirm time; the list must not change between tap and confirm, or the index may
            // name a different row or be out of range.
            selectedPosition = position;
            showConfirmDialog("删除该员工", "确定删除该员工");
        }
    }

    class ChatClickListener implements View.OnClickListener {
        Customer customer;
        final MyYgListActivity activity;

        public ChatClickListener(Customer customer) {
            this.customer = customer;
            this.activity = MyYgListActivity.this;
        }

        @Override
        public void onClick(View v) {
            // Runs MyYgListChatRunnable on the handler created in onCreate; the listener keeps the
            // row's Customer and the activity for the runnable to use.
            mainHandler.post(new MyYgListChatRunnable(this));
        }
    }

    class CustomerAdapter extends BaseAdapter {
        private CustomerAdapter() {
        }

        public int getCount() {
            return customers.size();
        }

        public Object getItem(int paramInt) {
            return customers.get(paramInt);
        }

        public long getItemId(int paramInt) {
            // The position doubles as the item id; rows carry no separate stable id here.
            return paramInt;
        }

        public View getView(int paramInt, View paramView,
                            ViewGroup paramViewGroup) {
            MyYgListActivity.ViewHolder holder;
            View localView = paramView;
            // Child views are inflated and looked up only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (paramView == null) {
                localView = LayoutInflater
                        .from(getApplicationContext())
                        .inflate(
                                R.layout.item_myshop_order,
                                null);
                holder = new MyYgListActivity.ViewHolder();
                holder.orderInfoView = ((TextView) localView
                        .findViewById(R.id.tv_orderinfo));
                holder.flagView = ((TextView) localView
                        .findViewById(R.id.tv_flag));
                holder.customerView = ((TextView) localView
                        .findViewById(R.id.tv_customer));
                holder.addButton = ((Button) localView
                        .findViewById(R.id.bt_add));
                holder.assignButton = ((Button) localView
                        .findViewById(R.id.bt_update));
                holder.chatIcon = ((ImageView) localView
                        .findViewById(R.id.imageView_chat));
                localView.setTag(holder);
            }
            holder = (MyYgListActivity.ViewHolder) localView
                    .getTag();
            // The chat icon is only ever switched to visible here, so when state is not 1 it keeps
            // whatever visibility the layout or the recycled row already had.
            if (Constants.state == 1) {
                holder.chatIcon.setVisibility(View.VISIBLE);
            }
            Customer customer = customers.get(paramInt);
            holder.customerView.setText(customer.getSource());
            // Staff whose gender field equals ShopItem.TYPE_ALL get the salesperson label, and
            // every other value gets the delivery-person label.
            if (customer.getGender() == ShopItem.TYPE_ALL)
                holder.flagView.setText("业务员");
            else
                holder.flagView.setText("派送员");

            if (orderNo == null) {
                holder.assignButton.setText("查看信息");
            } else {
                holder.assignButton.setText("指定派送员");
            }
            holder.orderInfoView.setText(customer.getWechat());

            holder.addButton.setText("删除员工");
            // Listeners are replaced on every bind so that a recycled row acts on its current
            // position and customer, not on the ones it was first created for.
            holder.addButton.setOnClickListener(new MyYgListActivity.DeleteClickListener(paramInt));
            // Passes getCustomerName as the id and getSource as the name.
            holder.assignButton.setOnClickListener(new MyYgListActivity.AssignClickListener(customer.getCustomerName(), customer.getSource()));
            holder.chatIcon.setOnClickListener(new MyYgListActivity.ChatClickListener(customer));
            return localView;
        }
    }

    private class ViewHolder {
        TextView orderInfoView;
        TextView flagView;
        TextView customerView;
        Button addButton;
        Button assignButton;
        ImageView chatIcon;
    }

    private ListView listView;

    Handler mainHandler;
    int loadCount = 0;

    private void initViews() {
        countView = ((TextView) findViewById(R.id.tv_myYgCount));
        this.listView = ((ListView) findViewById(R.id.listview));
        pullToRefreshView = ((PullToRefreshView) findViewById(R.id.pullRefresh));
        titleView = ((TitleView) findViewById(R.id.title));
        setupViews();
    }

    private void setupViews() {
         this.titleView.setTitle("我的员工");
        resetTitle();
        this.titleView.setRightListener("增加", new MyYgListTitleClickListener(this));

        // The view from createListHeader is added as a footer before setAdapter, which older
        // Android versions require for footer views.
        listView.addFooterView(createListHeader());
        this.moreButton.setOnClickListener(new AddClickListener());
        this.pullToRefreshView.setOnHeaderRefreshListener(new MyYgListRefreshListener(this));
        this.listView.setAdapter(this.adapter);
    }

    final void loadList() {
        // All three calls share the same URL; the signed "method" parameter selects the operation.
        httpClient.post("http://api.shop.example/api/get", initApp(), new MyYgListHttpHandler(this));
    }

    private void assignOrder() {
        httpClient.post("http://api.shop.example/api/get", buildAssignParams(), new MyYgListAssignResponseHandler(this));
    }

    private void deleteCustomer() {
        showProgress(0, "正在加载中,请稍等...", httpClient);
        httpClient.post("http://api.shop.example/api/get", buildDeleteParams(),
                new MyYgListDeleteResponseHandler(this));
    }


    /**
     * Signs only the four base fields; page_no, page_size and type are added to the RequestParams
     * afterwards, outside what buildSignedParams received.
     */
    public RequestParams initApp() {
        NameValuePair[] formparams = new NameValuePair[20];
        formparams[0] = new BasicNameValuePair("method", "sonhoo.shop.user.list");
        String time = AppUtils.getCurrentTime();
        formparams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        formparams[2] = new BasicNameValuePair("timestamp", time);
        formparams[3] = new BasicNameValuePair("uid",
                ImageUtils.getPref(this, "uid"));
        RequestParams params = RequestSigner.buildSignedParams(formparams);
        params.put("page_no", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        // In assign mode the list request adds type TYPE_PENDING; in browse mode no type is sent.
        if (!AppUtils.isEmpty(orderNo))
            params.put("type",
                    String.valueOf(ShopItem.TYPE_PENDING));
        return params;
    }

    @Override
    public void onPositiveButtonClicked(int selectIndex) {
        // 39 is the request code showConfirmDialog sets for deletion, and 40 starts the order
        // assignment. 41 passes resultIntent back with resultCode and closes the screen, but only
        // when resultIntent is set.
        if (selectIndex == 40)
            assignOrder();
        else if (selectIndex == 39)
            deleteCustomer();
        if ((selectIndex == 41) && (resultIntent != null)) {
            setResult(resultCode, resultIntent);
            finish();
        }

    }

    protected void showConfirmDialog(String title, String message) {
        try {
            // Skipped while paused or finishing, and any exception from building or showing the
            // dialog is swallowed; in those cases nothing is shown and no delete follows.
            if (isResumed && !isFinishing()) {
                SimpleDialogFragment.createBuilder(this,
                        getSupportFragmentManager()).setTitle(title)
                        .setMessage(message).setPositiveButtonText("确认").setNegativeButtonText("取消")
                        .setRequestCode(39).setTag("custom-tag").setCancelable(false)
                        .setCancelableOnTouchOutside(false).show();
            }
        } catch (Exception e) {
        }
    }

    public RequestParams buildAssignParams() {
        NameValuePair[] formparams = new NameValuePair[20];
        formparams[0] = new BasicNameValuePair("method", "sonhoo.o2o.order.pai");
        String time = AppUtils.getCurrentTime();
        formparams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        formparams[2] = new BasicNameValuePair("timestamp", time);
        formparams[3] = new BasicNameValuePair("uid",
                ImageUtils.getPref(this, "uid"));
        // selectedCustomerId was set by AssignClickListener when the confirmation dialog opened;
        // "orderno" is the order from the launching intent.
        formparams[4] = new BasicNameValuePair("cid",
                this.selectedCustomerId);
        formparams[5] = new BasicNameValuePair("orderno", this.orderNo);
        return RequestSigner.buildSignedParams(formparams);
    }

    public RequestParams buildDeleteParams() {
        Customer customer = this.customers.get(this.selectedPosition);
        NameValuePair[] formparams = new NameValuePair[20];
        formparams[0] = new BasicNameValuePair("method",
                "sonhoo.shop.user.del");
        String time = AppUtils.getCurrentTime();
        formparams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        formparams[2] = new BasicNameValuePair("timestamp", time);
        formparams[3] = new BasicNameValuePair("gsid",
                ImageUtils.getPref(this, "uid"));
        // The target staff member goes out as "uid" using its getCustomerName value, while the
        // shop's own stored uid goes under "gsid".
        formparams[4] = new BasicNameValuePair("uid",
                customer.getCustomerName());
        return RequestSigner.buildSignedParams(formparams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_myyg_list);

        // Read before the first refresh so that initApp and getView see the right mode.
        this.orderNo = getIntent().getStringExtra("orderno");
        initViews();
        this.mainHandler = new Handler();
        // Started last, after setupViews has attached the adapter and the refresh listener.
        this.pullToRefreshView.startHeaderRefresh();
    }
}
