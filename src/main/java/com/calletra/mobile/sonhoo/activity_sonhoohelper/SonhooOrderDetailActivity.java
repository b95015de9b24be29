/*
 * Shows one order, its products and the actions open to the current side of the trade. onCreate
 * takes the "Order" extra, initViews hides the detail block and the submit button, and loadOrder
 * posts the signed request built by initApp. bindOrderJson copies a reply into order and into the
 * shared products list, which OrderProductAdapter reads directly. refreshSummary rebuilds the
 * text, the pay amount and the submit button from order, and runs again when the price or
 * seller-refund screen returns. Whether getPayTime equals "buyer" picks between the buyer and
 * seller branches in both refreshSummary and onClick.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.UnionpayActivity;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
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

public class SonhooOrderDetailActivity extends BaseSonhooActivity
		implements
			OnClickListener
{
	private TextView summaryText, amountText, addressText, companyText,
			sellerText, phoneText, mobileText;
	private OrderProductAdapter productAdapter;
	private LinearLayout orderDetailLayout;
	private RelativeLayout phoneLayout, mobileLayout;
	private Button submitButton, deleteButton;
	/**
	 * This default is replaced in onCreate by the "Order" extra; its orderId and payTime feed the
	 * request built in initApp.
	 */
	Order order = new Order();
	/**
	 * Filled by bindOrderJson and read by position in the adapter. Each product's stockCount holds
	 * its index, so onActivityResult can put a returned copy back in the same row.
	 */
	List<Product> products = new ArrayList<Product>();
	Handler orderHandler = new OrderDetailResultHandler(this);

	/**
	 * Opens the product detail screen when a row's image is tapped, passing brand as "product_id".
	 */
	private class ProductClickListener implements OnClickListener
	{
		Product product;
		public ProductClickListener(Product product)
		{
			this.product = product;
		}
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(SonhooOrderDetailActivity.this,
					Product_detailActivity.class);
			intent.putExtra("product_id", product.getBrand());
			startActivity(intent);

		}
	}

	/**
	 * Starts the comment screen for a result with request code 0; onActivityResult handles a
	 * RESULT_OK reply by the product's stockCount.
	 */
	private class CommentClickListener implements OnClickListener
	{
		Product product;
		public CommentClickListener(Product product)
		{
			this.product = product;
		}
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(SonhooOrderDetailActivity.this,
					SonhooOrderCommentActivity.class);
			intent.putExtra("product", product);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Binds products to item_order_product rows and caches each row's views in a ViewHolder tag,
	 * so recycled rows skip findViewById.
	 */
	private class OrderProductAdapter extends BaseAdapter
	{

		private class ViewHolder
		{
			TextView nameText;
			TextView priceText;
			TextView quantityText;
			ImageView imageView;
			Button commentButton;

		}

		@Override
		public int getCount()
		{
			return products.size();
		}

		@Override
		public Object getItem(int position)
		{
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
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_order_product, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_productname);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.quantityText = (TextView) convertView
						.findViewById(R.id.tv_quanlity);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.commentButton = (Button) convertView
						.findViewById(R.id.bt_comment);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			Product product = products.get(position);
			// Visibility is set in both branches because a recycled row keeps the previous row's
			// state. Example: flag 8 with israting 0 shows the button; flag 8 with israting 1, or
			// any other flag, hides it.
			if (order.getPayStatus() == 8
					&& product.getMaxOrderQty() == 0)
			{
				holder.commentButton.setVisibility(View.VISIBLE);
			} else
			{
				holder.commentButton.setVisibility(View.GONE);
			}
			holder.nameText.setText(product.getCategory());
			holder.priceText.setText("￥" + product.getPrice());
			holder.quantityText.setText("数量:" + product.getOnSaleStatus());
			UrlImageViewHelper.setUrlDrawable(holder.imageView,
					product.getSpecification(), R.drawable.to_load);
			// New listeners are set on every bind, so a recycled row opens its current product
			// rather than the one it was first built for.
			holder.commentButton
					.setOnClickListener(new CommentClickListener(product));
			holder.imageView
					.setOnClickListener(new ProductClickListener(product));
			return convertView;
		}

	}

	/**
	 * Any missing key or wrong type throws JSONException, which stops the copy partway and shows
	 * an "order data failed to load" toast; fields and rows set before the throw stay. Rows are
	 * appended to the existing products list. orderDetailLayout is revealed only after every read
	 * has succeeded.
	 */
	void bindOrderJson(JSONObject json)
	{
		try
		{
			JSONObject orderJson = json.getJSONObject("order");
			order.setOrderId(orderJson.getString("orderno"));
			order.setTotalPrice(orderJson.getDouble("amount"));
			order.setDiscountAmount(orderJson.getDouble("offer"));
			order.setFreight(orderJson.getDouble("freight"));
			order.setRemark(orderJson.getString("addtime"));
			order.setShipTime(orderJson.getString("paytime"));
			order.setReceiveTime(orderJson.getString("oktime"));
			order.setPayStatus(orderJson.getInt("flag"));
			order.setRefundStatus(orderJson.getInt("tflag"));
			companyText.setText(AppUtils.cleanString(orderJson
					.getString("seller_qymc")));
			mobileText
					.setText("" + AppUtils.cleanString(orderJson
							.getString("seller_mobile")));
			phoneText.setText(Html.fromHtml(AppUtils.cleanString(orderJson
					.getString("seller_phone"))));
			sellerText.setText("卖家:"
					+ AppUtils.cleanString(orderJson.getString("seller")));
			JSONArray productsJson = orderJson.getJSONArray("products");
			for (int i = 0, length = productsJson.length(); i < length; i++)
			{
				JSONObject productJson = productsJson.getJSONObject(i);
				Product product = new Product();
				// Stored in the fields the adapter and the comment screen read, as
				// MyShopOrderDetailActivity does: brand holds product_id, specification the picture,
				// onSaleStatus the quantity, maxOrderQty israting, stockCount the row index and
				// remark the rating type.
				product.setBrand(productJson.getString("product_id"));
				product.setCategory(productJson.getString("productname"));
				product.setSpecification(productJson.getString("picture"));
				product.setPrice(productJson.getDouble("price"));
				product.setOnSaleStatus(productJson.getInt("quantity"));
				product.setMaxOrderQty(productJson.getInt("israting"));
				product.setStockCount(i);
				// The rating type follows the viewer: "b" when getPayTime is "buyer", "s"
				// otherwise. The comment screen sends this value as type.
				if (order.getPayTime().equals( "buyer"))
				{
					product.setRemark("b");
				} else
				{
					product.setRemark("s");
				}
				products.add(product);
			}
			order.setProducts(products);
			addressText.setText(orderJson.getString("addrress").trim());
			orderDetailLayout.setVisibility(View.VISIBLE);
			// refreshSummary must run after the order setters above, because it reads the times,
			// status and amounts just stored.
			refreshSummary();
			productAdapter.notifyDataSetChanged();
			ListViewUtils.setListViewHeight(listView);
		} catch (JSONException e)
		{
			e.printStackTrace();
			showToast("温馨提示！", "订单数据加载失败");
		}
	}

	/**
	 * The detail block and submit button start hidden; bindOrderJson reveals the block, and
	 * refreshSummary decides the button. listView and titleView are fields from the base class.
	 */
	private void initViews()
	{
		listView = (DropDownListView) findViewById(R.id.listview);
		summaryText = (TextView) findViewById(R.id.tv_orderinfo);
		addressText = (TextView) findViewById(R.id.tv_address);
		amountText = (TextView) findViewById(R.id.tv_amount);
		companyText = (TextView) findViewById(R.id.tv_company);
		sellerText = (TextView) findViewById(R.id.tv_seller);
		mobileText = (TextView) findViewById(R.id.tv_mobile);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		mobileLayout = (RelativeLayout) findViewById(R.id.relative_mobile);
		submitButton = (Button) findViewById(R.id.bt_submit);
		deleteButton = (Button) findViewById(R.id.bt_delete);
		phoneLayout = (RelativeLayout) findViewById(R.id.relative_phone);
		titleView = (TitleView) findViewById(R.id.title);
		orderDetailLayout = (LinearLayout) findViewById(R.id.line_orderdetail);

		deleteButton.setVisibility(View.GONE);
		orderDetailLayout.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		productAdapter = new OrderProductAdapter();
		listView.setAdapter(productAdapter);
		listView.setDropDownStyle(false);
		mobileLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		resetTitle();
		titleView.setTitle("订单详情");
	}

	private void loadOrder()
	{
		// The progress display is tied to the base class's httpClient before the post; the reply
		// goes to an OrderDetailHttpHandler that holds this activity.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.market.example/api/get", initApp(),
				new OrderDetailHttpHandler(this));

	}

	private void refreshSummary()
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("订单编号:" + order.getOrderId());
		sb.append("\n下单时间:" + order.getRemark());
		// A time of "0:00:00" is treated as unset and its line is left out; an order with neither
		// time set shows only the number and order time.
		if (!order.getShipTime().equals( "0:00:00"))
		{
			sb.append("\n付款时间:" + order.getShipTime());
		}
		if (!order.getReceiveTime().equals( "0:00:00"))
		{
			sb.append("\n完成时间:" + order.getReceiveTime());
		}
		// A tflag of 1 replaces the flag text with "refund succeeded".
		if (order.getRefundStatus() == 1)
		{
			sb.append("\n订单状态:退款成功\n");
		} else
		{
			sb.append("\n订单状态:"
					+ AppUtils.getTradeStatusText(order.getPayStatus()) + "\n");
		}

		// Zero or negative freight prints "free shipping" instead of an amount.
		if (order.getFreight() <= 0)
		{
			sb.append("免运费\t\t");
		} else
		{
			sb.append("运费:￥" + order.getFreight());
		}
		sb.append("   优惠:￥" + order.getDiscountAmount())
				.append("\n商品总价格:￥" + order.getTotalPrice());

		summaryText.setText(sb.toString());
		// The pay amount combines total with freight, then that result with the discount, through
		// AppUtils.add2. It is stored on order, which is the object handed to the payment and
		// price screens.
		double amount = AppUtils.add2(
				AppUtils.add2(order.getTotalPrice(), order.getFreight()),
				order.getDiscountAmount());
		order.setPayAmount(amount);
		amountText.setText("￥" + amount);
		// For the buyer, flag 2 offers "pay" and flags 3 to 5 offer "apply for refund". For the
		// seller, flag 2 offers "change price" and flag 6 offers "handle refund". Every other flag
		// hides the button, and onClick branches on the same values.
		if (order.getPayTime().equals( "buyer"))
		{
			if (order.getPayStatus() == 2)
			{
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setText("付款");
			} else if (order.getPayStatus() == 3 || order.getPayStatus() == 4
					|| order.getPayStatus() == 5)
			{
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setText("申请退款");
			} else
			{
				submitButton.setVisibility(View.GONE);
			}
		} else
		{
			if (order.getPayStatus() == 2)
			{
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setText("修改价格");
			} else if (order.getPayStatus() == 6)
			{
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setText("退款处理");
			} else
			{
				submitButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the signed fetch parameters. orderno and u_type come from order, so onCreate must
	 * assign order before loadOrder calls this.
	 */
	public RequestParams initApp() {
		// fixed-size array; the slots not filled here stay null
		NameValuePair[] nameValuePairs = new NameValuePair[20];
		nameValuePairs[0] = new BasicNameValuePair("method",
				"sonhoo.order.get");
		String timestamp = AppUtils.getCurrentTime();
		nameValuePairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nameValuePairs[2] = new BasicNameValuePair("timestamp", timestamp);
		nameValuePairs[3] = new BasicNameValuePair("orderno", order.getOrderId());
		nameValuePairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(
				this, "uid"));
		nameValuePairs[5] = new BasicNameValuePair("u_type", order.getPayTime());
		Log.e(order.getPayTime(), order.getPayTime());
		nameValuePairs[6] = new BasicNameValuePair("return_type", "detail");
		return RequestSigner.buildSignedParams(nameValuePairs);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sonhoo_order_detail);
		// This is read before initViews and loadOrder, since the request uses its orderno and
		// payTime.
		order = (Order) this.getIntent().getParcelableExtra("Order");
		initViews();
		loadOrder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is taken as a returned product that replaces the row at its stockCount. The
		// price screen's result copies only discount and freight before the summary is recomputed,
		// and the seller-refund result sets flag 7.
		if (resultCode == RESULT_OK)
		{
			Product product = data.getParcelableExtra("product");
			products.set(product.getStockCount(), product);
			productAdapter.notifyDataSetChanged();
		} else if (resultCode == SonhooOrderPriceActivity.priceResultCode)
		{
			Order result = (Order) data.getParcelableExtra("Order");
			order.setDiscountAmount(result.getDiscountAmount());
			order.setFreight(result.getFreight());
			refreshSummary();
		} else if (resultCode == SonhooOrderSellerRefundActivity.refundResultCode)
		{
			order.setPayStatus(7);
			refreshSummary();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mobileLayout)
		{
			// Dials the trimmed number shown in the text view; phoneText holds the HTML-rendered
			// text set in bindOrderJson.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mobileText.getText().toString().trim())));
		}
		if (v == phoneLayout)
		{
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneText.getText().toString().trim())));
		}

		if (v == submitButton)
		{
			// A buyer with flag 3 to 5 opens the refund request without waiting for a result. Any
			// other buyer flag that reaches here (the button is only shown for 2) goes to payment.
			// The order is sent with a customer code built from the stored username plus a
			// purchase phrase, and with quantity reset to 0.
			if (order.getPayTime().equals( "buyer"))
			{
				if (order.getPayStatus() == 3 || order.getPayStatus() == 4
						|| order.getPayStatus() == 5)
				{
					Intent intent = new Intent(this,
							SonhooOrderRefundActivity.class);
					intent.putExtra("orderno", order.getOrderId());
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(this, UnionpayActivity.class);
					String customerCode = ImageUtils.getPref(this,
							"username") + "用户在购买产品";
					order.setCustomerCode(customerCode);
					order.setQuantity(0);
					intent.putExtra("Order", order);
					startActivityForResult(intent, 0);
				}
			} else if (order.getPayStatus() == 6)
			{
				// The button reads "退款处理" here; onActivityResult takes the refund screen's
				// refundResultCode.
				Intent intent = new Intent(this, SonhooOrderSellerRefundActivity.class);
				intent.putExtra("Order", order);
				startActivityForResult(intent, 0);
			} else
			{
				// A seller flag other than 6 reaches here only as 2, where the button reads
				// "change price". This branch opens the price screen, and its priceResultCode
				// reply updates discount and freight in onActivityResult.
				Intent intent = new Intent(this, SonhooOrderPriceActivity.class);
				String customerCode = ImageUtils.getPref(this,
						"username") + "用户在购买产品";
				order.setCustomerCode(customerCode);
				order.setQuantity(0);
				intent.putExtra("Order", order);
				startActivityForResult(intent, 0);
			}
		}
	}
}
