/*
 * Shows one seller's shop page: a two-column grid of that seller's products, a load-more footer
 * and a button for adding the shop to the user's collection. onCreateView inflates the layout,
 * binds the views and the adapter, then sends the first product request through apiClient with the
 * shared callback. handleProductList appends each page to products and decides whether the footer
 * stays visible. LoadMoreListener raises page and sends the same request again. The static
 * sellerId is shared by every instance and feeds the product query, the collect request and the
 * detail screen.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDFragment extends BaseFragment
{
	View rootView;
	Context context;
	private ImageView mainImage;
	private TextView nameText;
	private TextView levelText;
	ProgressBar progressBar2;
	/**
	 * Static, so a value set for one shop page is seen by every other instance until it is
	 * reassigned.
	 */
	public static String sellerId;
	private TextView moreText;
	private TextView buyButton;
	private ImageView collectImage;
	/**
	 * Holds every product loaded so far, in server order; pages are appended and the list is never
	 * cleared here.
	 */
	List<Product> products = new ArrayList<Product>();
	private ProductAdapter adapter;
	private ListView listView;
	private boolean loading = false;
	Handler loadHandler = new CompanyDResponseHandler(this);
	Handler collectHandler = new CompanyDErrorHandler(this);
	/**
	 * The same callback is passed to both the first request and every load-more request.
	 */
	ResultCallback callback = new CompanyDRequestCallback(this);

	/**
	 * Reads result before checking response_code, so a reply without a result object throws
	 * JSONException and no toast is shown. Codes other than "1" or "0" also show nothing.
	 */
	void handleCollectResult(String jsonData)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject subObject = jsonObject.getJSONObject("result");
			if (jsonObject.get("response_code").equals("1"))
			{
				showToast("温馨提示！", "店铺收藏成功");
			}
			else if (jsonObject.get("response_code").equals("0"))
			{
				showToast("温馨提示！", subObject.getString("sub_msg"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends one page of products, then compares the loaded count with total_results to decide
	 * whether the load-more footer stays visible.
	 */
	void handleProductList(JSONObject jsonObject)
	{
		try
		{
			JSONObject subObject = jsonObject.getJSONObject("products");
			JSONArray listArray = subObject.getJSONArray("listinfo");
			for (int i = 0, size = listArray.length(); i < size; i++)
			{
				Product product = new Product();
				JSONObject jsonObject2 = listArray.getJSONObject(i);
				product.setProductCode(jsonObject2.getString("product_id"));
				product.setProductName(jsonObject2.getString("productname"));
				product.setPrice(jsonObject2.getDouble("price"));
				product.setSoldCount(jsonObject2.getInt("sales"));
				product.setImageUrl(jsonObject2.getString("picture"));
				// Every product parsed here gets type "1".
				product.setType("1");
				products.add(product);
			}
			// pageIndex is reused to hold the server's total count. For example, with
			// total_results 25 and 20 products loaded, the footer stays visible; at 25 it is
			// hidden.
			pageIndex = jsonObject.getInt("total_results");
			if (products.size() >= pageIndex)
			{
				moreButton.setVisibility(View.GONE);
			}
			else
			{
				moreButton.setVisibility(View.VISIBLE);
			}
			// Hides the spinner that LoadMoreListener showed.
			progressBar2.setVisibility(View.GONE);
			ListViewUtils.setListViewHeight(listView);
			adapter.notifyDataSetChanged();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Expects rootView to be inflated already, so it must run after the inflate in onCreateView.
	 */
	private void initViews()
	{
		progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar);
		listView = (ListView) rootView.findViewById(R.id.listview);
		nameText = (TextView) rootView.findViewById(R.id.tv_name);
		levelText = (TextView) rootView.findViewById(R.id.tv_level);
		mainImage = (ImageView) rootView.findViewById(R.id.imageView);
		moreText = (TextView) rootView.findViewById(R.id.tv_more);
		buyButton = (TextView) rootView.findViewById(R.id.tv_buy);
		collectImage = (ImageView) rootView.findViewById(R.id.imageView_collect);
		moreText.setVisibility(View.INVISIBLE);
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		listView.addFooterView(createMoreButtonLayout());
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
		setListeners();
	}

	private void setListeners()
	{
		moreButton.setOnClickListener(new LoadMoreListener());
		buyButton.setOnClickListener(new CompanyDBuyClickListener(this));
		collectImage.setOnClickListener(new CompanyDMoreClickListener(this));
	}

	/**
	 * Uses the inherited page and pageSize for paging. type 3 together with uid selects this
	 * seller's products, and the filter fields are sent empty.
	 */
	private List<NameValuePair> buildProductParams()
	{
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.products.get");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("type", "3");
		// Replaces a null sellerId with an empty string on the shared static field, so later
		// readers see "" rather than null.
		if(sellerId == null)
		{
			sellerId = "";
		}
		params[4] = new BasicNameValuePair("uid", sellerId);
		params[5] = new BasicNameValuePair("title", "");
		params[6] = new BasicNameValuePair("page_no", page + "");
		params[7] = new BasicNameValuePair("page_size", pageSize + "");
		params[8] = new BasicNameValuePair("order_by", "");
		params[9] = new BasicNameValuePair("start_price", "");
		params[10] = new BasicNameValuePair("end_price", "");
		params[11] = new BasicNameValuePair("prom", "");
		params[12] = new BasicNameValuePair("bigclassid", "");
		params[13] = new BasicNameValuePair("smallclassid", "");
		// Only slots 0 to 13 are filled; the rest of the 20-slot array stays null when handed to
		// the signer.
		return RequestSigner.buildSignedList(params);
	}

	/**
	 * Posts only when checkLoginAndRedirect returns false, with a loading indicator shown first.
	 */
	final void collectShop()
	{
		if (!checkLoginAndRedirect())
		{
			showLoading(0, "正在加载中,请稍等...", httpClient);
			httpClient.post("https://api.shop.example/api/get", buildCollectParams(), new CompanyDHttpHandler(this));
		}
	}

	public void initResources()
	{
		apiClient.sendRequest(buildProductParams(), "https://api.shop.example/api/get", callback);
	}

	/**
	 * Puts the company's address, not its name, into nameText.
	 */
	public void showCompany(Company_data companyEntity)
	{
		nameText.setText(companyEntity.getCompanyAddress());
	}

	/**
	 * Lays products out two per row, so one adapter position covers two list entries.
	 */
	private class ProductAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Rounds up, so 5 products give 3 rows and 4 give 2.
			return products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;
		}

		@Override
		public Object getItem(int position)
		{
			// Indexes products by row position directly, not by the pair that row shows.
			return products.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ProductViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
				viewHolder = new ProductViewHolder();
				viewHolder.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.line_product1);
				viewHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.line_product2);
				viewHolder.name1 = (TextView) convertView.findViewById(R.id.tv_productname1);
				viewHolder.name2 = (TextView) convertView.findViewById(R.id.tv_productname2);
				viewHolder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);
				viewHolder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ProductViewHolder) convertView.getTag();
			}
			// each row shows two products side by side
			int p1 = position * 2;
			int p2 = position * 2 + 1;

			// For 5 products at row 2: p1 is 4 and p2 is 5. Both pass this check, product 4 fills
			// the first cell, and p2 fails the inner check, so the second cell is hidden.
			if (p1 <= products.size() && p2 <= products.size())
			{
				Product product1 = products.get(p1);
				// A price of zero shows the "面议" label instead of an amount.
				if (product1.getPrice() == 0)
				{
					viewHolder.price1.setText("面议");
				}
				else
				{
					// Prints the double as is after the ￥ sign, so 12 shows as "￥12.0".
					viewHolder.price1.setText("￥" + product1.getPrice());
				}
				viewHolder.name1.setText(product1.getProductName());
				UrlImageViewHelper.setUrlDrawable(viewHolder.image1, product1.getImageUrl(), R.drawable.to_load);
				viewHolder.layout1.setOnClickListener(new ProductClickListener(product1.getProductCode()));
				// The second cell is filled only below the loaded product count.
				if (p2 < products.size())
				{
					Product product2 = products.get(p2);
					viewHolder.layout2.setVisibility(View.VISIBLE);
					if (product2.getPrice() == 0)
					{
						viewHolder.price2.setText("面议");
					}
					else
					{
						viewHolder.price2.setText("￥" + product2.getPrice());
					}
					viewHolder.name2.setText(product2.getProductName());
					UrlImageViewHelper.setUrlDrawable(viewHolder.image2, product2.getImageUrl(), R.drawable.to_load);
					viewHolder.layout2.setOnClickListener(new ProductClickListener(product2.getProductCode()));
				}
				else
				{
					// INVISIBLE rather than GONE keeps the first cell at its half-row width.
					viewHolder.layout2.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		private class ProductViewHolder
		{
			ImageView image1;
			ImageView image2;
			LinearLayout layout1;
			LinearLayout layout2;
			TextView name1;
			TextView name2;
			TextView price1;
			TextView price2;
		}
	}

	private class ProductClickListener implements View.OnClickListener
	{
		String productId;

		public ProductClickListener(String productId)
		{
			this.productId = productId;
		}

		@Override
		public void onClick(View v)
		{
			// Sends the product id and the current shared sellerId to the detail screen under the
			// keys it reads.
			Intent intent = new Intent(context, Product_detailActivity.class);
			intent.putExtra("product_id", productId);
			intent.putExtra("CSERLLERID", sellerId);
			startActivity(intent);
		}

	}

	private class LoadMoreListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Increments page before building the parameters, so the request asks for the next
			// page. The footer stays hidden until handleProductList decides again.
			page++;
			moreButton.setVisibility(View.GONE);
			progressBar2.setVisibility(View.VISIBLE);
			apiClient.sendRequest(buildProductParams(), "https://api.shop.example/api/get", callback);
		}

	}

	/**
	 * Unlike buildProductParams, it does not replace a null sellerId. The user id is read from
	 * preferences under "uid".
	 */
	public RequestParams buildCollectParams()
	{
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.shop.collect.add");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("gsid", sellerId);
		String uid = ImageUtils.getPref(context, "uid");
		params[4] = new BasicNameValuePair("uid", uid);
		return RequestSigner.buildSignedParams(params);
	}

	/**
	 * initViews runs before initResources so that the views, the adapter and the listeners exist
	 * before the first product request goes out.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_companyhome, container, false);
		// Caches the host activity, which the adapter uses for inflation and the click listeners
		// use to build intents.
		context = getActivity();
		initViews();
		initResources();
		return rootView;
	}

}
