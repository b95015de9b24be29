/*
 * Shows buy requests from the sonhoo.buys.get API as a two-column list, with two entries in each
 * row. onCreateView inflates the layout, and initViews wires a DropDownListView with a load-more
 * footer and ProductAdapter. The footer sends a paged request, and parseBuys turns a response into
 * entries appended to the shared products list before refreshing the adapter. Each entry is a
 * Product whose brand, category, specification and stockCount hold the buy id, name, picture URL
 * and project type. Tapping a cell opens an add activity chosen by that type, and tapping its
 * match text opens the matching-company list.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.TuijianAddBuyCustActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProBidActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProductActivity;
import com.calletra.mobile.sonhoo.TuijianAddBuyProjectActivity;
import com.calletra.mobile.sonhoo.TuijianBuyMatchCompanyList;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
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

public class TuijianBuyListFragment extends BaseFragment {

	View rootView;

	Context context;

	DropDownListView listView;

	/**
	 * Sent as the flag parameter with each request built here; onCreateView starts an automatic
	 * load only when it is "1".
	 */
	public String flag = "1";

	ProductAdapter adapter;

	// product, one list data item
	List<Product> products = new ArrayList<Product>();

	/**
	 * Set by parseBuys as soon as a response contains a buys object, before its entries are read,
	 * so it stays true even if a later field is missing.
	 */
	public boolean dataLoaded;

	// types
	final int TYPE_PRODUCT = 0;
	/**
	 * Together with TYPE_PRODUCT these match the buy_project values that parseBuys stores in
	 * stockCount; ProductClickListener switches on them as case labels.
	 */
	final int TYPE_PROJECT = 1;
	final int TYPE_PRO_BID = 2;
	final int TYPE_CUST = 3;
	
	/**
	 * Opens the matching-company list for one buy; productId is the buy id read from
	 * Product.getBrand and passed as the product_id extra.
	 */
	private class MatchCompanyClickListener implements OnClickListener{
		String productId;
		
		public MatchCompanyClickListener(String prodId){
			productId = prodId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TuijianBuyMatchCompanyList.class);
			intent.putExtra("product_id", productId);
			startActivity(intent);
		}
		
	} 

	// view holder
	private class ViewHolder {
		ImageView leftImage;
		ImageView rightImage;

		LinearLayout leftLayout;
		LinearLayout rightLayout;

		TextView leftName;
		TextView rightName;
		TextView leftMatch;
		TextView rightMatch;
	}

	// adapter
	private class ProductAdapter extends BaseAdapter {

		public ProductAdapter() {

		}

		@Override
		public int getCount() {
			// One row per pair of entries, rounding up: 5 entries give 5/2 + 1 = 3 rows, and the
			// last row holds only a left cell.
			if(products.size()%2 == 0)return products.size()/2;
			else {
				return products.size()/2 + 1;
			}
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
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_buy,
						null);
				holder = new ViewHolder();
				holder.leftImage = (ImageView)view.findViewById(R.id.imageView1);
				holder.rightImage = (ImageView) view.findViewById(R.id.imageView2);

				holder.leftLayout = (LinearLayout) view.findViewById(R.id.line_product1);
				holder.rightLayout = (LinearLayout) view.findViewById(R.id.line_product2);

				holder.leftName = (TextView) view.findViewById(R.id.tv_productname1);
				holder.rightName = (TextView) view.findViewById(R.id.tv_productname2);
				holder.leftMatch = (TextView) view.findViewById(R.id.tv_match1);
				holder.rightMatch = (TextView) view.findViewById(R.id.tv_match2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Row position maps to entries 2*position and 2*position+1; with 5 entries, row 2
			// covers indices 4 and 5.
			int leftOrderProductIndex = position * 2;
			int rightOrderProductIndex = position * 2 + 1;
			if ((leftOrderProductIndex <= products.size()) && rightOrderProductIndex <= products.size()) {
				Product currentProduct = products.get(leftOrderProductIndex);

				holder.leftName.setText(currentProduct.getCategory());
				UrlImageViewHelper.setUrlDrawable(holder.leftImage, currentProduct.getSpecification(), R.drawable.to_load);
				holder.leftLayout.setOnClickListener(new ProductClickListener(currentProduct));
				
				//right product
				if(rightOrderProductIndex< products.size()){
					Product rightProduct = products.get(rightOrderProductIndex);
					holder.rightLayout.setVisibility(View.VISIBLE);

					holder.rightName.setText(rightProduct.getCategory());
					UrlImageViewHelper.setUrlDrawable(holder.rightImage, rightProduct.getSpecification(), R.drawable.to_load);

					holder.rightLayout.setOnClickListener(new ProductClickListener(rightProduct));
					holder.rightMatch.setOnClickListener(new MatchCompanyClickListener(rightProduct.getBrand()));
				}
				else { //keep the row layout when only the left product is shown
					holder.rightLayout.setVisibility(View.INVISIBLE);
				}
				// The left match listener is set on every bound row, while the right one is
				// replaced only when a right entry exists.
				holder.leftMatch.setOnClickListener(new MatchCompanyClickListener(currentProduct.getBrand()));
			}
			return view;
		}

	}
	
	// on click listener
	private class ProductClickListener implements OnClickListener {
		Product product;

		public ProductClickListener(Product product) {
			this.product = product;
		}
		
		@Override
		public void onClick(View v) {
			
			// stockCount carries the buy_project value from the response; each of the four known
			// types opens its own add activity with the buy id, and any other value does nothing.
			switch (product.getStockCount()) {
				case TYPE_PRODUCT : {
					Intent intent = new Intent(context, TuijianAddBuyProductActivity.class);
					intent.putExtra("product_id", product.getBrand());
					startActivity(intent);
					break;
				}
				case TYPE_PROJECT : {
					Intent intent = new Intent(context, TuijianAddBuyProjectActivity.class);
					intent.putExtra("product_id", product.getBrand());
					startActivity(intent);
					break;
	
				}
				case TYPE_PRO_BID : {
					Intent intent = new Intent(context, TuijianAddBuyProBidActivity.class);
					intent.putExtra("product_id", product.getBrand());
					startActivity(intent);
					break;
				}
				case TYPE_CUST : {
					Intent intent = new Intent(context, TuijianAddBuyCustActivity.class);
					intent.putExtra("product_id", product.getBrand());
					startActivity(intent);
					break;
	
				}
				default:
					break;
			}
		}

	}
	
	// load button click listener
	private class LoadMoreClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The page number is advanced before the request is built, so buildRequestParams sends
			// the next page_no; the button stays hidden and the progress bar shown until parseBuys
			// updates them.
			page++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			apiClient.sendRequest(buildRequestParams(), "http://api.tradeportal.example/api/get", responseCallback);
		}

	}

	// == success msg handler
	Handler successHandler = new TuijianBuyListResponseHandler(this);

	// == error msg handler
	Handler errorHandler = new TuijianBuyListErrorHandler(this);

	// == request callback
	ResultCallback responseCallback = new TuijianBuyListRequestCallback(this);

	// parse and show data to user interface
	final void parseBuys(JSONObject response) {
		try {
			// The response must hold a buys object with a listinfo array; a missing field throws
			// JSONException, which is only printed, leaving entries parsed so far in products and
			// skipping the visibility updates and adapter refresh below.
			JSONObject products = response.getJSONObject("buys");
			dataLoaded = true;
			// get data from response
			JSONArray listinfo = products.getJSONArray("listinfo");
			for (int i = 0, len = listinfo.length(); i < len; i++) {
				Product product = new Product();
				JSONObject eachProduct = listinfo.getJSONObject(i);

				// buy_id goes into brand, buyname into category, the picture URL into
				// specification and the integer buy_project into stockCount, the fields that the
				// adapter and click listeners read back.
				product.setBrand(eachProduct.getString("buy_id"));
				product.setCategory(eachProduct.getString("buyname"));
				product.setSpecification(eachProduct.getString("picture"));
				product.setStockCount(eachProduct.getInt("buy_project"));
				// Entries are appended rather than replacing earlier ones, so pages accumulate in
				// products across requests.
				this.products.add(product);
			}

			// pageIndex receives the total count, not a page index; with 25 in total and 20 loaded
			// the more button stays visible, and once 25 or more are loaded it is hidden.
			pageIndex = response.getInt("total_results");
			if (this.products.size() >= pageIndex) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}

			progressBar.setVisibility(View.GONE);

			// notifyDataSetChanged makes getCount recompute the row count from the enlarged list.
			adapter.notifyDataSetChanged();

			AppUtils.setUpdateTime(context, listView);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// init views
	private void initViews() {
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		// The footer is added before setAdapter, which ListView on older Android versions
		// requires.
		listView.addFooterView(createMoreButtonLayout());
		listView.setOnDropDownListener(new TuijianBuyListRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreClickListener());

		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
	}

	// build request; the array has a fixed size, unused slots stay null
	final List<NameValuePair> buildRequestParams() {
		// Only slots 0 to 6 are filled before the whole array goes to
		// RequestSigner.buildSignedList.
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buys.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		pairs[4] = new BasicNameValuePair("title", "");
		pairs[5] = new BasicNameValuePair("page_no", String.valueOf(page));
		pairs[6] = new BasicNameValuePair("page_size", String.valueOf(pageSize));
		@SuppressWarnings("unchecked")
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		// flag is appended after buildSignedList returns, so it is not among the pairs given to
		// the signer.
		params.add(new BasicNameValuePair("flag", flag));
		return params;
	}

	public void initResources() {
		// Lets callers start the same drop-down refresh that onCreateView starts automatically
		// only for flag "1".
		listView.onDropDown();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.list_viewshow, container, false);
		// context comes from the host activity here; the adapter and listeners use it, so they
		// work only after onCreateView has run.
		context = getActivity();
		initViews();
		// The automatic load runs only for flag "1" and an empty list, so a view recreated over
		// entries that are already loaded does not fetch again.
		if(flag.equals("1") && products.size()<1)
		{
			listView.onDropDown();
		}

		return rootView;
	}
	
}
