/*
 * Builds the shop side-menu screen: a header with the user's avatar, text and role, a list of
 * three menu sections, and fixed shortcut rows that open other activities. User data comes from a
 * signed POST whose JSON handleUserInfoResponse parses into app's user info. updateProfileUi then
 * rebuilds the sections with buildMenuData and refreshes the adapter. The role value from
 * getOrderCount, together with the isVip check, decides which shortcut rows show and which
 * activity some taps open. Every click listener first calls blockWhenNotReady, so nothing opens
 * until a login exists and user info is loaded; in the meantime a header refresh is started.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.MainTabActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_myshop.MyCustomerMlistActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyMoneyActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopUserinfoActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyWorkListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.O2OCartListActivity;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.CircularImage;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyshopFragment extends BaseFragment {
   private TextView orderTaskText;
    private ImageView orderTaskIcon;
    Context context;
    View rootView;
    private RelativeLayout cardLayout;
    private LinearLayout carToO2oLayout;
    private LinearLayout otherFunctionLayout;
    private LinearLayout sendMoneyLayout;
    private LinearLayout myMoneyLayout;
    private TextView titleView;
    private Button leftButton;
    private ImageView settingsIcon;
    private CircularImage headImage;
    private ListView listView;
    private TextView friendsText;
    /**
     * Holds one list per menu row, each with exactly five entries built by buildMenuData. Entry 0
     * fills the large button and entries 1 to 4 fill the four small labels. getEmail holds the
     * shown label, and getPhone holds the code later sent as the CPRODUCT_TYPE extra.
     */
    List<List<ContactInfo>> sections = new ArrayList<List<ContactInfo>>();
    MenuAdapter adapter = new MenuAdapter();
    /**
     * Row icons indexed by list position. It must stay the same length as sections, because
     * getView reads sectionIcons[position] for each row.
     */
    int[] sectionIcons = new int[3];
    public boolean refreshing = false;
    private LinearLayout saleOrderLayout;
    Handler handler = new MyshopResultHandler(this);

    /**
     * Takes the raw response body. The "result" object is read before the response code is
     * checked, so a body without it lands in the JSONException branch and shows the load-failure
     * toast. A response_code of "1" stores the parsed user_info and redraws the header and menu. A
     * "0" with code "10010" logs the user out, and any other "0" shows the server's sub_msg. Any
     * other response_code changes nothing and shows nothing.
     */
    final void handleUserInfoResponse(String content) {
        try {
            JSONObject resp = new JSONObject(content);
            JSONObject result = resp.getJSONObject("result");
            if (resp.get("response_code").equals("1")) {
                ShopItem u = SonhooUtils.parseUser(result.getJSONObject("user_info"));
                app.setUserInfo(u);
                updateProfileUi();
            } else if (resp.get("response_code").equals("0")) {
                if (result.getString("code").equals("10010")) {
                    AppUtils.logout(context);
                    showToast("您的密码已经修改，请重新登录！");
                } else {
                    showToast(result.getString("sub_msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("数据加载失败，请稍后重试！");
        }
    }

    /**
     * Looks up every view from rootView, so it must run after the layout is inflated in
     * onCreateView. The adapter is attached here even though sections may still be empty at this
     * point.
     */
    private void initViews() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pullRefresh);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        leftButton = (Button) rootView.findViewById(R.id.bt_left);
        settingsIcon = (ImageView) rootView.findViewById(R.id.imageView_right);
        headImage = (CircularImage) rootView.findViewById(R.id.imageView);
        listView = (ListView) rootView.findViewById(R.id.listview);
        friendsText = (TextView) rootView.findViewById(R.id.tv_mypengyou);
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.relative_card);
        carToO2oLayout = (LinearLayout) rootView.findViewById(R.id.line_carto2o);
        otherFunctionLayout=(LinearLayout) rootView.findViewById(R.id.line_other_function);
        sendMoneyLayout=(LinearLayout) rootView.findViewById(R.id.line_send_mymoney);
        saleOrderLayout =(LinearLayout) rootView.findViewById(R.id.line_sale_sendOrder);
        myMoneyLayout=(LinearLayout) rootView.findViewById(R.id.line_mymoney);
        orderTaskText=(TextView)rootView.findViewById(R.id.tv_ordertast);
        orderTaskIcon=(ImageView)rootView.findViewById(R.id.imageView_ordertast);
        listView.setAdapter(adapter);
        ListViewUtils.setListViewHeight(listView);
        bindListeners();
    }

    /**
     * Besides wiring listeners, it sets the title and shows the right-hand settings icon. All five
     * shortcut rows share MenuClickListener, which tells them apart by comparing the clicked view
     * with the stored fields.
     */
    private void bindListeners() {
        titleView.setText("云店O2O代理分销系统");
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setImageResource(R.drawable.icon_set);
        settingsIcon.setOnClickListener(new MyshopSettingsClickListener(this));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).toggleMenu();
            }
        });
        cardLayout.setOnClickListener(new MenuClickListener());
        carToO2oLayout.setOnClickListener(new MenuClickListener());
        saleOrderLayout .setOnClickListener(new MenuClickListener());
        myMoneyLayout.setOnClickListener(new MenuClickListener());
        sendMoneyLayout.setOnClickListener(new MenuClickListener());
        // Pulling the header down hands the refresh to MyshopRefreshListener. blockWhenNotReady
        // and onCreateView also start this same refresh when user info is missing.
        refreshView.setOnHeaderRefreshListener(new MyshopRefreshListener(this));
    }

    /**
     * Rebuilds sections from scratch on each call. Clearing first stops repeated calls, from
     * onResume and from updateProfileUi, from stacking extra rows. Each entry stores its label
     * through setEmail and its filter code through setPhone. The headline entries and the trailing
     * 更多 entries carry an empty code.
     */
    private void buildMenuData() {
        sectionIcons[0] = R.drawable.myshop_customer;
        sectionIcons[1] = R.drawable.myshop_order;
        sectionIcons[2] = R.drawable.myshop_work;
        sections.clear();

        //客户
        List<ContactInfo> items = new ArrayList<ContactInfo>();
        ContactInfo item = new ContactInfo();
        item.setPhone("");
        item.setEmail("我的客户");
        items.add(item);

        item = new ContactInfo();
        item.setPhone("1");
        item.setEmail("成交客户");
        items.add(item);

        item = new ContactInfo();
        item.setPhone("2");
        item.setEmail("潜在客户");
        items.add(item);

        item = new ContactInfo();
        item.setPhone("");
        item.setEmail("全部客户");
        items.add(item);

        item = new ContactInfo();
        item.setPhone("");
        item.setEmail("更多");
        items.add(item);

        //订单
        List<ContactInfo> items2 = new ArrayList<ContactInfo>();
        item = new ContactInfo();
        item.setPhone("");
        // Only the first order entry depends on the role. The getOrderCount value is matched
        // against ShopItem.TYPE_PENDING, then TYPE_ALL, and anything else falls to the last
        // branch. Each branch also sets which shortcut rows are shown and what the order-task row
        // shows. With no user in memory only the label is set, and the layouts keep whatever
        // visibility they had.
        if(app.getUserInfo() != null){
            if(app.getUserInfo().getOrderCount()==ShopItem.TYPE_PENDING){//派单人员
                item.setEmail("送货单");
                otherFunctionLayout.setVisibility(View.GONE);
                sendMoneyLayout.setVisibility(View.VISIBLE);
            }else if( app.getUserInfo().getOrderCount()==ShopItem.TYPE_ALL){//业务人员
                otherFunctionLayout.setVisibility(View.VISIBLE);
                sendMoneyLayout.setVisibility(View.GONE);
                carToO2oLayout.setVisibility(View.VISIBLE);
                orderTaskText.setText("送货单");
                orderTaskIcon.setImageResource(R.drawable.myshop_tast);
                item.setEmail("销售订单");
            }else{
                otherFunctionLayout.setVisibility(View.VISIBLE);
                sendMoneyLayout.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the row's space in the layout.
                carToO2oLayout.setVisibility(View.INVISIBLE);
                orderTaskText.setText("我的员工");
                orderTaskIcon.setImageResource(R.drawable.myshop_yg);
                item.setEmail("销售订单");
            }
        } else {
            item.setEmail("销售订单");
        }
        items2.add(item);

        item = new ContactInfo();
        item.setPhone("0");//待送货
        item.setEmail("待送货");
        items2.add(item);

        item = new ContactInfo();
        item.setPhone("3");
        item.setEmail("派送中");
        items2.add(item);
        item = new ContactInfo();
        item.setPhone("2");
        item.setEmail("通过审核");
        items2.add(item);

        item = new ContactInfo();
        item.setPhone("");
        item.setEmail("更多");
        items2.add(item);
        //服务
        List<ContactInfo> items3 = new ArrayList<ContactInfo>();
        item = new ContactInfo();
        item.setPhone("");
        item.setEmail("客户拜访");
        items3.add(item);

        item = new ContactInfo();
        item.setPhone("1");
        item.setEmail("出访");
        items3.add(item);

        item = new ContactInfo();
        item.setPhone("2");
        item.setEmail("意向");
        items3.add(item);

        item = new ContactInfo();
        item.setPhone("6");
        item.setEmail("暂时搁置");
        items3.add(item);

        item = new ContactInfo();
        item.setPhone("");
        item.setEmail("更多");
        items3.add(item);

        // Order matters: getView picks both the icon and the click listener type by position.
        // Customer entries must be at 0, orders at 1 and the visit entries at 2.
        sections.add(items);
        sections.add(items2);
        sections.add(items3);
    }

    // Returns true when the click must not proceed (not logged in or user info not loaded yet).
    private boolean blockWhenNotReady() {
        // When checkLoginAndRedirect returns true, the loading indicator is dismissed and the
        // click is refused.
        if (checkLoginAndRedirect()) {
            dismissLoading();
            return true;
        }

        // With a login but no user info, the header refresh is started unless one is already
        // running, so repeated taps during loading do not restart it. The click is still refused.
        if (app.getUserInfo() == null) {
            // 4 is the refreshing state of the pull-to-refresh view
            if (refreshView.state != 4) {
                refreshView.startHeaderRefresh();
            }
            return true;
        }

        return false;
    }

    /**
     * Posts the stored username and password hash as a signed login request, and the result goes
     * to MyshopFragmentHttpHandler. It uses the inherited httpClient, whereas initResources builds
     * its own client.
     */
    final void login() {
        if (checkLoginAndRedirect()) {
            dismissLoading();
            return;
        }

        httpClient.post("https://api.shop.example/api/get", buildLoginParams(), new MyshopFragmentHttpHandler(this));
    }

    /**
     * Does nothing until user info exists. It rebuilds the menu and notifies the adapter. It then
     * sets the header text to getImageUrl's value plus the role label, and loads the avatar from
     * getCreateTime's value, falling back to the default head drawable.
     */
    final void updateProfileUi() {
        if (app.getUserInfo() != null) {
            buildMenuData();
            adapter.notifyDataSetChanged();
            friendsText.setText(app.getUserInfo().getImageUrl() + "\n职位:"+getRoleLabel());
            UrlImageViewHelper.setUrlDrawable(headImage, app.getUserInfo().getCreateTime(), R.drawable.user_head_logo);
        }
    }

    /**
     * Called only from updateProfileUi after its null check, so user is non-null here. The checks
     * run in order: TYPE_ALL, TYPE_PENDING, isVip, then TYPE_PAID. For example, a VIP account
     * whose role value is TYPE_PAID gets 店铺管理员, because isVip is tested before TYPE_PAID. A
     * TYPE_ALL or TYPE_PENDING value wins even for a VIP account.
     */
    private String getRoleLabel() {
        String roleLabel = "您未绑定任何店铺";
        ShopItem user=app.getUserInfo();
        if (user.getOrderCount() == ShopItem.TYPE_ALL) {
            roleLabel = "业务员";
        } else if (user.getOrderCount() == ShopItem.TYPE_PENDING) {
            roleLabel = "派送员";
        } else if (SonhooUtils.isVip(context)) {
            roleLabel = "店铺管理员";
        } else if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_PAID) {
            roleLabel = "主管";
        } else {
            roleLabel = "您未绑定任何店铺";
        }
        return roleLabel;
    }

    /**
     * Clears app.userInfoLoaded before asking for fresh user info, and the response goes to
     * MyshopResponseHandler. When the login check returns true, no request is sent.
     */
    public void initResources() {
        if (checkLoginAndRedirect()) {
            dismissLoading();
            return;
        }

        app.userInfoLoaded = false;
        // A local client, separate from the inherited httpClient field that login uses.
        AsyncHttpClient httpClient = new AsyncHttpClient();

        httpClient.post("http://api.shop.example/api/get", buildUserInfoParams(), new MyshopResponseHandler(this));
    }

    /**
     * Sends the method name, app id, current time and the uid saved in preferences.
     * RequestSigner.buildSignedParams builds the returned RequestParams from this array.
     */
    public RequestParams buildUserInfoParams() {
        String method = "sonhoo.user.info.get";
        String appid = "YOUR_APP_ID";
        String timestamp = AppUtils.getCurrentTime();
        String uid = ImageUtils.getPref(context,"uid");

        // unused slots of the array stay null
        NameValuePair[] pairs = new NameValuePair[20];
        pairs[0] = new BasicNameValuePair("method", method);
        pairs[1] = new BasicNameValuePair("appid", appid);
        pairs[2] = new BasicNameValuePair("timestamp", timestamp);
        pairs[3] = new BasicNameValuePair("uid", uid);
        return RequestSigner.buildSignedParams(pairs);
    }

    /**
     * Same layout as buildUserInfoParams, but with the login method, the saved username, and the
     * saved pwdmd5 preference sent under the key "pass".
     */
    public RequestParams buildLoginParams() {
        String method = "sonhoo.user.login";
        String appid = "YOUR_APP_ID";
        String timestamp = AppUtils.getCurrentTime();
        String username = ImageUtils.getPref(context,"username");
        String pwd = ImageUtils.getPref(context,"pwdmd5");
        // unused slots of the array stay null
        NameValuePair[] pairs = new NameValuePair[20];
        pairs[0] = new BasicNameValuePair("method", method);
        pairs[1] = new BasicNameValuePair("appid", appid);
        pairs[2] = new BasicNameValuePair("timestamp", timestamp);
        pairs[3] = new BasicNameValuePair("username", username);
        pairs[4] = new BasicNameValuePair("pass", pwd);
        return RequestSigner.buildSignedParams(pairs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.slipder_myshop, container, false);
        // context is set before initViews, because the listeners and the adapter's getView read it
        // later.
        context = this.getActivity();
        initViews();
        // After initViews: with a user in memory buildMenuData sets the role layouts found there.
        buildMenuData();
        ListViewUtils.setListViewHeight(listView);

        // Starts loading automatically only when a login exists and no user is cached, by starting
        // the same header refresh a pull would.
        if (!isLoggedOut() && app.getUserInfo() == null) {
            refreshView.startHeaderRefresh();
        }

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached user each time the fragment resumes, so the header and menu
        // match whatever user info app holds then, without a network call.
        updateProfileUi();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * One list row per section. getCount follows sections, so the list shows nothing until
     * buildMenuData has filled it.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myshop_o2o, null);
                holder = new ViewHolder();
                holder.bigFunctionLayout=(LinearLayout)convertView.findViewById(R.id.line_bigfunction);
                holder.logoImage=(ImageView)convertView.findViewById(R.id.imageView_logo);
                holder.bigFunctionText = (TextView) convertView.findViewById(R.id.tv_bigfunction);
                holder.function1Text = (TextView) convertView.findViewById(R.id.tv_function1);
                holder.function2Text = (TextView) convertView.findViewById(R.id.tv_function2);
                holder.function3Text = (TextView) convertView.findViewById(R.id.tv_function3);
                holder.function4Text = (TextView) convertView.findViewById(R.id.tv_function4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.logoImage.setImageResource(sectionIcons[position]);
            List<ContactInfo> items = sections.get(position);
            ContactInfo bigFunctionContactInfo=items.get(0);
            ContactInfo function1ContactInfo=items.get(1);
            ContactInfo function2ContactInfo=items.get(2);
            ContactInfo function3ContactInfo=items.get(3);
            ContactInfo function4ContactInfo=items.get(4);
            holder.bigFunctionText.setText(bigFunctionContactInfo.getEmail());
            holder.function1Text.setText(function1ContactInfo.getEmail());
            holder.function2Text.setText(function2ContactInfo.getEmail());
            holder.function3Text.setText(function3ContactInfo.getEmail());
            holder.function4Text.setText(function4ContactInfo.getEmail());

            // Position picks which activity a tap opens, and each listener carries its entry's
            // getPhone code. Positions outside 0 to 2 keep whatever listeners the recycled view
            // already had.
            switch (position) {
                case 0:
                    holder.bigFunctionLayout.setOnClickListener(new CustomerClickListener(bigFunctionContactInfo.getPhone()));
                    holder.function1Text.setOnClickListener(new CustomerClickListener(function1ContactInfo.getPhone()));
                    holder.function2Text.setOnClickListener(new CustomerClickListener(function2ContactInfo.getPhone()));
                    holder.function3Text.setOnClickListener(new CustomerClickListener(function3ContactInfo.getPhone()));
                    holder.function4Text.setOnClickListener(new CustomerClickListener(function4ContactInfo.getPhone()));
                    break;
                case 1:
                    holder.bigFunctionLayout.setOnClickListener(new OrderClickListener(bigFunctionContactInfo.getPhone()));
                    holder.function1Text.setOnClickListener(new OrderClickListener(function1ContactInfo.getPhone()));
                    holder.function2Text.setOnClickListener(new OrderClickListener(function2ContactInfo.getPhone()));
                    holder.function3Text.setOnClickListener(new OrderClickListener(function3ContactInfo.getPhone()));
                    holder.function4Text.setOnClickListener(new OrderClickListener(function4ContactInfo.getPhone()));
                    break;
                case 2:
                    holder.bigFunctionLayout.setOnClickListener(new WorkClickListener(bigFunctionContactInfo.getPhone()));
                    holder.function1Text.setOnClickListener(new WorkClickListener(function1ContactInfo.getPhone()));
                    holder.function2Text.setOnClickListener(new WorkClickListener(function2ContactInfo.getPhone()));
                    holder.function3Text.setOnClickListener(new WorkClickListener(function3ContactInfo.getPhone()));
                    holder.function4Text.setOnClickListener(new WorkClickListener(function4ContactInfo.getPhone()));
                    break;
            }


            return convertView;
        }

        private class ViewHolder {
            LinearLayout bigFunctionLayout;
            ImageView logoImage;
            TextView bigFunctionText;
            TextView function1Text;
            TextView function2Text;
            TextView function3Text;
            TextView function4Text;
        }
    }



    /**
     * Opens MyWorkListActivity with the entry's code in CPRODUCT_TYPE. The headline and the
     * trailing entry pass an empty code.
     */
    private class WorkClickListener implements View.OnClickListener {
        String productType;
        public WorkClickListener(String productType) {
            this.productType = productType;
        }

        @Override
        public void onClick(View view) {
            if (blockWhenNotReady()) {
                return;
            }

            Intent intent = new Intent(context, MyWorkListActivity.class);
            intent.putExtra("CPRODUCT_TYPE", productType);
            startActivity(intent);
        }
    }
    /**
     * Sends the same extra as the other section listeners, but the target depends on the role.
     * TYPE_PENDING opens the order task list and any other value opens the order list.
     * blockWhenNotReady runs first, so getUserInfo is non-null for the role check.
     */
    private class OrderClickListener implements View.OnClickListener {
        String productType;
        public OrderClickListener(String productType) {
            this.productType = productType;
        }

        @Override
        public void onClick(View view) {
            if (blockWhenNotReady()) {
                return;
            }
            if(app.getUserInfo().getOrderCount()==ShopItem.TYPE_PENDING){//派送人员
                Intent intent = new Intent(context, MyShopOrderTaskListActivity.class);
                intent.putExtra("CPRODUCT_TYPE", productType);
                startActivity(intent);
            }else {
                Intent intent = new Intent(context, MyShopOrderListActivity.class);
                intent.putExtra("CPRODUCT_TYPE", productType);
                startActivity(intent);
            }
        }
    }
    /**
     * Opens the customer list with the entry's code; 1 and 2 come from the middle entries, and an
     * empty code from the rest.
     */
    private class CustomerClickListener implements View.OnClickListener {
        String productType;
        public CustomerClickListener(String productType) {
            this.productType = productType;
        }

        @Override
        public void onClick(View view) {
            if (blockWhenNotReady()) {
                return;
            }

            Intent intent = new Intent(context, MyCustomerMlistActivity.class);
            intent.putExtra("CPRODUCT_TYPE", productType);
            startActivity(intent);
        }
    }


    /**
     * Each if compares the clicked view by identity with a stored row, so one class serves all
     * five rows. myMoneyLayout and sendMoneyLayout open the same screen.
     */
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (blockWhenNotReady()) {
                return;
            }
            if (view == myMoneyLayout) {
                Intent intent = new Intent(context, MyMoneyActivity.class);
                startActivity(intent);
            }
            if (view == sendMoneyLayout) {
                Intent intent = new Intent(context, MyMoneyActivity.class);
                startActivity(intent);
            }
            if(view==saleOrderLayout){
                // getUserInfo is non-null here because blockWhenNotReady returned false. isVip is
                // checked first, so a VIP account opens the staff list whatever its role value.
                // Any role other than TYPE_PAID opens the order task list.
                if( SonhooUtils.isVip(context  )||app.getUserInfo().getOrderCount()==ShopItem.TYPE_PAID) {//管理员
                    Intent intent = new Intent(context, MyYgListActivity.class);
                    startActivity(intent);
                }else{//业务人员
                    Intent intent = new Intent(context, MyShopOrderTaskListActivity.class);
                    startActivity(intent);
                }
            }
            if (view == cardLayout) {
                Intent intent = new Intent(context, MyShopUserinfoActivity.class);
                startActivity(intent);
            }
            if(view==carToO2oLayout){
                Intent intent=new Intent(context, O2OCartListActivity.class);
                startActivity(intent);
            }
        }
    }
}
