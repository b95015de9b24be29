/*
 * Lists the seller's products page by page with pull-to-refresh; in edit mode each row also shows
 * update, photo and delete controls. initApp builds a signed page request from pageIndex and
 * pageSize, and handleProductList appends the parsed rows to the shared products list that
 * ProductAdapter reads. handleProductList also sets the title from the total and switches the more
 * button and empty view. Deleting goes from DeleteClickListener, which stores selectedIndex, to a
 * confirm dialog with request code 39, then onPositiveButtonClicked, which calls deleteProduct to
 * post "sonhoo.product.del". toggleEditMode flips editMode and redraws the rows.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************************
 *             功能：商家店铺的商品列表（带图片)
 **********************************************************************/
public class SonhooProductMActivity extends BaseSonhooActivity {
	// 用户id
	String uid = "";
	// 商品编辑按钮刷新界面的标识
	private boolean editMode;
	// listview
	private ListView productListView;
	// 添加按钮
	private Button addButton;
	// 商品适配器
	ProductAdapter adapter=new ProductAdapter();
	// 商品列表
	List<Product> products=new ArrayList<Product>();
	// 当前选中商品
	int selectedIndex = 0;
	// 成功的回调
	Handler successHandler=new ProductMResultHandler(this);
	// 失败的回调
	Handler errorHandler=new ProductMErrorHandler(this);
	// 商品列表请求的回调
	ResultCallback responseCallback=new ProductMCallback(this);
	//删除数据的返回处理
	Handler deleteHandler=new ProductDeleteHandler(this);

	/***
	 * 处理商品查询的结果 
	 ***/
	void handleProductList(JSONObject reponseObj) {
		// The rows are read from the "listinfo" array inside the "products" object of the reply.
		try {
			JSONObject productsRes = reponseObj
					.getJSONObject("products");
			// 返回结果 商品列表rep_code
			JSONArray repCode = productsRes.getJSONArray("listinfo");
			// 获取商品列表长度
			int codeLength = repCode.length();
			// Parsed rows are appended to products rather than replacing it, so successive pages
			// build up in one list.
			for (int i = 0; i < codeLength; i++) {
				// 创造新的产品实例
				Product product = new Product();
				JSONObject jsonObject = repCode
						.getJSONObject(i);
				// 设置商品id,名称,价格，销量,图片
				product.setProductCode(jsonObject.getString("product_id"));
				product.setProductName(jsonObject
						.getString("productname"));
				// getDouble and getInt throw on a missing or non-numeric field. Rows parsed before
				// the bad one stay in products, and control jumps to the catch block.
				product.setPrice(jsonObject.getDouble("price"));
				product.setStockCount(jsonObject.getInt("total_num"));
				product.setImageUrl(jsonObject.getString("picture"));
				products.add(product);
			}
			
			// The total is read only while itemCount is zero or less, so the first good reply
			// fixes the total and the title. For example, total_results 25 gives the title
			// "共25件产品", and later pages do not change it.
			if (itemCount <= 0) {
				itemCount = reponseObj.getInt("total_results");
				titleView.setTitle("共" + itemCount + "件产品");
			}

			// With a total of 25, holding 20 rows keeps the more button visible; after the list
			// reaches 25 it is hidden.
			if (products.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.GONE);
			
			adapter.notifyDataSetChanged();
			// 当长度为零时，显示列表为空
			if (products.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
			if (products.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			if (products.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			showToast("温馨提示！", "数据解析失败");
		}
	}
	// /初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address);
		//初始化产品是否是编辑状态,默认不可编辑
		editMode = getIntent().getBooleanExtra("product_id", false);
		initViews();
		// The header refresh starts only after initViews has set the refresh listener and the
		// adapter.
		pullToRefreshView.startHeaderRefresh();
	}

	/** 初始化视图*/
	private void initViews() {
		// 获得用户id
		uid = ImageUtils.getPref(SonhooProductMActivity.this,"uid");
		// 设置标题
		titleView = (TitleView) findViewById(R.id.title);
		//获取控件
		productListView =(ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		addButton=(Button) findViewById(R.id.bt_submit);
		//设置控件提示文字，底部添加列表尾
		titleView.setTitle("产品管理");
		addButton.setText("添加产品");
		uid = ImageUtils.getPref(SonhooProductMActivity.this, "uid");
		// The footer is added before setAdapter. Older Android versions of ListView reject
		// addFooterView after an adapter is set.
		productListView.addFooterView(this.createListHeader());
		productListView.setAdapter(adapter);
		moreButton.setOnClickListener(new LoadMoreClickListener());
		pullToRefreshView.setOnHeaderRefreshListener(new ProductListRefreshListener(
				this));
		initTitleBar();
		
	}


	/**
	 * 初始化标题栏按钮
	 */
	private void initTitleBar() {
		resetTitle();
		// 初始化编辑按钮
		titleView.setRightListener("编辑", new ProductEditToggleListener(
				SonhooProductMActivity.this));
		// 添加按钮点击事件
		addButton.setOnClickListener(new ProductAddClickListener(
				SonhooProductMActivity.this));
	}
	
	/**
	 * 编辑状态的自定义方法
	 */
	final void toggleEditMode() {
		// Each call flips editMode and switches the right title text between "确定" and "编辑".
		// notifyDataSetChanged reruns getView, which shows or hides each row's editLayout.
		if (!editMode) {
			titleView.setRightText("确定");
			editMode= true;
		} else {
			editMode = false;
			titleView.setRightText("编辑");
		}
		adapter.notifyDataSetChanged();
	}
	
	
	private void deleteProduct(String productId) {
		//建立http请求
		showProgress(0, "正在加载中,请稍等...", httpClient);
		// The progress display is bound to httpClient before the delete post starts.
		httpClient.post("http://api.tradeapp.example/api/get", this.buildDeleteParams(productId), new ProductDeleteResponseHandler(this));
	}
	
	public RequestParams buildDeleteParams(String productId) {
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0]=new BasicNameValuePair("method", "sonhoo.product.del");
		//获取当前时间作为timestamp
		String timestamp =AppUtils.getCurrentTime();
		nvps[1]=new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2]=new BasicNameValuePair("timestamp", timestamp);
		nvps[3]=new BasicNameValuePair("uid", ImageUtils.getPref(SonhooProductMActivity.this, "uid"));
		// Appending "" turns a null productId into the text "null".
		nvps[4]=new BasicNameValuePair("product_id", productId+"");
		return RequestSigner.buildSignedParams(nvps);
	}

	
	public List<NameValuePair> initApp() {
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0]=new BasicNameValuePair("method", "sonhoo.myproducts.get");
		//获取当前时间作为timestamp
		String timestamp =AppUtils.getCurrentTime();
		nvps[1]=new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2]=new BasicNameValuePair("timestamp", timestamp);
		nvps[3]=new BasicNameValuePair("uid", uid);
		nvps[4]=new BasicNameValuePair("title", "");
		// The page number comes from pageIndex, which LoadMoreClickListener increases before
		// calling this. The title, order and price filters are sent empty.
		nvps[5]=new BasicNameValuePair("page_no", pageIndex+"");
		nvps[6]=new BasicNameValuePair("page_size", pageSize+"");
		nvps[7]=new BasicNameValuePair("order_by", "");
		nvps[8]=new BasicNameValuePair("start_price", "");
		nvps[9]=new BasicNameValuePair("end_price", "");
		return RequestSigner.buildSignedList(nvps);
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// 39 is the request code that showConfirmDialog sets, and the product is taken from
		// selectedIndex, which DeleteClickListener set.
		if (requestCode==39) {
			deleteProduct(products.get(selectedIndex).getProductCode());
		}
		// This check is separate from the delete branch. It returns resultCode and resultIntent
		// only when resultIntent is not null.
		if (requestCode==REQUEST_CODE_CONFIRM_RESULT) {
			if (this.resultIntent!=null) {  
				this.setResult(resultCode,resultIntent);
				this.finish(); 
			}
		}
	}
	 
	protected void showConfirmDialog(String titleResource, String contentResource) {
		try {
			// The dialog is shown only while the activity is resumed and not finishing. Any
			// exception while building or showing it is caught and ignored, so no dialog appears.
			if (this.isResumed && !this.isFinishing()) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle(titleResource)
				.setMessage(contentResource).setPositiveButtonText("确认").setNegativeButtonText("取消").setRequestCode(39).setTag("custom-tag").setCancelable(false).setCancelableOnTouchOutside(false).show();
			} 
		} catch (Exception e) {

		}
	}
	
	class ProductAdapter extends BaseAdapter {

		public ProductAdapter() {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(SonhooProductMActivity.this.getApplicationContext()).inflate(R.layout.item_sonhoo_product_m, null);
				holder = new ProductViewHolder();
				// 获得控件对象，并赋值
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_productname);
				holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
				holder.saleText = (TextView) convertView.findViewById(R.id.tv_sale);
				holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.relative_edit);
				holder.photoImage = (ImageView) convertView.findViewById(R.id.ib_photo);
				holder.updateButton = (Button) convertView.findViewById(R.id.bt_update);
				holder.deleteButton = (Button) convertView.findViewById(R.id.bt_delete);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			Product product = products.get(position);
			holder.priceText.setText("单价:￥" + product.getPrice());
			holder.saleText.setText("库存:" + product.getStockCount());
			holder.nameText.setText(product.getProductName());

			// The to_load drawable is shown until the image at the product's URL has loaded.
			UrlImageViewHelper.setUrlDrawable(holder.imageView,
					product.getImageUrl(),
					R.drawable.to_load);
			if (editMode) {
				holder.editLayout.setVisibility(View.VISIBLE);
			} else {
				holder.editLayout.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind because a recycled row may have shown a
			// different product before.
			holder.updateButton.setOnClickListener(new UpdateClickListener(product));
			holder.photoImage.setOnClickListener(new PicSelectClickListener(product.getProductCode()));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(product.getProductCode(), position));
			return convertView;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}
		
		private class ProductViewHolder {
			TextView nameText, priceText, saleText;
			ImageView imageView, photoImage;
			Button deleteButton, updateButton;
			RelativeLayout editLayout;
		}
		
	}

	class LoadMoreClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The page is increased before initApp reads pageIndex, and the more button is hidden
			// until handleProductList decides again.
			pageIndex += 1;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			//调用查询事件,设置有页面的具体显示情况的监听器
			requestHelper.sendRequest(SonhooProductMActivity.this.initApp(),"http://api.tradeapp.example/api/get",responseCallback);
		}
	}

	private class DeleteClickListener implements View.OnClickListener {
		String productId;
		int position;

		public DeleteClickListener(String productId, int position) {
			this.productId = productId;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Only the position is stored; the product to delete is looked up again from products
			// when the dialog is confirmed.
			selectedIndex = position;
			showConfirmDialog("温馨提示", "确定删除该商品");
		}
	}
	
	private class PicSelectClickListener implements View.OnClickListener {
		String productId;

		public PicSelectClickListener(String productId) {
			this.productId = productId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(SonhooProductMActivity.this,
					DialogPicSelectActivity.class);
			// The product id and a pick type of 1 go to DialogPicSelectActivity through fields on
			// app, not as intent extras.
			app.pickType = 1;
			app.picProductId = productId;
			startActivity(intent);
		}
	}
	
	private class UpdateClickListener implements View.OnClickListener {
		Product product;

		public UpdateClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(SonhooProductMActivity.this,
					SonhooProductMUpdateActivity.class);
			// Here pickType is set to 100 on app, and the Product itself is passed as the
			// "product" extra.
			app.pickType=100;
			intent.putExtra("product", product);
			startActivity(intent);
		}
	}


}
