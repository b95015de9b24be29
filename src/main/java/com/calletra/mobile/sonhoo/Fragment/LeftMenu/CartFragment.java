/*
 * Shows the signed-in user's shopping cart as a list of groups, each holding a nested list of cart
 * lines, and lets the user select lines, whole groups or everything, delete lines and check out.
 * loadCart posts a signed cart request; handleCartResponse fills cartProducts and groups the lines
 * by the value stored through setImageUrl, and handleCartOperation removes a deleted line from
 * every list. The selection lives in selectedProducts, selectedIds is rebuilt from it by
 * updateTotal, and selectedGsids holds selected group keys; both adapters read these to draw check
 * boxes. Reloads go through syncState and initResources, which clear the lists before starting the
 * list's drop-down refresh.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Cart_OrderActivity;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.CartNumDialogFragment;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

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
 * 侧滑-购物车
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

	public DropDownListView listView;
	View rootView;
	Context context;
	private AsyncHttpClient httpClient3 = new AsyncHttpClient();
	/**
	 * Every cart line from the last load, in server order; the all-items box is checked when the
	 * selection has the same size as this list.
	 */
	List<Product> cartProducts = new ArrayList<Product>();
	/**
	 * One list per group key, each holding the lines that share the value stored through
	 * setImageUrl; GroupAdapter shows one row per entry.
	 */
	List<List<Product>> groupedProducts = new ArrayList<List<Product>>();

	List<Product> selectedProducts = new ArrayList<Product>();
	/**
	 * getBrand values of the selected lines, rebuilt from selectedProducts on every updateTotal
	 * call.
	 */
	List<String> selectedIds = new ArrayList<String>();
	/**
	 * Group keys marked selected; a group box shows checked only when its key is here and every
	 * line's getBrand value is in selectedIds.
	 */
	List<String> selectedGsids = new ArrayList<String>();
	GroupAdapter adapter = new GroupAdapter();
	private CheckBox checkBoxAll;
	private Button btnSubmit;
	private TextView tvAmount;
	/**
	 * Set after the first successful parse; onCreateView then skips initResources, so a recreated
	 * view reuses the lists already held.
	 */
	public boolean loaded;
	private TitleView titleView;

	String uid;
	private String gsid = "";

	ProductCallback numChangeListener = new CartItemCallback(this);
	/**
	 * Set just before an item or group uncheck turns the all-items box off, so AllCheckListener
	 * keeps the rest of the selection instead of clearing it.
	 */
	private boolean suppressCheckEvent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.slipder_cart, container, false);
		context = getActivity();
		initViews();
		if (!loaded) {
			initResources();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the app reports cart changes, an edit, a submitted order or a reload
		// request, and empties the list when no user is signed in.
		syncState();
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Can run before the view exists or before app is set, hence both null checks.
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		if (app != null)
			syncState();
	}

	/**
	 * Appends to cartProducts and groupedProducts without clearing them, so callers clear both
	 * first, as syncState and initResources do. A missing result object throws JSONException and
	 * shows the reload message. response_code is compared with equals against strings, so only a
	 * JSON string "1" or "0" matches; anything else shows nothing. setUpdateTime runs after every
	 * outcome.
	 */
	void handleCartResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject result = json.getJSONObject("result");
			if (json.get("response_code").equals("1")) {
				JSONArray jsonArray = result.getJSONArray("cart_list");
				List<Product> partList = new ArrayList<Product>();
				Set<String> set = new HashSet<String>();
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					// JSON fields go into the setters as written: cart id into setProductName,
					// product_id into setBrand, name into setCategory, picture into
					// setSpecification, quantity into setOnSaleStatus, qymc into setImageUrl as
					// the group key, gsid into setProductCode; setStockCount gets the array index.
					JSONObject productJson = jsonArray.getJSONObject(i);
					Product product = new Product();
					product.setStockCount(i);
					product.setProductName(productJson.getString("id"));
					product.setBrand(productJson.getString("product_id"));
					product.setCategory(productJson.getString("productname"));
					product.setSpecification(productJson.getString("picture"));
					product.setPrice(productJson.getDouble("price"));
					product.setColor(productJson.getString("norm"));
					product.setOnSaleStatus(productJson.getInt("quantity"));
					product.setImageUrl(productJson.getString("qymc"));
					product.setProductCode(productJson.getString("gsid"));
					set.add(product.getImageUrl());
					// A line whose product id was already selected reuses the earlier selected
					// instance, so selectedProducts and the new lists share one object and the
					// selection survives the reload.
					if (selectedIds.contains(product.getBrand())) {
						int indexOf = selectedIds.indexOf(product.getBrand());
						partList.add(selectedProducts.get(indexOf));
						cartProducts.add(selectedProducts.get(indexOf));
					} else {
						cartProducts.add(product);
						partList.add(product);
					}

				}
				// 分组
				loaded = true;
				// Group order follows HashSet iteration and is unspecified; lines keep server
				// order inside a group. Example: keys A, B, A give group A with the 1st and 3rd
				// lines and group B with the 2nd.
				for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
					String groupTag = iterator.next();
					List<Product> groupProducts = new ArrayList<Product>();
					for (int i = 0, size = partList.size(); i < size; i++) {
						Product product = partList.get(i);
						if (groupTag.equals(product.getImageUrl())) {
							groupProducts.add(product);
						}
					}
					groupedProducts.add(groupProducts);
				}
				adapter.notifyDataSetChanged();
				updateTotal();
			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！", "购物车数据加载失败，请下拉刷新重试");
		}
		AppUtils.setUpdateTime(context, listView);
	}

	/**
	 * Any operateCode other than 1 is treated as a delete; 1 only reports a favourite. A deleted
	 * line leaves selectedIds, selectedProducts and cartProducts, then its group; a group left
	 * empty is dropped with its key in selectedGsids, so no adapter calls get(0) on an empty list.
	 * Parse errors are only logged.
	 */
	void handleCartOperation(String response, int operateCode,
			Product product) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject result = json.getJSONObject("result");
			if (json.get("response_code").equals("1")) {
				if (operateCode != 1) {
					showToast("温馨提示！", "删除成功");
					selectedIds.remove(product.getBrand());
					selectedProducts.remove(product);
					cartProducts.remove(product);
					for (int i = 0; i < groupedProducts.size(); i++) {
						List<Product> groupProductList = groupedProducts.get(i);
						if (groupProductList.get(0).getImageUrl()
								.equals(product.getImageUrl())
								&& groupProductList.contains(product)) {
							groupProductList.remove(product);
							if (groupProductList.size() < 1) {
								groupedProducts.remove(i);
								selectedGsids.remove(product.getImageUrl());
							} else {
								groupedProducts.set(i, groupProductList);
							}

						}
					}
					updateTotal();
					adapter.notifyDataSetChanged();
				} else {
					showToast("温馨提示！", "收藏成功");
				}
			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading dialog is tied to httpClient3; the reply goes to CartProductResponseHandler
	 * together with the product.
	 */
	private void deleteProduct(Product product) {
		LoadingDialog.show(context, "正在删除中，请稍等...", httpClient3);
		String url = "http://api.shop.example/api/get";
		httpClient3.post(url, buildDeleteParams(product),
				new CartProductResponseHandler(this, product));
	}

	private void initViews() {
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		titleView = (TitleView) rootView.findViewById(R.id.title);
		btnSubmit = (Button) rootView.findViewById(R.id.bt_submit);
		checkBoxAll = (CheckBox) rootView.findViewById(R.id.checkBoxAll);
		tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
		titleView.setTitle("购物车");
		listView.setAdapter(adapter);
		listView.setOnDropDownListener(new CartRefreshListener(this));
		titleView.setOnClickListener(new CartClickListener(this));
		btnSubmit.setOnClickListener(this);
		// The all-items box acts through its checked-change listener; its click reaches onClick,
		// which only handles the submit button.
		checkBoxAll.setOnCheckedChangeListener(new AllCheckListener());
		checkBoxAll.setOnClickListener(this);

	}

	/**
	 * selectedGsids is left as it is, so group keys from before a reload remain.
	 */
	private void clearLists() {
		cartProducts.clear();
		selectedProducts.clear();
		selectedIds.clear();
		groupedProducts.clear();
	}

	/**
	 * Returns false and opens login when no uid is stored. Otherwise it reloads only when the app
	 * reports no pending changes, leaving that case to syncState, and clears cartProducts and
	 * groupedProducts but keeps the selection so handleCartResponse can restore it.
	 */
	public Boolean initResources() {
		uid = ImageUtils.getPref(context, "uid");
		if (uid.equals("")) {
			gotoLogin();
			return false;
		} else {
			if (app.cartChangeCount == 0) {
				if (cartProducts.size() > 0) {
					cartProducts.clear();
					groupedProducts.clear();
				}
				listView.onDropDown();
			}
			return true;
		}
	}

	/**
	 * Sums AppUtils.amount of each selected line's price and quantity in BigDecimal. setChecked
	 * fires AllCheckListener when the state changes: with an empty cart both sizes are 0, so the
	 * box turns on and selects the empty list, and the nested updateTotal finds it already on,
	 * which ends the recursion. toPlainString prints the amount without exponent notation.
	 */
	final void updateTotal() {
		selectedIds.clear();
		double price;
		BigDecimal grossAmount = BigDecimal.valueOf(0.0);
		for (int i = 0, length = selectedProducts.size(); i < length; i++) {
			Product product = selectedProducts.get(i);
			selectedIds.add(selectedProducts.get(i).getBrand());
			price = product.getPrice();
			grossAmount = grossAmount.add(AppUtils.amount(price, product.getOnSaleStatus()));
		}
		if (selectedProducts.size() == cartProducts.size()) {
			checkBoxAll.setChecked(true);
		} else {
			checkBoxAll.setChecked(false);
		}
		tvAmount.setText("￥" + grossAmount.toPlainString());
	}

	private void gotoLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("LoginType", 5);
		context.startActivity(intent);

	}

	/**
	 * Without a stored uid this opens login and still calls setUpdateTime instead of posting.
	 */
	final void loadCart() {
		uid = ImageUtils.getPref(context, "uid");
		if (uid.equals("")) {
			gotoLogin();
			AppUtils.setUpdateTime(context, listView);
		} else {
			httpClient3.post("http://api.shop.example/api/get",
					buildCartParams(), new CartResponseHandler(this));
		}
	}

	public void syncState() {

		app.updateCartChangeCount();
		// A pending change, edit or submitted order clears every list, resets the flags and count,
		// and starts the drop-down refresh.
		if (app.cartChangeCount > 0 || app.isCartEdited() || app.isOrderSubmitted()) {
			clearLists();
			app.setCartEdited(false);
			app.setOrderSubmitted(false);
			listView.onDropDown();
			app.cartChangeCount = 0;
		}

		// When signed out, the lists are emptied and redrawn without any request.
		if (ImageUtils.getPref(context, "uid").equals("")) {
			clearLists();
			adapter.notifyDataSetChanged();
		}

		if (app.cartReloadRequired) {
			app.cartReloadRequired = false;
			clearLists();
			listView.onDropDown();
		}
	}

	/**
	 * Runs initResources for any request and result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		initResources();
	}

	@Override
	public void onClick(View v) {
		// Checkout needs a non-empty cart and at least one selected line. The cast holds because
		// selectedProducts is created as an ArrayList.
		if (v == btnSubmit) {
			if (cartProducts.size() < 1) {
				showToast("温馨提示！", "购物车为空，请您去购物");
			} else {
				if (selectedProducts.size() < 1) {
					showToast("温馨提示！", "请选择您要结算的产品");
				} else {
					Intent intent = new Intent(context,Cart_OrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("cart_to_order",(ArrayList<? extends Parcelable>) selectedProducts);
					bundle.putBoolean("CBUY", true);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
	}

	private class AllCheckListener implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Checking selects every line and every group's key. Unchecking clears the selection
		 * unless suppressCheckEvent shows the change came from an item or group uncheck. Example:
		 * with three lines checked, unchecking one makes updateTotal turn this box off, and the
		 * other two stay selected.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				selectedProducts.clear();
				selectedGsids.clear();
				selectedIds.clear();
				selectedProducts.addAll(cartProducts);
				for (int i = 0; i < groupedProducts.size(); i++) {
					selectedGsids.add(groupedProducts.get(i).get(0).getImageUrl());
				}
				updateTotal();
				adapter.notifyDataSetChanged();
			} else {
				if (!suppressCheckEvent) {
					selectedGsids.clear();
					selectedProducts.clear();
					updateTotal();
					adapter.notifyDataSetChanged();
				} else {
					suppressCheckEvent = false;
				}
			}
			suppressCheckEvent = false;
		}
	}

	class GroupAdapter extends BaseAdapter {

		private GroupAdapter() {
		}

		@Override
		public int getCount() {
			return groupedProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return groupedProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView. Group amount and count cover
		 * every line, selected or not: quantities 2 and 3 show 5. The box is set before its
		 * listener is attached, so binding never changes the selection.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupHolder holder = new GroupHolder();
			View groupCartView = LayoutInflater.from(context).inflate(
					R.layout.item_cartbase, null);
			holder.tvAmount = (TextView) groupCartView.findViewById(R.id.tv_amount);
			holder.tvCount = (TextView) groupCartView.findViewById(R.id.tv_num);
			holder.checkBox = (CheckBox) groupCartView.findViewById(R.id.checkBox);
			holder.listView = (ListView) groupCartView.findViewById(R.id.listview);

			BigDecimal groupTotalAmount = BigDecimal.valueOf(0.0);
			int groupTotalQty = 0;
			boolean allChecked;
			int sum = 0;
			List<Product> groupProduct = groupedProducts.get(position);
			int listSize = groupProduct.size();
			for (int i = 0; i < listSize; i++) {
				Product product = groupProduct.get(i);
				groupTotalAmount = groupTotalAmount.add(AppUtils.amount(product.getPrice(), product.getOnSaleStatus()));
				groupTotalQty = groupTotalQty + product.getOnSaleStatus();
				if (selectedGsids.contains(product.getImageUrl())) {
					if (selectedIds.contains(product.getBrand())) {
						sum++;
					}
				}
			}
			allChecked = sum == groupProduct.size();
			holder.tvAmount.setText("￥" + groupTotalAmount.toPlainString());
			holder.tvCount.setText(groupTotalQty + "");
			if (allChecked) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			ItemAdapter childAdapter = new ItemAdapter(groupProduct);
			holder.listView.setAdapter(childAdapter);
			childAdapter.notifyDataSetChanged();
			ListViewUtils.setListViewHeight(holder.listView);
			holder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(
					childAdapter, groupProduct.get(0).getImageUrl(),
					groupProduct));
			// The box label is the group key.
			holder.checkBox.setText(groupProduct.get(0).getImageUrl());
			return groupCartView;
		}

		private class GroupCheckListener implements
				CompoundButton.OnCheckedChangeListener {

			private ItemAdapter innerAdapter;
			String gsid;
			List<Product> products;

			public GroupCheckListener(ItemAdapter adapter, String gsid,
					List<Product> products) {
				this.innerAdapter = adapter;
				this.gsid = gsid;
				this.products = products;
			}

			/**
			 * The group's lines are removed before being re-added, so checking never duplicates
			 * them. Unchecking sets suppressCheckEvent before turning the all-items box off, so
			 * that box does not clear the other groups. Only this group's inner adapter is
			 * refreshed.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				selectedProducts.removeAll(products);
				selectedGsids.remove(gsid);
				if (isChecked) {
					selectedGsids.add(gsid);
					selectedProducts.addAll(products);
				} else {
					suppressCheckEvent = true;
					checkBoxAll.setChecked(false);
				}
				updateTotal();
				innerAdapter.notifyDataSetChanged();
			}
		}

		private class GroupHolder {
			TextView tvAmount;
			TextView tvCount;
			CheckBox checkBox;
			ListView listView;

		}
	}

	/**
	 * products is the group's own list from groupedProducts, so removals there show here on the
	 * next redraw.
	 */
	private class ItemAdapter extends BaseAdapter {

		private List<Product> products;

		public ItemAdapter(List<Product> products) {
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

		/**
		 * Reuses convertView and its ItemHolder. setStockCount is overwritten with the row's
		 * position inside the group. Price and quantity 12.5 and 2 display as ￥12.5X2.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = new ItemHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_cart, null);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_productname);
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.ivDelete = (ImageView) convertView
						.findViewById(R.id.imageView_delete);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			Product product = products.get(position);
			product.setStockCount(position);
			holder.tvPrice.setText("￥" + product.getPrice() + "X"
					+ product.getOnSaleStatus());
			holder.tvName.setText(product.getCategory());
			String url = product.getSpecification();
			UrlImageViewHelper.setUrlDrawable(holder.ivPicture, url,
					R.drawable.to_load);
			holder.tvNum.setText(product.getOnSaleStatus() + "");
			// Removing the listener before setChecked stops a recycled row from running the
			// previous line's ItemCheckListener during binding.
			holder.checkBox.setOnCheckedChangeListener(null);
			if (selectedIds.contains(product.getBrand())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			boolean boo = selectedIds.contains(product.getBrand());
			boolean groupBoo = selectedGsids.contains(product.getImageUrl());
			holder.ivPicture.setOnClickListener(new DetailClickListener(
					product));
			holder.ivDelete
					.setOnClickListener(new DeleteClickListener(product));
			holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(
					product));
			holder.tvNum.setOnClickListener(new CountClickListener(product));
			return convertView;
		}

		private class ItemHolder {
			TextView tvPrice;
			TextView tvName;
			ImageView ivPicture;
			ImageView ivDelete;
			TextView tvNum;
			CheckBox checkBox;
		}

		private class DetailClickListener implements View.OnClickListener {
			private Product product;

			public DetailClickListener(Product product) {
				this.product = product;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Product_detailActivity.class);
				intent.putExtra("product_id", product.getBrand());
				context.startActivity(intent);
			}
		}

		private class DeleteClickListener implements View.OnClickListener {
			Product product;

			public DeleteClickListener(Product product) {
				this.product = product;
			}

			@Override
			public void onClick(View v) {
				deleteProduct(this.product);
			}
		}

		private class ItemCheckListener implements
				CompoundButton.OnCheckedChangeListener {

			private Product product;

			public ItemCheckListener(Product product) {
				this.product = product;
			}

			/**
			 * Moves the line and its group key out of the selection, then back in when checked, so
			 * neither is duplicated. Unchecking only sets suppressCheckEvent, letting updateTotal
			 * turn the all-items box off without clearing other lines. The outer adapter is
			 * refreshed so group boxes follow.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				selectedProducts.remove(product);
				selectedGsids.remove(product.getImageUrl());
				selectedIds.remove(product.getBrand());
				if (isChecked) {
					selectedProducts.add(product);
					selectedGsids.add(product.getImageUrl());
				} else {
					suppressCheckEvent = true;
				}
				adapter.notifyDataSetChanged();
				updateTotal();
			}
		}

		private class CountClickListener implements View.OnClickListener {

			private Product product;

			public CountClickListener(Product product) {
				this.product = product;
			}

			/**
			 * Opens the quantity dialog for this line with the fragment's numChangeListener.
			 */
			@Override
			public void onClick(View v) {
				CartNumDialogFragment.showFor(getFragmentManager(),
						numChangeListener, product);
			}
		}
	}

	/**
	 * Only the first six of the 20 slots are filled; the rest stay null. Only page 1 with size 100
	 * is requested. gsid is put after buildSignedParams returns, so it is not among the pairs
	 * given to the signer.
	 */
	public RequestParams buildCartParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.carts.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		pairs[4] = new BasicNameValuePair("page_no", "1");
		pairs[5] = new BasicNameValuePair("page_size", "100");
		RequestParams commParams = RequestSigner.buildSignedParams(pairs);
		if (gsid != null && !gsid.equals("")) {
			commParams.put("gsid", gsid);
		}
		return commParams;
	}

	/**
	 * The id sent is the cart-line id read into setProductName, not the product id kept in
	 * setBrand.
	 */
	public RequestParams buildDeleteParams(Product product) {

		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.cart.del");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context,
				"uid"));
		pairs[4] = new BasicNameValuePair("id", product.getProductName());
		return RequestSigner.buildSignedParams(pairs);
	}

}
