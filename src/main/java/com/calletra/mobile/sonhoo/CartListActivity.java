/*
 * Shows the signed-in user's cart grouped by shop, with item, shop and select-all checkboxes that
 * drive a running total, and lets items be deleted or sent to checkout. parseCartList turns the
 * cart JSON into the flat products list and the per-shop group lists. GroupAdapter draws one row
 * per shop, and each row holds a nested ProductAdapter list. selectedProducts is the selection
 * that counts: updateTotals rebuilds selectedProductIds from it, sums the amount and syncs the
 * select-all box, whose own listener can then change the selection again unless suppressSelectAll
 * is set. A delete goes from DeleteClickListener through the confirm dialog to deleteProduct and
 * then handleDeleteResponse, which removes the item from every list.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.CartNumDialogFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * titleView, pullToRefreshView, app, isResumed, showProgress and showToast are used here but not
 * declared in this class, so they are inherited from BaseSonhooActivity.
 */
public class CartListActivity extends BaseSonhooActivity implements View.OnClickListener {
	public ListView listView2;
	/**
	 * One client carries both the cart load and deletes, and deleteProduct hands it to
	 * showProgress as well.
	 */
	private AsyncHttpClient httpClient2 = new AsyncHttpClient();

	/**
	 * Every cart item in response order; group below partitions these same objects by their
	 * getImageUrl value into one inner list per shop.
	 */
	List<Product> products = new ArrayList<Product>();
	List<List<Product>> group = new ArrayList<List<Product>>();
	/**
	 * The checked Product objects, used for the total, the select-all state and the checkout
	 * bundle.
	 */
	List<Product> selectedProducts = new ArrayList<Product>();

	/**
	 * getBrand values that updateTotals rebuilds in the same order as selectedProducts, so index i
	 * here matches index i there; parseCartList relies on this.
	 */
	List<String> selectedProductIds = new ArrayList<String>();
	/**
	 * getImageUrl values; one shop can appear more than once, because every product check adds its
	 * shop again.
	 */
	List<String> selectedShopIds = new ArrayList<String>();
	GroupAdapter groupAdapter = new GroupAdapter();

	private boolean suppressSelectAll;// 为 true 时，全选框取消勾选不清空已选
	private TextView amountText;
	private CheckBox selectAllBox;
	private Button submitButton;
	private String gsid = "";
	/**
	 * Set after the first successful parse, so onResume skips initApp until the first load has
	 * finished.
	 */
	public boolean loaded;

	/**
	 * initViews must run first: it assigns pullToRefreshView and attaches its refresh listener
	 * before the header refresh is started.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slipder_cart);

		initViews();
		pullToRefreshView.startHeaderRefresh();
	}

	/**
	 * The product is handed to the response handler so the same object can be removed from the
	 * lists after the server confirms.
	 */
	private void deleteProduct(Product product) {
		showProgress(0, "正在删除中，请稍等...", httpClient2);
		httpClient2.post("https://api.shop.example/api/get", buildDeleteParams(product),
				new CartListProductHttpHandler(this, product));
	}

	private void initViews() {

		listView2 = (ListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		submitButton = (Button) findViewById(R.id.bt_submit);
		selectAllBox = (CheckBox) findViewById(R.id.checkBoxAll);
		amountText = (TextView) findViewById(R.id.tv_amount);

		titleView.setTitle("购物车");
		resetTitle();

		listView2.setAdapter(groupAdapter);
		pullToRefreshView.setOnHeaderRefreshListener(new CartListRefreshListener(this));

		titleView.setOnClickListener(new CartListClickListener(this));

		submitButton.setOnClickListener(this);

		// The box has both a check listener and a click listener; onClick reacts only to
		// submitButton, so selection logic lives in SelectAllListener.
		selectAllBox.setOnCheckedChangeListener(new SelectAllListener());
		selectAllBox.setOnClickListener(this);

	}

	/**
	 * Fires for user taps and also for setChecked calls from updateTotals and GroupCheckListener,
	 * but only when the checked state actually changes.
	 */
	private class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {//用户勾选全选后
				selectedProducts.clear();
				selectedShopIds.clear();
				selectedProductIds.clear();
				selectedProducts.addAll(products);//将所有商品加入已选商品列表
				// Each group's first product supplies the shop key; groups are never empty, since
				// they are built from keys found in the items and emptied groups are removed on
				// delete.
				for (int i = 0; i < group.size(); i++){
					selectedShopIds.add(group.get(i).get(0).getImageUrl());
				}
				// updateTotals calls setChecked(true) on a box that is already checked, so this
				// listener is not re-entered.
				updateTotals();
				groupAdapter.notifyDataSetChanged();

			} else {
				// An uncheck caused by unchecking one product or shop only syncs the box; clearing
				// here would also wipe the other shops' selections.
				if(suppressSelectAll){
					suppressSelectAll=false;
				}else{
					selectedShopIds.clear();
					selectedProducts.clear();
					updateTotals();
					groupAdapter.notifyDataSetChanged();
				}

			}
			// Cleared on every callback so the flag covers one state change only.
			suppressSelectAll = false;
		}

	}

	/**
	 * Used before a reload, because parseCartList appends to products and group instead of
	 * replacing them.
	 */
	private void clearCart() {
		products.clear();
		selectedProducts.clear();
		selectedProductIds.clear();
		group.clear();
	}

	// 更新已选产品总价及全选状态
	final void updateTotals() {
		// Rebuilt from scratch on each call so the ids always mirror selectedProducts in order,
		// whatever listener changed the list.
		selectedProductIds.clear();//先将所有商品列表中已选的状态设为未选
		BigDecimal amount = BigDecimal.valueOf(0.0);
		for (int i = 0, count = selectedProducts.size(); i < count; i++) {
			Product p = selectedProducts.get(i);
			selectedProductIds.add(selectedProducts.get(i).getBrand());//添加至已选状态的商品列表
			double price = p.getPrice();
			// Sum of price times quantity as a decimal, e.g. 12.5 × 2 + 3 × 1 = 28.0, shown as
			// "￥28.0".
			amount = amount.add(AppUtils.amount(price, p.getOnSaleStatus()));
		}
		// Example: 3 of 3 selected checks the box, 2 of 3 unchecks it; an empty cart gives 0 == 0
		// and checks it. Unchecking with suppressSelectAll unset makes SelectAllListener clear the
		// whole selection.
		if (selectedProducts.size() == products.size()) {
			selectAllBox.setChecked(true);
		}else{
			selectAllBox.setChecked(false);
		}
		amountText.setText("￥"+amount.toPlainString());
	}

	/**
	 * Asks for the cart with the signed parameters from buildCartParams.
	 */
	final void requestCart() {
		httpClient2.post("https://api.shop.example/api/get", buildCartParams(), new CartListHttpHandler(this));
	}

	/**
	 * The id parameter is getProductName, which parseCartList fills from the entry's "id" (the
	 * cart line), not from product_id.
	 */
	public RequestParams buildDeleteParams(Product p) {
		String method = "sonhoo.cart.del";
		String uid = ImageUtils.getPref(this, "uid");
		String id = p.getProductName();
		String timestamp = AppUtils.getCurrentTime();
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("id", id);
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * Always requests page 1 with up to 100 entries; gsid, when non-empty, is put after
	 * RequestSigner has built the signed set.
	 */
	public RequestParams buildCartParams() {
		String method = "sonhoo.carts.get";
		String uid = ImageUtils.getPref(this, "uid");
		String timestamp = AppUtils.getCurrentTime();

		String pageNo = "1";
		String pageSize = "100";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("page_no", pageNo);
		pairs[5] = new BasicNameValuePair("page_size", pageSize);
		RequestParams rq = RequestSigner.buildSignedParams(pairs);

		if (gsid != null && !gsid.equals("")) {
			rq.put("gsid", gsid);
		}
		return rq;
	}

	final void parseCartList(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			// jsonObject.get returns an Object, so this matches only when response_code is the
			// JSON string "1", not the number 1. "result" is read before the check, and if it is
			// missing the JSONException is caught below.
			if (jsonObject.get("response_code").equals("1")) {//如果返回1则成功
				JSONArray jsons = result.getJSONArray("cart_list");
				List<Product> loadedProducts = new ArrayList<Product>();
				Set<String> shopIds = new HashSet<String>();
				for (int i = 0, count = jsons.length(); i < count; i++) {

					JSONObject json = jsons.getJSONObject(i);

					Product product = new Product();
					// 给产品加tag
					product.setStockCount(i);

					// 购物车号
					product.setProductName(json.getString("id"));
					// 产品id
					product.setBrand(json.getString("product_id"));
					// 产品名称
					product.setCategory(json.getString("productname"));
					// 画廊
					product.setSpecification(json.getString("picture"));
					// 价格
					product.setPrice(json.getDouble("price"));
					// norm
					product.setColor(json.getString("norm"));
					// 数量
					product.setOnSaleStatus(json.getInt("quantity"));
					// 企业名
					product.setImageUrl(json.getString("qymc"));
					// 供应商
					product.setProductCode(json.getString("gsid"));
					// getImageUrl holds "qymc" and is the key that groups items by shop here and
					// in every selection list.
					shopIds.add(product.getImageUrl());

					// 若产品已选
					if (selectedProductIds.contains(product.getBrand())) {
						int pos=selectedProductIds.indexOf(product.getBrand());
						
						loadedProducts.add(selectedProducts.get(pos));
						products.add(selectedProducts.get(pos));
					} else {
						products.add(product);
						loadedProducts.add(product);
					}
				}

				loaded = true;
				// HashSet iteration order decides group order, so shops need not appear in
				// response order; items inside a group keep response order.
				Iterator<String> it = shopIds.iterator();
				while (it.hasNext()) {
					String shopId = it.next();
					List<Product> groupItems = new ArrayList<Product>();
					for (int i = 0, count = loadedProducts.size(); i < count; i++) {
						Product p = loadedProducts.get(i);
						if (shopId.equals(p.getImageUrl())) {
							groupItems.add(p);
						}

					}
					group.add(groupItems);
				}

				// updateTotals then resyncs the total and the select-all box with the new products
				// count.
				groupAdapter.notifyDataSetChanged();
				updateTotals();
			} else if (jsonObject.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * tag 1 only shows the favourite message and leaves every list untouched; any other tag treats
	 * the response as a delete of product.
	 */
	final void handleDeleteResponse(String response, int tag, Product product) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject result = jsonObject.getJSONObject("result");
			if (jsonObject.get("response_code").equals("1")) {
				if (tag == 1) {// 收藏
					showToast("温馨提示！", "收藏成功");
				} else {// 删除
					showToast("温馨提示！", "删除成功");
					// The product itself is removed: its stored index is the row within its shop
					// group (set by the group's adapter), not its place in products.
					selectedProductIds.remove(product.getBrand());
					selectedProducts.remove(product);
					// 把其从列表删除
					products.remove(product);

					// 区域列表中找到此产品删除
					for (int i = 0; i < group.size(); i++) {
						List<Product> g = group.get(i);
						if (g.get(0).getImageUrl().equals(product.getImageUrl())) {
							if (g.contains(product)) {
								g.remove(product);

								// 区域空了就删除区域信息
								if (g.size() < 1) {
									group.remove(i);
									selectedShopIds.remove(product.getImageUrl());
								} else {
									// 不空
									group.set(i, g);
								}
							}
						}
					}
					
					// Recomputes after removal; with every item still selected, both counts drop
					// by one and the box stays checked.
					updateTotals();
					groupAdapter.notifyDataSetChanged();
				}
			} else if (jsonObject.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The app.needRefresh flag is consumed once: the cart is emptied and the pull-to-refresh
	 * header restarts, so stale rows are not kept alongside the new load.
	 */
	public void initApp() {
		app.updateCartChangeCount();
		if (app.needRefresh) {
			app.needRefresh = false;
			clearCart();
			pullToRefreshView.startHeaderRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		// Checkout needs a non-empty cart and at least one selected item; the selected Product
		// objects are sent under "cart_to_order" with "CBUY" set to true.
		if (v == submitButton) {
			if (products.size() < 1) {
				showToast("温馨提示！", "购物车为空，请您去购物");
				return;
			}
			if (selectedProducts.size() < 1) {
				showToast("温馨提示！", "请选择您要结算的产品");
				return;
			}
			Intent intent = new Intent(this, Cart_OrderActivity.class);
			Bundle cCart = new Bundle();
			// The cast holds because selectedProducts is created as an ArrayList.
			cCart.putParcelableArrayList("cart_to_order",
					(ArrayList<Product>) selectedProducts);
			cCart.putBoolean("CBUY", true);
			intent.putExtras(cCart);
			startActivity(intent);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initApp runs only after a load has completed. The first load comes
		// from onCreate.
		if (loaded)
			initApp();
	}

	/**
	 * One row per shop group; each row nests its own ListView of that shop's items.
	 */
	class GroupAdapter extends BaseAdapter {

		private class GroupViewHolder {
			CheckBox checkBox;
			TextView amountText, numText;
			ListView productList;
		}

		/**
		 * Here groupAdapter is the row's ProductAdapter, which shadows the activity's field of the
		 * same name, so only that inner list is redrawn.
		 */
		private class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
			ProductAdapter groupAdapter;
			String groupId;
			List<Product> groupProducts;

			public GroupCheckListener(ProductAdapter groupAd, String groupID,
					List<Product> groupProd) {
				groupAdapter = groupAd;
				groupId = groupID;
				groupProducts = groupProd;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Removing first and then adding back keeps a single copy of the group's items
				// when the box is checked repeatedly.
				selectedProducts.removeAll(groupProducts);
				selectedShopIds.remove(groupId);
				if (isChecked) {
					selectedShopIds.add(groupId);
					selectedProducts.addAll(groupProducts);
				} else {
					// Unchecking a shop unchecks select-all without letting SelectAllListener
					// clear the other shops.
					suppressSelectAll = true;
					selectAllBox.setChecked(false);
				}
				updateTotals();
				groupAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return group.size();
		}

		@Override
		public Object getItem(int position) {
			return group.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, so the checkbox has no leftover listener when
			// setChecked runs below.
			GroupViewHolder groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(CartListActivity.this).inflate(
					R.layout.item_cartbase, null);

			groupViewHolder.amountText = (TextView) convertView
					.findViewById(R.id.tv_amount);
			groupViewHolder.numText = (TextView) convertView
					.findViewById(R.id.tv_num);
			groupViewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			groupViewHolder.productList = (ListView) convertView
					.findViewById(R.id.listview);
			List<Product> groupProducts = group.get(position);
			int groupLength = groupProducts.size();
			int tempCount = 0;
			BigDecimal amount = BigDecimal.valueOf(0.0);
			int productQuantity = 0;
			// Totals cover every item in the group, selected or not; example: quantities 2 and 3
			// show "5".
			for (int i = 0; i < groupLength; i++) {
				Product p = groupProducts.get(i);
				amount = amount.add(AppUtils.amount(p.getPrice(), p.getOnSaleStatus()));
				productQuantity += p.getOnSaleStatus();
				// An item counts as selected only when both its shop key and its product id are in
				// the selection lists.
				if (selectedShopIds.contains(p.getImageUrl())&&selectedProductIds.contains(p.getBrand())) {
					tempCount++;
				}
			}
			boolean groupIsSelected = false;
			if (tempCount == groupProducts.size()) {
				groupIsSelected = true;
			}
			groupViewHolder.amountText.setText("￥" + amount.toPlainString());
			groupViewHolder.numText.setText(productQuantity+"");
			if (groupIsSelected) {
				groupViewHolder.checkBox.setChecked(true);
			} else {
				groupViewHolder.checkBox.setChecked(false);
			}
			final ProductAdapter groupAdapter = new ProductAdapter(
					groupProducts);
			groupViewHolder.productList.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
			// Called after the adapter is set, so the nested list's rows exist when its height is
			// set.
			ListViewUtils.setListViewHeight(groupViewHolder.productList);
			// The listener is attached after setChecked, so restoring the initial state does not
			// fire it.
			groupViewHolder.checkBox
					.setOnCheckedChangeListener(new GroupCheckListener(
							groupAdapter, groupProducts.get(0).getImageUrl(),
							groupProducts));

			// The shop key is shown as the checkbox label.
			groupViewHolder.checkBox.setText(groupProducts.get(0).getImageUrl());
			return convertView;
		}
	}

	/**
	 * Draws the items of one shop group; products here is that group's inner list, not the
	 * activity's full list.
	 */
	private class ProductAdapter extends BaseAdapter {
		private List<Product> products;

		private class ProductViewHolder {
			ImageView photoView;
			ImageView deleteButton;
			TextView priceText, nameText, quantityText;
			CheckBox checkBox;
		}

		private class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {
			private Product product;

			public ProductCheckListener(Product product) {
				this.product = product;

			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Removing then re-adding keeps one copy; the id removal is redone anyway when
				// updateTotals rebuilds selectedProductIds.
				selectedProducts.remove(product);
				selectedShopIds.remove(product.getImageUrl());
				selectedProductIds.remove(product.getBrand());
				if (isChecked) {
					selectedProducts.add(product);
					selectedShopIds.add(product.getImageUrl());
				}else{
					suppressSelectAll = true;//取消全选按钮
				}
				// The adapter only schedules a redraw, and by the time rows are drawn updateTotals
				// has rebuilt the ids they read.
				groupAdapter.notifyDataSetChanged();
				updateTotals();
			}

		}

		public ProductAdapter(List<Product> products) {
			this.products = products;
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
			return position;
		}

		class QuantityClickListener implements View.OnClickListener {
			private Product product;

			public QuantityClickListener(Product product){
				this.product = product;
			}
			@Override
			public void onClick(View v) {
				CartNumDialogFragment.showFor(getSupportFragmentManager(), numberChangeListener,
						product);
			}
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder productViewHolder = new ProductViewHolder();
			// Recycled rows keep their ProductViewHolder in the view tag, so views are looked up
			// only on first inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(CartListActivity.this)
						.inflate(R.layout.item_cart, null);
				productViewHolder.priceText = (TextView) convertView
						.findViewById(R.id.tv_price);
				productViewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_productname);
				productViewHolder.photoView = (ImageView) convertView
						.findViewById(R.id.imageView);
				productViewHolder.deleteButton = (ImageView) convertView
						.findViewById(R.id.imageView_delete);
				productViewHolder.quantityText = (TextView) convertView
						.findViewById(R.id.tv_num);
				productViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);

				convertView.setTag(productViewHolder);
			} else {
				productViewHolder = (ProductViewHolder) convertView.getTag();
			}
			Product product = products.get(position);
			product.setStockCount(position);
			// Example: price 12.5 with quantity 2 shows "￥12.5X2".
			productViewHolder.priceText.setText("￥"+product.getPrice()+"X"+product.getOnSaleStatus());
			productViewHolder.nameText.setText(product.getCategory());
			UrlImageViewHelper.setUrlDrawable(productViewHolder.photoView,
					product.getSpecification(), R.drawable.to_load);
			productViewHolder.quantityText.setText(product.getOnSaleStatus() + "");
			// A recycled row still carries the listener bound to its previous product; clearing it
			// stops setChecked from changing that product's selection.
			productViewHolder.checkBox.setOnCheckedChangeListener(null);
			if (selectedProductIds.contains(product.getBrand())) {
				productViewHolder.checkBox.setChecked(true);
			}else{
				productViewHolder.checkBox.setChecked(false);
			}
			boolean checkPro = selectedProductIds.contains(product.getBrand());
			boolean checkGroup = selectedShopIds.contains(product.getImageUrl());
			productViewHolder.photoView
					.setOnClickListener(new DetailClickListener(product));
			productViewHolder.deleteButton
					.setOnClickListener(new DeleteClickListener(product));
			productViewHolder.checkBox
					.setOnCheckedChangeListener(new ProductCheckListener(
							product));
			productViewHolder.quantityText
					.setOnClickListener(new QuantityClickListener(product));

			return convertView;
		}

	}

	/**
	 * Given to CartNumDialogFragment by every quantity click, so one callback serves all rows.
	 */
	ProductCallback numberChangeListener = new CartProductListener(this);

	/**
	 * Opens the detail screen with getBrand, which parseCartList fills from product_id.
	 */
	private class DetailClickListener implements View.OnClickListener {
		/**
		 * The product.
		 */
		private Product product;

		public DetailClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CartListActivity.this, Product_detailActivity.class);
			intent.putExtra("product_id", product.getBrand());
			startActivity(intent);
		}

	}


	/**
	 * Holds the product between the delete tap and the dialog confirmation, because the dialog
	 * reports back only a request code.
	 */
	private Product pendingDeleteProduct;

	private class DeleteClickListener implements View.OnClickListener {
		Product product;

		public DeleteClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			pendingDeleteProduct = product;
			showMessageDialog("温馨提示", "确定从购物车删除该产品");
		}

	}

	/**
	 * Returns without showing anything when the activity is not resumed or is finishing, and
	 * ignores any exception while showing. Request code 39 links the confirm button to
	 * onPositiveButtonClicked.
	 */
	public void showMessageDialog(String title, String msg) {
		try {
			if ((!isResumed) || isFinishing()) {
				return;
			}
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle(title)
					.setMessage(msg).setPositiveButtonText("确认")
					.setNegativeButtonText("取消").setRequestCode(39)
					.setTag("custom-tag")
					.setCancelable(false).setCancelableOnTouchOutside(false).show();
		} catch (Exception e) {

		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// 39 is the delete confirmation from showMessageDialog; the item is taken from
		// pendingDeleteProduct.
		if (requestCode == 39) {
			deleteProduct(pendingDeleteProduct);
		}
		// The other code finishes the screen with the inherited result, but only if resultIntent
		// has been set.
		if (requestCode == REQUEST_CODE_CONFIRM_RESULT) {
			if (resultIntent != null) {
				setResult(resultCode, resultIntent);
				finish();
			}
		}
	}

}
