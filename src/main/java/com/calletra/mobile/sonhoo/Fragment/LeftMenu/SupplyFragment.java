/*
 * Shows a paged product list in the side menu, two products per row, with search, category and
 * favourites shortcuts. onCreateView builds the views and, on first creation only, starts the
 * list's drop-down refresh. buildProductParams supplies the signed request for the current page
 * and the stored category filters, and parseProducts takes a response, appends its products,
 * compares their count with the server's total to show or hide the more button, and stamps the
 * refresh time. products and loaded are fields of the fragment, so they outlive a recreated view
 * and the list is not refetched then.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.app.Activity;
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
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SearchClassListActivity;
import com.calletra.mobile.sonhoo.SearchProductListActivity;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.mobilelist.ClearEditText;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyFragment extends BaseFragment {
	View rootView;
	Context activityContext;
	
	private TitleView titleView;
	
	private ClearEditText filterEdit;
	private Button searchButton;
	private DropDownListView listView;
	private ImageView collectIcon;
	private ImageView classIcon;

	private ProductAdapter productAdapter;
	/**
	 * Rows are built from this list; parseProducts only appends to it.
	 */
	List<Product> products = new ArrayList<Product>();
	/**
	 * Set only after a response parses without error; onCreateView uses it to skip the initial
	 * refresh.
	 */
	private boolean loaded =false;
	Handler dataHandler = new SupplyResultHandler(this);
	Handler refreshHandler = new SupplyErrorHandler(this);
	
	ResultCallback responseListener = new SupplyDataCallback(this);
  
    /**
     * Appends to products rather than replacing them, so each page of results adds to the list.
     */
    final void  parseProducts(JSONObject json) {
    	try {
    		JSONArray data = json.getJSONObject("products").getJSONArray("listinfo");
			int length = data.length();
			for (int i = 0; i < length; i++) {
				Product product = new Product();
				JSONObject item =  data.getJSONObject(i);
				// Product fields carry other meanings: brand holds product_id, category the name,
				// specification the picture URL, and minOrderQty is always set to 1.
				product.setBrand(item.getString("product_id"));
				product.setCategory(item.getString("productname"));
				product.setPrice(item.getDouble("price"));
				product.setSoldCount(item.getInt("sales"));
				product.setSpecification(item.getString("picture"));
				product.setMinOrderQty(1);
				products.add(product);
			}
			// pageIndex ends up holding the server's total count, not a page number. With
			// total_results 25, 20 loaded products leave the more button visible; a second page
			// adding 5 makes 25 >= 25 and hides it.
			pageIndex = json.getInt("total_results");
            if(products.size() >=pageIndex){
                moreButton.setVisibility(View.GONE);
            }else{
                moreButton.setVisibility(View.VISIBLE);
            }
			progressBar.setVisibility(View.GONE);		
			loaded = true;
			productAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			e.printStackTrace();
			restoreMoreButton();
		}
		// Runs on both success and failure, so the drop-down header is always closed after a
		// response.
		initResources();
    }
	
	private void initViews() {
		titleView = (TitleView)rootView.findViewById(R.id.title);
		filterEdit = (ClearEditText)rootView.findViewById(R.id.filter_edit);
		classIcon = (ImageView) rootView.findViewById(R.id.imageView_class);
		collectIcon = (ImageView) rootView.findViewById(R.id.imageView_collect);
		searchButton = (Button) rootView.findViewById(R.id.button_search);
		// The title's left action, labelled 定制, opens category selection through
		// SupplySortClickListener.
		titleView.setLeftListener("定制",new SupplySortClickListener(this));
		titleView.setOnClickListener(new SupplyClickListener(this));
		initList();
	}

    private void initList() {
    	apiClient = createHttpHelper();
    	listView = (DropDownListView) rootView.findViewById(R.id.listview);  	       
        // The footer is added before setAdapter, which older ListView versions require; moreButton
        // is used on the lines below, right after createMoreButtonLayout.
        listView.addFooterView(createMoreButtonLayout());
        classIcon.setOnClickListener(new ToolbarClickListener());
        collectIcon.setOnClickListener(new ToolbarClickListener());
        listView.setOnDropDownListener(new SupplyRefreshListener(this));
        moreButton.setOnClickListener(new LoadMoreClickListener());
        productAdapter = new ProductAdapter();
        listView.setAdapter(productAdapter);
        titleView.setTitle("商机");
        bindListeners();      
        // With an empty list the button is hidden only when pageIndex is 0 or less; otherwise its
        // visibility is left unchanged.
        if(products.size() >=pageIndex){
            moreButton.setVisibility(View.GONE);
        }else if(products.size() > 0){
            moreButton.setVisibility(View.VISIBLE);
        }
        
    }
    
    private void bindListeners() {
    	filterEdit.setOnFocusChangeListener(new SupplyFocusListener(this));
    	searchButton.setOnClickListener(new SupplySearchClickListener(this));
    	filterEdit.addTextChangedListener(new SupplyFilterTextWatcher(this));
    }  
    
    /**
     * Fills 14 of the 20 slots; the remaining slots stay null. page and pageSize select the slice,
     * type is fixed at "1", and uid, title, ordering, price range and the class fields are sent
     * empty.
     */
    final List<NameValuePair> buildProductParams(){
        String appId = "YOUR_APP_ID";
        String timeStamp = com.calletra.mobile.sonhoo.util.AppUtils.getCurrentTime();       
        NameValuePair nameValuePairs[] = new NameValuePair[20];
        nameValuePairs[0] = new BasicNameValuePair("method", "sonhoo.products.get");
        nameValuePairs[1] = new BasicNameValuePair("appid", appId);
        nameValuePairs[2] = new BasicNameValuePair("timestamp", timeStamp);
        nameValuePairs[3] = new BasicNameValuePair("type", "1");
        nameValuePairs[4] = new BasicNameValuePair("uid", "");
        nameValuePairs[5] = new BasicNameValuePair("title", "");
        nameValuePairs[6] = new BasicNameValuePair("page_no", page+"");
        nameValuePairs[7] = new BasicNameValuePair("page_size", pageSize+""); 
        nameValuePairs[8] = new BasicNameValuePair("order_by", "");
        nameValuePairs[9] = new BasicNameValuePair("start_price", "");
        nameValuePairs[10] = new BasicNameValuePair("end_price", "");
        nameValuePairs[11] = new BasicNameValuePair("prom", "");
        nameValuePairs[12] = new BasicNameValuePair("bigclassid", "");
        nameValuePairs[13] = new BasicNameValuePair("smallclassid", "");
        List<NameValuePair> nameValuePairList = RequestSigner.buildSignedList(nameValuePairs);
        // The category filters are appended after buildSignedList has returned, so they are not
        // part of its input.
        nameValuePairList.add(new BasicNameValuePair("classid",ImageUtils.getPref(activityContext,"cSortId1")));
        nameValuePairList.add(new BasicNameValuePair("class2id",ImageUtils.getPref(activityContext,"cSortId2")));
        return nameValuePairList;
    }
    
    /**
     * Closes the drop-down header with the update_at label followed by the current time in MM-dd
     * HH:mm:ss form.
     */
    protected void initResources() {   
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        listView.onDropDownComplete(activityContext.getString(R.string.update_at) + format.format(new Date()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slipder_supply, container, false);
        activityContext = getActivity();
        initViews();
        if(loaded==false)
        {
            // Only the first view creation triggers a fetch; a view rebuilt after a successful
            // load shows the products already held.
            listView.onDropDown();
        }
        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * SupplySortActivity answers RESULT_OK once it has stored the chosen categories (cSortId1,
     * cSortId2), so the list is reloaded with them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a RESULT_OK from the login screen started by the collect
        // icon also reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            listView.onDropDown();
        }
    }
    
    private class ToolbarClickListener implements View.OnClickListener {
        public ToolbarClickListener() {

        }

        @Override
        public void onClick(View v) {
            if (v == collectIcon) {
                String uid = ImageUtils.getPref(activityContext, "uid");
                // Without a stored uid the user is sent to LoginActivity for a result with request
                // code 0; with one, the favourite products list opens.
                if(uid.equals("")){
                    Intent intent = new Intent(activityContext,
                            LoginActivity.class);
                    startActivityForResult(intent, 0);
                }else{
                    Intent intent = new Intent(activityContext,
                            SearchProductListActivity.class);
                    intent.putExtra("Cproduct_collect", "Cproduct_collect");
                    activityContext.startActivity(intent);
                }

            }
            if (v == classIcon) {
                Intent intent = new Intent(activityContext, SearchClassListActivity.class);
                // classtype 1 is passed to the category search screen.
                intent.putExtra("classtype", 1);
                activityContext.startActivity(intent);
            }
            
        }
    }
    
    private class ProductClickListener implements View.OnClickListener {   	
        int position;
        String productId;
          
        /**
         * product is the product_id that parseProducts stored in brand, and it is the only value
         * put into the intent; the second argument receives getMinOrderQty(), which parseProducts
         * sets to 1.
         */
        public ProductClickListener(String product,int position) {
            this.productId = product;
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activityContext,Product_detailActivity.class);
            intent.putExtra("product_id",productId);
            activityContext.startActivity(intent);
        }
    }
    
    private class LoadMoreClickListener implements View.OnClickListener {
        public LoadMoreClickListener() {

        }

        @Override
        public void onClick(View v) {
        	// page is incremented before buildProductParams reads it, so the request asks for the
        	// next page. The button is hidden and the progress bar shown until parseProducts
        	// resets both.
        	page++;
	        moreButton.setVisibility(View.GONE);
	        progressBar.setVisibility(View.VISIBLE);	        		      
            apiClient.sendRequest(buildProductParams(),"http://api.marketplace.example/api/get", responseListener);
        }
    }

    // Each list row holds two products side by side
    private class ProductAdapter extends BaseAdapter {
        public ProductAdapter() {           
        }

        @Override
        public int getCount() {
            // Rounds up so an odd last product still gets a row: 5 products give 2 + 1 = 3 rows, 4
            // give 2.
            return products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position1, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every value shown below is set again on each call rather
                // than only when the row is first inflated.
                convertView = LayoutInflater.from(activityContext).inflate(R.layout.item_product, null);
            }

            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);

            LinearLayout lineProduct1 = (LinearLayout) convertView.findViewById(R.id.line_product1);
            LinearLayout lineProduct2 = (LinearLayout) convertView.findViewById(R.id.line_product2);

            TextView productName1 = (TextView) convertView.findViewById(R.id.tv_productname1);
            TextView productName2 = (TextView) convertView.findViewById(R.id.tv_productname2);
            TextView price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            TextView price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                          
            // Row r shows products 2r on the left and 2r + 1 on the right.
            int position = 2 * position1;

            // Returns the row unchanged when its left index is at or past the end of the list,
            // which a row index within getCount never reaches.
            if (position > products.size() || position + 1 > products.size())
                return convertView;

            Product product = products.get(position);
              
            price1.setText("￥" + product.getPrice());
            productName1.setText(product.getCategory());
            UrlImageViewHelper.setUrlDrawable(imageView1, product.getSpecification(), R.drawable.to_load);
            // The listener is attached on every call so a recycled row opens the product it now
            // shows.
            lineProduct1.setOnClickListener(new ProductClickListener(product.getBrand(), product.getMinOrderQty()));
            
            // With 5 products, row 2 has position 4; 5 is not below 5, so the right half is
            // hidden.
            if (position + 1 < products.size()) {
            	Product product2 = products.get(position + 1);           	   
                lineProduct2.setVisibility(View.VISIBLE);
                price2.setText("￥" + product2.getPrice());
                productName2.setText(product2.getCategory());
                UrlImageViewHelper.setUrlDrawable(imageView2, product2.getSpecification(), R.drawable.to_load);
                lineProduct2.setOnClickListener(new ProductClickListener(product2.getBrand(), product2.getMinOrderQty()));
            }
            else {
                // A recycled row must not keep the right product of another row.
                lineProduct2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}
