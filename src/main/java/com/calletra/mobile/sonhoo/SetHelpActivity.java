/*
 * Shows a scrolling list of help entries, each with a title, a text body and up to two pictures
 * that open full screen when tapped. onCreate inflates the layout and calls initApp, which loads
 * the title and content string arrays, attaches a HelpAdapter and fills imageIds. The adapter
 * reads all three arrays at the same row position, so they must line up index for index. Each
 * picture gets a PhotoClickListener that passes its drawable id to PhotoViewPagerActivity.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class SetHelpActivity extends BaseSonhooActivity {
	/**
	 * The row count comes from titles, while contents and imageIds are read at the same index, so
	 * both need at least as many entries as titles.
	 */
	private class HelpAdapter extends BaseAdapter {
		private class HelpViewHolder {
			TextView titleView, contentView;
			ImageView imageView1, imageView2;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HelpViewHolder holder;
			// A fresh row is inflated and its holder stored as the view tag; a recycled row gets
			// its holder back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_help, null);
				holder = new HelpViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_help_title);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView_help1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView_help2);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_help_content);

				convertView.setTag(holder);
			} else {
				holder = (HelpViewHolder) convertView.getTag();
			}
			// Rows 0 and 1 hide both pictures; from row 2 on both are shown first and then
			// adjusted by the picture count below.
			if (position > 1) {
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.VISIBLE);
			} else {
				holder.imageView1.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.GONE);
			}
			holder.titleView.setText(titles[position]);
			holder.contentView.setText(contents[position]);
			int[] imageIdArray = imageIds[position];
			int len = imageIdArray.length;
			// An empty array leaves the images as set above; one id fills only the first image and
			// hides the second; two ids fill both. For row 3 the two bangd2 drawables each get
			// their own click listener.
			if (len > 0) {
				if (imageIdArray.length == 2) {
					holder.imageView1.setImageResource(imageIdArray[0]);
					holder.imageView2.setImageResource(imageIdArray[1]);
					holder.imageView2.setVisibility(View.VISIBLE);
					holder.imageView2.setOnClickListener(new PhotoClickListener(imageIdArray[1]));
				} else {
					holder.imageView2.setVisibility(View.GONE);
					holder.imageView1.setImageResource(imageIdArray[0]);
				}
				holder.imageView1.setOnClickListener(new PhotoClickListener(imageIdArray[0]));
			}
			return convertView;
		}
	}

	private class PhotoClickListener implements View.OnClickListener {
		/**
		 * Drawable resource id handed to the viewer; zero or negative values make the click do
		 * nothing.
		 */
		int pictureId;

		public PhotoClickListener(int pictureId) {
			this.pictureId = pictureId;
		}

		@Override
		public void onClick(View v) {
			if (pictureId > 0) {
				Intent intent = new Intent(SetHelpActivity.this, PhotoViewPagerActivity.class);
				intent.putExtra(PhotoViewPagerActivity.pictureIdExtraKey, pictureId);
				SetHelpActivity.this.startActivity(intent);
			}
		}
	}

	String[] contents, titles;
	/**
	 * One inner array per title index, each holding zero to two drawable ids.
	 */
	int[][] imageIds;

	private void initApp() {
		contents = getResources().getStringArray(R.array.help_item_contents);
		titles = getResources().getStringArray(R.array.help_item_titles);
		titleView = (TitleView) findViewById(R.id.title);
		listView = (DropDownListView) findViewById(R.id.listview);

		resetTitle();
		HelpAdapter adapter = new HelpAdapter();
		listView.setAdapter(adapter);
		// The first two help items have no pictures
		imageIds = new int[][] {{},
				{},
				{R.drawable.help_myshop1_bing1},
				{R.drawable.help_myshop1_bangd2_1, R.drawable.help_myshop1_bangd2_2},
				{R.drawable.help_myshop2_product, R.drawable.help_myshop2_to_order},
				{R.drawable.help_myshop3, R.drawable.help_myshop3_price},
				{R.drawable.help_myshop4_pai},
				{R.drawable.help_myshop5_orderlist, R.drawable.help_myshop5_picture},
				{R.drawable.help_myshop6_check}
		};
		listView.setSelection(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_help);
		initApp();
		titleView.setTitle("功能介绍");
		listView.setDropDownStyle(false);
	}
}
