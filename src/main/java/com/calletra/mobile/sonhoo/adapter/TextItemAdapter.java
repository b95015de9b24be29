/*
 * Lists ContactInfo entries as rows, each a horizontal LinearLayout showing the contact's email in
 * a visible cell and again in a hidden one.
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

import com.calletra.mobile.sonhoo.model.ContactInfo;

import java.util.List;

public class TextItemAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<ContactInfo> items;

	/**
	 * items2 is stored as given, and getCount reads its size on each call, so later changes to
	 * that list show up after a notify.
	 */
	public TextItemAdapter(Context context, List<ContactInfo> items2) {
		this.context = context;
		this.items = items2;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a fresh TextItemView, and convertView is ignored.
		ContactInfo contactInfo = items.get(position);
		return new TextItemView(context, contactInfo);
	}

	class TextItemView extends LinearLayout {

		public TextItemView(Context context, ContactInfo contactInfo) {
			super(context);
			this.setOrientation(HORIZONTAL);
			this.setGravity(Gravity.FILL_VERTICAL);
			// Sizes are in pixels: the visible cell is 300 wide and 80 high with 1 px margins, and
			// its text is black, 16 sp and vertically centred.
			LayoutParams layoutParams = new LayoutParams(300, 80);
			layoutParams.setMargins(1, 1, 1, 1);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			TextView usernameView = new TextView(context);
			usernameView.setText(contactInfo.getEmail());
			usernameView.setTextColor(Color.BLACK);
			usernameView.setTextSize(16);
			usernameView.setGravity(Gravity.CENTER_VERTICAL);
			this.addView(usernameView, layoutParams);
			layoutParams = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(1, 1, 1, 1);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			TextView passwordView = new TextView(context);
			passwordView.setText(contactInfo.getEmail());
			addView(passwordView, layoutParams);
			// The second view is GONE, so it takes no room and the row shows a single email.
			passwordView.setVisibility(View.GONE);
		}
	}
}
