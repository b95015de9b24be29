/*
 * Builds a side-menu page of four function groups (orders, buy requests, addresses, products) plus
 * five fixed shortcut rows, each opening another screen. onCreateView fills functionGroups and
 * groupIcons, then finds the views, attaches GridAdapter to the list, and binds the shortcut
 * listeners, in that order. GridAdapter draws one row per group, with a header entry and four
 * sub-entries. It gives every entry a click listener chosen by the row's position, passing along
 * the entry's type code. The product, buy-request and order listeners check login status and the
 * user's level before any navigation; the address listener does not.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.CartListActivity;
import com.calletra.mobile.sonhoo.MainTabActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SearchCompanyListActivity;
import com.calletra.mobile.sonhoo.SearchProductListActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProBidActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProductActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProjectActivity;
import com.calletra.mobile.sonhoo.TuijianManagerBuyActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.NearbyListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressAddActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMUpdateActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SupplyListActivity;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class Sonhoo2Fragment extends BaseFragment {

    /**
     * Inflated layout for this page. Every findViewById in initResources goes through it, so
     * onCreateView must assign it before initResources runs.
     */
    View rootView;
    /**
     * Host activity, captured in onCreateView. The listeners use it to build and start intents,
     * and GridAdapter uses it to inflate rows, so it must be set before the adapter draws
     * anything.
     */
    Context context;
    private LinearLayout nearbyLayout;
    private LinearLayout supplyLayout;
    private LinearLayout cartLayout;
    private LinearLayout collectShopLayout;
    private LinearLayout collectProductLayout;
    private Button backButton;
    private ListView listView;
    private ImageView rightImage;
    private TextView  titleView;
    /**
     * One inner list per displayed row. Index 0 is the header entry and indexes 1 to 4 are the
     * four sub-entries, the exact shape GridAdapter.getView reads.
     */
    List<List<ContactInfo>> functionGroups = new ArrayList<List<ContactInfo>>();
    /**
     * Row icons, matched to functionGroups by index. The fixed size of four caps how many groups
     * the adapter can draw, since getView indexes this array by row position.
     */
    int[] groupIcons = new int[4];
    private String[] itemStrings;
    private int[] menuIcons;

    /**
     * Looks up every view from rootView and attaches the adapter. It expects initGroupData to have
     * run already, so the adapter finds four complete groups when the list first asks for rows.
     */
    private void initResources(){
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = (Button)rootView.findViewById(R.id.bt_left);
        rightImage = (ImageView)rootView.findViewById(R.id.imageView_right);
        listView = (ListView) rootView.findViewById(R.id.listview);
        nearbyLayout = (LinearLayout) rootView.findViewById(R.id.line_nearby);
        supplyLayout = (LinearLayout) rootView.findViewById(R.id.line_shangji);
        cartLayout = (LinearLayout) rootView.findViewById(R.id.line_cart);
        collectShopLayout = (LinearLayout) rootView.findViewById(R.id.lin_collectshop);
        collectProductLayout = (LinearLayout) rootView.findViewById(R.id.line_collectProduct);
        itemStrings = getResources().getStringArray(R.array.sonhoo_item_strings);
        menuIcons = new int[] {
                R.drawable.sonhoo_order,
                R.drawable.sonhoo_productm,
                R.drawable.sonhoo_buy_m,
                R.drawable.sonhoo_cart,
                R.drawable.sonhoo_address,
                R.drawable.sonhoo_collect_shop,
                R.drawable.sonhoo_collect_product
        };

        // A single adapter instance reads functionGroups directly, so the list shows whatever that
        // field holds when the rows are drawn.
        GridAdapter adapter = new GridAdapter();
        listView.setAdapter(adapter);
        // Runs only after the adapter is attached, so the helper has the four group rows available
        // to work from.
        ListViewUtils.setListViewHeight(listView);

        titleView.setText("示例助手");

    }

    /*ContactInfo的phone字段存放点击类型，email字段存放显示文字*/
    private void initGroupData(){
        // The order here has to match the order of functionGroups.add below: row 0 orders, 1 buy
        // requests, 2 addresses, 3 products.
        groupIcons[0] = R.drawable.sonhoo_order;
        groupIcons[1] = R.drawable.sonhoo_buy_m;
        groupIcons[2] = R.drawable.sonhoo_address;
        groupIcons[3] = R.drawable.sonhoo_productm;

        // onCreateView can run again on the same fragment instance when its view is recreated.
        // Without this clear the list would grow to eight groups, and row 4 would then read past
        // the end of groupIcons.
        functionGroups.clear();

        /*确定第0组数据内容*/
        List<ContactInfo> infos0 = new ArrayList<ContactInfo>();
        // Header entries carry an empty type code. Each group's listener treats an empty code as
        // its default action.
        ContactInfo contactInfo0 = new ContactInfo();
        contactInfo0.setPhone("");
        contactInfo0.setEmail("订单管理");
        infos0.add(contactInfo0);

        ContactInfo contactInfo1 = new ContactInfo();
        // In the order group these codes go out as the ORDER_TYPE extra. For example, tapping the
        // "3" entry as a level-2 user opens the order list with ORDER_TYPE "3".
        contactInfo1.setPhone("3");
        contactInfo1.setEmail("待发货");
        infos0.add(contactInfo1);

        ContactInfo contactInfo2 = new ContactInfo();
        contactInfo2.setPhone("5");
        contactInfo2.setEmail("待收货");
        infos0.add(contactInfo2);

        ContactInfo contactInfo3 = new ContactInfo();
        contactInfo3.setPhone("9");
        contactInfo3.setEmail("待评价");
        infos0.add(contactInfo3);

        // The last entry has an empty code just like the header, so both open the same screen in
        // every group.
        ContactInfo contactInfo7 = new ContactInfo();
        contactInfo7.setPhone("");
        contactInfo7.setEmail("更多");
        infos0.add(contactInfo7);

        /*确定第1组数据内容*/
        List<ContactInfo> infos1 = new ArrayList<ContactInfo>();
        ContactInfo contactInfo4 = new ContactInfo();
        contactInfo4.setPhone("");
        contactInfo4.setEmail("求购管理");
        infos1.add(contactInfo4);

        ContactInfo contactInfo5 = new ContactInfo();
        // In RecommendBuyClickListener, codes "1", "2" and "3" each choose a different add screen,
        // and an empty code opens the management screen.
        contactInfo5.setPhone("1");
        contactInfo5.setEmail("单品求购");
        infos1.add(contactInfo5);

        ContactInfo contactInfo6 = new ContactInfo();
        contactInfo6.setPhone("2");
        contactInfo6.setEmail("项目求购");
        infos1.add(contactInfo6);

        ContactInfo contactInfo8 = new ContactInfo();
        contactInfo8.setPhone("3");
        contactInfo8.setEmail("项目招标");
        infos1.add(contactInfo8);

        ContactInfo contactInfo9 = new ContactInfo();
        contactInfo9.setPhone("");
        contactInfo9.setEmail("更多");
        infos1.add(contactInfo9);
        /*确定第2组数据内容*/
        List<ContactInfo> infos2 = new ArrayList<ContactInfo>();
        ContactInfo contactInfo10 = new ContactInfo();
        contactInfo10.setPhone("");
        contactInfo10.setEmail("地址管理");
        infos2.add(contactInfo10);

        ContactInfo contactInfo11 = new ContactInfo();
        // The default-address entry also has an empty code, so tapping it behaves like the header
        // and opens the plain address list.
        contactInfo11.setPhone("");
        contactInfo11.setEmail("默认地址");
        infos2.add(contactInfo11);

        ContactInfo contactInfo12 = new ContactInfo();
        // Code "2" opens the address list with its boolean extra set. Code "3" below opens the
        // add-address screen instead.
        contactInfo12.setPhone("2");
        contactInfo12.setEmail("编辑");
        infos2.add(contactInfo12);

        ContactInfo contactInfo13 = new ContactInfo();
        contactInfo13.setPhone("3");
        contactInfo13.setEmail("添加地址");
        infos2.add(contactInfo13);

        ContactInfo contactInfo14 = new ContactInfo();
        contactInfo14.setPhone("");
        contactInfo14.setEmail("更多");
        infos2.add(contactInfo14);

        /*确定第3组数据内容*/
        List<ContactInfo> infos3 = new ArrayList<ContactInfo>();
        ContactInfo contactInfo15 = new ContactInfo();
        contactInfo15.setPhone("");
        contactInfo15.setEmail("产品管理");
        infos3.add(contactInfo15);

        ContactInfo contactInfo16 = new ContactInfo();
        // "1" and "3" in this group lead to the same update screen with pickType 2 (add mode).
        contactInfo16.setPhone("1");
        contactInfo16.setEmail("上传图片");
        infos3.add(contactInfo16);

        ContactInfo contactInfo17= new ContactInfo();
        contactInfo17.setPhone("2");
        contactInfo17.setEmail("编辑");
        infos3.add(contactInfo17);

        ContactInfo contactInfo18 = new ContactInfo();
        contactInfo18.setPhone("3");
        contactInfo18.setEmail("添加产品");
        infos3.add(contactInfo18);

        ContactInfo contactInfo19 = new ContactInfo();
        contactInfo19.setPhone("");
        contactInfo19.setEmail("更多");
        infos3.add(contactInfo19);

        /*将数据添加到显示数据当中*/
        functionGroups.add(infos0);
        functionGroups.add(infos1);
        functionGroups.add(infos2);
        functionGroups.add(infos3);

    }
    /*初始化给各个控件绑定事件*/
    private void initListeners(){
        // All five shortcut rows share FunctionClickListener, which tells them apart by comparing
        // object identity against these fields.
        supplyLayout.setOnClickListener(new FunctionClickListener());
        nearbyLayout.setOnClickListener(new FunctionClickListener());
        rightImage.setOnClickListener(new Sonhoo2SettingsClickListener(this));
        // This assumes the host is a MainTabActivity. The cast fails with any other host activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).toggleMenu();
            }
        });
        cartLayout.setOnClickListener(new FunctionClickListener());
        collectProductLayout.setOnClickListener(new FunctionClickListener());
        collectShopLayout.setOnClickListener(new FunctionClickListener());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //获得slipder_sonhoo2.xml下的布局
        rootView = inflater.inflate(R.layout.slipder_sonhoo2, container, false);
        /*获取控件所在的Activity界面*/
        context = this.getActivity();
        // Data comes first, then views and the adapter, then listeners. initListeners dereferences
        // the views that initResources finds, so swapping those two calls would throw a
        // NullPointerException.
        initGroupData();
        /*初始化各个控件的资源*/
        initResources();
        /*各个控件绑定事件*/
        initListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The framework can call this before onCreateView has produced a view, so with no view
        // there is nothing to show or hide.
        if (this.getView() == null) {
            return;
        }
        // Hiding uses GONE rather than INVISIBLE, so the page takes up no layout space while its
        // menu is not visible.
        this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /*各个控件绑定事件*/
    private class FunctionClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The comparison is by reference, so only the five stored layout instances match. Any
            // other view passed in falls through every branch and does nothing.
            if(v == supplyLayout){
                Intent intent = new Intent(context,SupplyListActivity.class);
                context.startActivity(intent);
            }else if(v == nearbyLayout){
                Intent intent = new Intent(context,NearbyListActivity.class);
                context.startActivity(intent);
            }else if(v == cartLayout){
                Intent intent = new Intent(context,CartListActivity.class);
                context.startActivity(intent);
            }else if(v == collectProductLayout){
                Intent intent = new Intent(context,SearchProductListActivity.class);
                // The collect entries reuse the general search list screens and mark that mode
                // with an extra whose key and value are the same string.
                intent.putExtra("Cproduct_collect", "Cproduct_collect");
                context.startActivity(intent);
            }else if(v == collectShopLayout){
                Intent intent = new Intent(context,SearchCompanyListActivity.class);
                intent.putExtra("CCompany_collect", "CCompany_collect");
                context.startActivity(intent);
            }

        }
    }


    /**
     * Handles every entry in the product row. itemType is that entry's type code, fixed when
     * getView binds the row.
     */
    private class ProductClickListener implements View.OnClickListener {

        String itemType;
        public ProductClickListener(String s) {
            this.itemType = s;
        }

        @Override
        public void onClick(View v) {
            // Logged out, the user is sent to log in first, as by the other entries. A company
            // status of 0 blocks every product entry, the header included, and shows a toast instead.
            if(checkLoginAndRedirect()){
                return;
            }
            // A level of 0 stops every code here, while any other level continues to the type
            // dispatch.
            if(app.getUserInfo().getLevel() == 0){
                showToast("您需要去示例网完善公司详细资料");
            }else{
                if(itemType.equals("1")){
                    Intent intent = new Intent(context, SonhooProductMUpdateActivity.class);//上传图片
                    app.pickType = 2;
                    context.startActivity(intent);
                }else if(itemType.equals("2")){
                    Intent intent = new Intent(context, SonhooProductMActivity.class);//编辑
                    // The edit entry opens the same product screen as the header, adding a boolean
                    // "product_id" extra set to true.
                    intent.putExtra("product_id",true);
                    context.startActivity(intent);
                }else if(itemType.equals("3")){
                    Intent intent = new Intent(context, SonhooProductMUpdateActivity.class);//添加产品
                    app.pickType = 2;
                    context.startActivity(intent);
                }else{
                    // The header and the last entry both have empty codes and land here, opening
                    // the product screen without any extra.
                    Intent intent = new Intent(context, SonhooProductMActivity.class);
                    context.startActivity(intent);
                }
            }


        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder{
        LinearLayout bigFunctionLayout;
        ImageView logoView;
        TextView bigFunctionView;
        TextView function1View;
        TextView function2View;
        TextView function3View;
        TextView function4View;
    }
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per group, four as initGroupData builds them.
            return functionGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return functionGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The list hands back a previously used row in convertView when one is available. Only
            // a brand-new row is inflated and gets a new holder.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sonhoo_grid,null);
                holder = new ViewHolder();
                holder.bigFunctionLayout = (LinearLayout)convertView.findViewById(R.id.line_bigfunction);
                holder.logoView = (ImageView)convertView.findViewById(R.id.imageView_logo);
                holder.bigFunctionView = (TextView)convertView.findViewById(R.id.tv_bigfunction);
                holder.function1View = (TextView)convertView.findViewById(R.id.tv_function1);
                holder.function2View = (TextView)convertView.findViewById(R.id.tv_function2);
                holder.function3View = (TextView)convertView.findViewById(R.id.tv_function3);
                holder.function4View = (TextView)convertView.findViewById(R.id.tv_function4);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Position indexes groupIcons directly. A position of 4 or more would throw, because
            // the array has only four slots.
            holder.logoView.setImageResource(groupIcons[position]);
            List<ContactInfo> infoList = functionGroups.get(position);
            // Every group must hold at least five entries. A shorter group throws
            // IndexOutOfBoundsException here, and any entries beyond index 4 are never shown.
            ContactInfo info0 = infoList.get(0);
            ContactInfo info1 = infoList.get(1);
            ContactInfo info2 = infoList.get(2);
            ContactInfo info3 = infoList.get(3);
            ContactInfo info4 = infoList.get(4);

            holder.bigFunctionView.setText(info0.getEmail());
            holder.function1View.setText(info1.getEmail());
            holder.function2View.setText(info2.getEmail());
            holder.function3View.setText(info3.getEmail());
            holder.function4View.setText(info4.getEmail());

            // Listeners are created fresh on every bind and replace those on a recycled row, so a
            // row reused for a different position never keeps its old group's handlers. A position
            // outside 0 to 3 would get no new listeners.
            switch (position){
                case 0:
                    holder.bigFunctionLayout.setOnClickListener(new OrderClickListener(info0.getPhone()));
                    holder.function1View.setOnClickListener(new OrderClickListener(info1.getPhone()));
                    holder.function2View.setOnClickListener(new OrderClickListener(info2.getPhone()));
                    holder.function3View.setOnClickListener(new OrderClickListener(info3.getPhone()));
                    holder.function4View.setOnClickListener(new OrderClickListener(info4.getPhone()));
                    break;
                case 1:
                    holder.bigFunctionLayout.setOnClickListener(new RecommendBuyClickListener(info0.getPhone()));
                    holder.function1View.setOnClickListener(new RecommendBuyClickListener(info1.getPhone()));
                    holder.function2View.setOnClickListener(new RecommendBuyClickListener(info2.getPhone()));
                    holder.function3View.setOnClickListener(new RecommendBuyClickListener(info3.getPhone()));
                    holder.function4View.setOnClickListener(new RecommendBuyClickListener(info4.getPhone()));
                    break;
                case 2:
                    holder.bigFunctionLayout.setOnClickListener(new AddressClickListener(info0.getPhone()));
                    holder.function1View.setOnClickListener(new AddressClickListener(info1.getPhone()));
                    holder.function2View.setOnClickListener(new AddressClickListener(info2.getPhone()));
                    holder.function3View.setOnClickListener(new AddressClickListener(info3.getPhone()));
                    holder.function4View.setOnClickListener(new AddressClickListener(info4.getPhone()));
                    break;
                case 3:
                    holder.bigFunctionLayout.setOnClickListener(new ProductClickListener(info0.getPhone()));
                    holder.function1View.setOnClickListener(new ProductClickListener(info1.getPhone()));
                    holder.function2View.setOnClickListener(new ProductClickListener(info2.getPhone()));
                    holder.function3View.setOnClickListener(new ProductClickListener(info3.getPhone()));
                    holder.function4View.setOnClickListener(new ProductClickListener(info4.getPhone()));
                    break;
            }

            return convertView;
        }
    }

    /**
     * Handles the address row. Unlike the other group listeners, it starts screens without a login
     * or level check.
     */
    private class AddressClickListener implements View.OnClickListener {

        String itemType;
        public AddressClickListener(String s) {
            this.itemType = s;
        }

        @Override
        public void onClick(View v) {
            if(itemType.equals("3")){
                Intent intent = new Intent(context, SonhooAddressAddActivity.class);//添加地址
                context.startActivity(intent);
            }else if(itemType.equals("2")){
                Intent intent = new Intent(context, SonhooAddressListActivity.class);//编辑
                intent.putExtra("CPRODUCT_TYPE",true);
                context.startActivity(intent);
            }else{
                // This branch covers the header, the default-address entry and the last entry,
                // since all three have empty codes.
                Intent intent = new Intent(context, SonhooAddressListActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Handles the buy-request row. Logged-in users of level 0 get a toast, and other levels are
     * routed by type code.
     */
    private class RecommendBuyClickListener implements View.OnClickListener {

        String itemType;
        public RecommendBuyClickListener(String s) {
            this.itemType = s;
        }

        @Override
        public void onClick(View v) {
            if(!checkLoginAndRedirect()){
                if(app.getUserInfo().getLevel() == 0){
                    showToast("您需要去示例网完善公司详细资料");
                }else{
                    // Both the header and the last entry have empty codes, so both open the
                    // management screen. A code outside "", "1", "2" and "3" would start nothing.
                    if(itemType.equals("")){
                        Intent intent = new Intent(context, TuijianManagerBuyActivity.class);
                        context.startActivity(intent);
                    }else if(itemType.equals("1")){
                        Intent intent = new Intent(context, TuijianAddBuyProductActivity.class);
                        context.startActivity(intent);
                    }else if(itemType.equals("2")){
                        Intent intent = new Intent(context, TuijianAddBuyProjectActivity.class);
                        context.startActivity(intent);
                    }else if(itemType.equals("3")){
                        Intent intent = new Intent(context, TuijianAddBuyProBidActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Handles the order row. The target screen depends on the user's level more than on the tapped
     * entry.
     */
    private class OrderClickListener implements View.OnClickListener {

        String itemType;
        public OrderClickListener(String s) {
            this.itemType = s;
        }

        @Override
        public void onClick(View v) {
            if(!checkLoginAndRedirect()){
                // A level-1 user always gets SonhooOrderMActivity, whichever entry was tapped, so
                // the type code is ignored.
                if(app.getUserInfo().getLevel() == 1){
                    Intent intent = new Intent(context, SonhooOrderMActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, SonhooOrderListActivity.class);
                    // The header and last entry pass an empty ORDER_TYPE. The three middle entries
                    // pass "3", "5" or "9".
                    intent.putExtra("ORDER_TYPE",itemType);
                    startActivity(intent);
                }
            }
        }
    }
}
