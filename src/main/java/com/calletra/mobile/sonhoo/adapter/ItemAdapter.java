/*
 * Lists Credentials as rows, each a horizontal LinearLayout holding a visible username text and a
 * hidden password text.
 */
package com.calletra.mobile.sonhoo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.model.Credentials;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Credentials> items;

	public ItemAdapter(Context context, List<Credentials> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A new ItemView is built on every call and convertView is ignored, so no row is reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Credentials credentials = items.get(position);
		return new ItemView(context, credentials);
	}

	class ItemView extends LinearLayout {

		public ItemView(Context context, Credentials credentials) {
			super(context);
			this.setOrientation(HORIZONTAL);
			this.setGravity(Gravity.FILL_VERTICAL);
			// LayoutParams sizes are in pixels: the username cell is 200 wide and 80 high, with a
			// 1 px margin on every side.
			LayoutParams layoutParams = new LayoutParams(200, 80);
			layoutParams.setMargins(1, 1, 1, 1);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			TextView usernameView = new TextView(context);
			usernameView.setText(credentials.getUsername());// 用户名
			usernameView.setTextColor(Color.BLACK);
			usernameView.setTextSize(15);
			usernameView.setGravity(Gravity.CENTER_VERTICAL);
			this.addView(usernameView, layoutParams);
			// A fresh LayoutParams is made so the two views do not share the object already given
			// to the username view.
			layoutParams = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(1, 1, 1, 1);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			TextView passwordView = new TextView(context);
			passwordView.setText(credentials.getPassword());// 密码
			addView(passwordView, layoutParams);
			// GONE keeps the password text in the view but gives it no space and no drawing, so
			// the row shows only the username.
			passwordView.setVisibility(View.GONE);
		}
	}
}
