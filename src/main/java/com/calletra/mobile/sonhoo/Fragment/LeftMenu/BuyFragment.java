/*
 * Shows a searchable list of buy requests laid out two per row. onCreateView inflates the layout,
 * wires views through initResources and setupListeners, then starts a drop-down refresh. The
 * search button stores the keyword used by buildRequestParams, and the load-more button increments
 * page and sends a signed request answered through requestCallback. parseProductPage appends each
 * listinfo entry to products, compares the count with total_results to show or hide the more
 * button, and refreshes the adapter, which pairs products into rows.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.TuijianBuyDetailActivity;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	private RadioGroup radioGroup; // 搜索类型
	/**
	 * Starts empty rather than null, and buildRequestParams resets a null back to "".
	 */
	private String keyword = "";
	private ImageView searchButton; // 搜索按钮
	private EditText searchInput; // 输入框
	DropDownListView listView; // 列表视图
	Context context;

	/**
	 * parseProductPage only appends here, so each parsed page adds to the rows already listed.
	 */
	List<Product> products = new ArrayList<Product>(); /* 产品列表 */
	/**
	 * Replaced by a new ProductAdapter in setupListeners; every instance reads the same products
	 * list.
	 */
	ProductAdapter adapter = new ProductAdapter();


	public boolean loading = false; /* 结果数据是否加载中 */
	Handler listHandler = new BuyResultHandler(this);
    Handler detailHandler = new BuyErrorHandler(this);
	ResultCallback requestCallback = new BuyDataCallback(this);
	
	/**
	 * Views must be looked up before setupListeners runs, since it attaches the footer and
	 * listeners to listView.
	 */
	private void initResources()
	{        
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup1);  /*搜索类型*/        
        listView = (DropDownListView)rootView.findViewById(R.id.listview);   
        searchButton = (ImageView)rootView.findViewById(R.id.bt_right);
        searchInput = (EditText)rootView.findViewById(R.id.et_search);
               
        searchButton.setOnClickListener(this);
        
        listView.setAdapter(adapter);   
        radioGroup.setVisibility(View.GONE);
        
        setupListeners();
	}
	
	/**
	 * Fields are reused: buy_id goes into brand, buyname into category, the picture URL into
	 * specification and buy_project into stock count, and getView and ProductClickListener read
	 * them back under those names.
	 */
	final void parseProductPage(JSONObject data) {
		try {			
			JSONArray arr = data.getJSONObject("buys").getJSONArray("listinfo");
			int size = arr.length();
			for (int i = 0; i < size; i++) {
				Product product = new Product();				
				JSONObject obj = arr.getJSONObject(i);

				product.setBrand(obj.getString("buy_id"));				
				product.setCategory(obj.getString("buyname"));				
				product.setSpecification(obj.getString("picture"));
				product.setStockCount(obj.getInt("buy_project"));
				products.add(product);
			}
			
			// pageIndex holds the server's total count: with 20 loaded of 45 the more button
			// shows; with 45 of 45 it hides.
			pageIndex = data.getInt("total_results");
			
			if (products.size() >= pageIndex) {// 判断，如果当前询价记录大于数据库记录则不显示更多
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}	
			
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			AppUtils.setUpdateTime(context, listView);
		} catch (JSONException e) {
			// Products parsed before the error stay in the list, but the adapter is not notified
			// here.
			e.printStackTrace();
			restoreMoreButton();
		}
	}
	
	/**
	 * The adapter is set again after addFooterView because older Android ListView versions only
	 * show footers added before setAdapter.
	 */
	private void setupListeners()
	{        
        listView.addFooterView(createMoreButtonLayout());
        listView.setOnDropDownListener(new BuyRefreshListener(this));
        
        moreButton.setOnClickListener(new PageLoadListener());
        
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
	}
	
    /**
     * Opens the detail screen, passing the buy_id stored in brand as product_id.
     */
    private class ProductClickListener implements View.OnClickListener
    {
        Product product;
        public ProductClickListener(Product product)
        {
            this.product = product;
        }
        
        public void onClick(View view)
        {
            Intent intent = new Intent(context, TuijianBuyDetailActivity.class);
            intent.putExtra("product_id", product.getBrand());
            startActivity(intent);
        }
    }
    
	private class ProductAdapter extends BaseAdapter
	{

		public ProductAdapter()
		{
		}

		/**
		 * Rows are size/2 rounded up: 5 products give 3 rows, 4 give 2.
		 */
		public int getCount()
		{
			if(products.size() % 2 == 0){  /*两列显示*/
				return products.size() / 2;
			} else {
				return products.size() / 2 + 1;
			}
		}

		public Object getItem(int i)
		{
			// i is a row position, so row 1 returns products.get(1), not the pair at indexes 2 and
			// 3.
			return products.get(i);
		}

		public long getItemId(int i)
		{
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup)
		{
		    ProductViewHolder holder;
			// A new row view gets its holder built once and tagged; recycled views reuse the
			// tagged holder.
			if(view == null)
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_buy, null);
				holder = new ProductViewHolder();
				holder.coverLeft = (ImageView)view.findViewById(R.id.imageView1);
				holder.coverRight = (ImageView)view.findViewById(R.id.imageView2);
				
				holder.leftContainer = (LinearLayout)view.findViewById(R.id.line_product1);
                holder.rightContainer = (LinearLayout)view.findViewById(R.id.line_product2);
                
                
                holder.leftName = (TextView)view.findViewById(R.id.tv_productname1);
                holder.rightName = (TextView)view.findViewById(R.id.tv_productname2);
                
                holder.leftMatch = (TextView)view.findViewById(R.id.tv_match1);
                holder.rightMatch = (TextView)view.findViewById(R.id.tv_match2);
                
				view.setTag(holder);
			} else {
			    holder = (ProductViewHolder) view.getTag();
			}
			
			// Row i holds products 2i and 2i+1: row 2 shows indexes 4 and 5.
			int idx1 = i * 2;
            int idx2 = i * 2 + 1;
            
            // With 5 products the last row has idx1 4 and idx2 5; both pass this check and the
            // inner test hides the right cell.
            if(idx1 <= products.size() && idx2 <= products.size())
            {
                Product product = products.get(idx1);
                holder.leftName.setText(product.getCategory());
                
                UrlImageViewHelper.setUrlDrawable(holder.coverLeft, product.getSpecification(), R.drawable.to_load);
                holder.leftContainer.setOnClickListener(new ProductClickListener(product));
                
                
                // The right cell is filled only while idx2 is below the loaded product count. Otherwise it
                // is made INVISIBLE so the row keeps its two-column width.
                if(idx2 < products.size()) {
                    Product product2 = products.get(idx2);
                    
                    holder.rightContainer.setVisibility(View.VISIBLE);
                    holder.rightName.setText(product2.getCategory());
                    
                    UrlImageViewHelper.setUrlDrawable(holder.coverRight, product2.getSpecification(), R.drawable.to_load);
                    holder.rightContainer.setOnClickListener(new ProductClickListener(product2));
                    holder.rightMatch.setVisibility(View.GONE);
                } else {
                    holder.rightContainer.setVisibility(View.INVISIBLE);
                }
                //隐藏匹配项
                holder.leftMatch.setVisibility(View.GONE);
            }
		    
			return view;
		}

		private class ProductViewHolder
        {
            ImageView coverLeft;
            ImageView coverRight;
            
            LinearLayout leftContainer;
            LinearLayout rightContainer;
            
            TextView leftName;
            TextView rightName;
            
            TextView leftMatch;
            TextView rightMatch;
        }
	}
	
	/**
	 * page is incremented before the params are built, so the request asks for the next page; the
	 * more button is hidden and the progress bar shown while it loads.
	 */
	private class PageLoadListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			page++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			
			// 从服务器端取分页数据
			apiClient.sendRequest(buildRequestParams(), "http://api.shop.example/api/get", requestCallback);
		}
	}
	
	/**
	 * Fills method, appid, timestamp, an empty uid, title from keyword, page_no and page_size,
	 * then lets RequestSigner.buildSignedList produce the list that is sent.
	 */
	final List<NameValuePair> buildRequestParams() {
		// fixed-size array; the unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buys.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", "");
		// Keeps the title pair from carrying a null value.
		if (keyword == null) {
			keyword = "";
		}
		pairs[4] = new BasicNameValuePair("title", keyword);
		pairs[5] = new BasicNameValuePair("page_no", page + "");
		pairs[6] = new BasicNameValuePair("page_size", pageSize + "");
		
		return RequestSigner.buildSignedList(pairs);
	}
	
	@Override
	public void onClick(View view) {
		// The trimmed input becomes the keyword, then onDropDown runs the list's refresh with it
		// in place.
		if(view == searchButton) {
		    keyword = searchInput.getText().toString().trim();
			listView.onDropDown();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.slipder_search, container, false);
		// context must be set before rows are drawn, since getView and ProductClickListener use
		// it.
		this.context = getActivity();
		
		initResources();
		
		// Triggers the first load as soon as the view is created.
		listView.onDropDown();
		
		return rootView;
	}		

	/**
	 * Hides the fragment's view when its menu is not visible; before onCreateView getView() is
	 * null, so it returns early.
	 */
	@Override public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() == null) {
		     return;
		}
		getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}    
}
