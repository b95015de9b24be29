/*
 * Base adapter for a grouped list drawn as rounded blocks. Subclasses give the section count and
 * sizes, computeTypes marks each position as top, bottom, middle or single, and getView picks the
 * matching background and shows a header on the first row of each block. Items beyond the declared
 * sections form one trailing block.
 */
package com.calletra.mobile.sonhoo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class RoundListAdapter extends BaseAdapter {

	/**
	 * Static and shared by every instance; when set, it is read by position for the "text1" badge,
	 * so it needs at least as many entries as there are items.
	 */
	public static List<Map<String, Object>> badgeList;
	List<Map<String, Object>> items;
	Context context;
	final Integer TYPE_TOP = 1;
	final Integer TYPE_BOTTOM = 2;
	final Integer TYPE_NONE = 3;
	final Integer TYPE_TOP_BOTTOM = 4;

	Map<Integer, Integer> positionTypes;
	List<String> headers;

	public RoundListAdapter(List<Map<String, Object>> items, Context context,
			List<String> headers) {
		super();
		this.items = items;
		this.context = context;
		this.positionTypes = new HashMap<Integer, Integer>();
		this.headers = headers;
		computeTypes();
	}

	public abstract int getSectionCount();

	public abstract int getSectionSize(int section);

	/**
	 * Example with FixedTypeAdapter's sizes 0, 1, 2 and five items: position 0 is single, 1 is
	 * top, 2 is bottom, and the trailing positions 3 and 4 become top and bottom.
	 */
	public void computeTypes() {
		int sectionCount = getSectionCount();
		if (sectionCount == 0) {
			return;
		}
		int startIndex = 0;

		for (int i = 0; i < sectionCount; i++) {
			int size = getSectionSize(i);
			for (int j = 0; j < size; j++) {
				// Running out of items ends the current section; the outer loop keeps going, but
				// each later section stops at once.
				if (startIndex == items.size()) {
					break;
				}
				if (j == 0 && size == 1) {
					positionTypes.put(startIndex, TYPE_TOP_BOTTOM);
					startIndex++;
					break;
				}

				if (j == 0) {
					positionTypes.put(startIndex, TYPE_TOP);
				} else if (j == size - 1) {
					positionTypes.put(startIndex, TYPE_BOTTOM);
				} else {
					positionTypes.put(startIndex, TYPE_NONE);
				}
				startIndex++;
				System.out.println(startIndex + "_这周");
			}
		}

		// 检查上个区段末项的类型
		boolean isPreSectionOver = true;
		// A last type of top or middle means a section was cut short by the item count, so its
		// last row is set to a single block.
		if (startIndex > 0) {
			int preSectionType = positionTypes.get(startIndex - 1);
			if (preSectionType == TYPE_TOP || preSectionType == TYPE_NONE) {
				isPreSectionOver = false;
				positionTypes.put(startIndex - 1, TYPE_TOP_BOTTOM);
			}
		}

		// 开始当前区段
		int size = items.size() - startIndex;
		// Runs only for items beyond all declared section sizes; a lone leftover item becomes a
		// single block.
		if (startIndex < items.size()) {
			for (int i = 0; i < size; i++) {
				if (size == 1) {
					positionTypes.put(startIndex, TYPE_TOP_BOTTOM);
					startIndex++;
					break;
				}
				if (i == 0 && isPreSectionOver) {
					positionTypes.put(startIndex, TYPE_TOP);
				} else if (i == size - 1) {
					positionTypes.put(startIndex, TYPE_BOTTOM);
				} else {
					positionTypes.put(startIndex, TYPE_NONE);
				}
				startIndex++;
				System.out.println(startIndex + "_这周");
			}
		}
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_round, null);
			holder.title = (TextView) convertView.findViewById(R.id.textValue);
			holder.header = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			holder.newCount = (TextView) convertView
					.findViewById(R.id.tv_newCount);
			holder.newLine = (LinearLayout)convertView
					.findViewById(R.id.line_new);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unboxing expects computeTypes to have covered this position.
		int type = positionTypes.get(position);

		Map<String, Object> item = items.get(position);

		/**
		 * 右上角的数量角标
		 */
		holder.newCount.setVisibility(View.GONE);
		// The badge stays hidden unless the value is neither "" nor "0".
		if (badgeList != null) {
			String num = String.valueOf(badgeList.get(position).get("text1"));
				holder.newCount.setText(num);
				if(num.equals("")||num.equals("0")){
					holder.newCount.setVisibility(View.GONE);
				}else{
					holder.newCount.setVisibility(View.VISIBLE);
				}
		}
		holder.title.setText(String.valueOf(item.get("text1")));
		switch (type) {
		case 1:
			holder.newLine.setBackgroundResource(R.drawable.listviewround_top_round);
			holder.header.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.newLine.setBackgroundResource(R.drawable.listviewround_bottom_round);
			holder.header.setVisibility(View.GONE);
			break;
		case 3:
			holder.newLine.setBackgroundResource(R.drawable.listviewround_no_round);
			holder.header.setVisibility(View.GONE);
			break;
		case 4:
			holder.newLine.setBackgroundResource(R.drawable.listviewround_bottom_and_top_round);
			holder.header.setVisibility(View.VISIBLE);
			break;
		}

		// Header text is set only on rows that open a block; the others get an empty string,
		// because a recycled view may still hold an old header.
		if (headers != null && (type == TYPE_TOP || type == TYPE_TOP_BOTTOM)) {

			int section = sectionOf(position);
			String header = headers.get(section);
			holder.header.setText(header);
		} else {
			holder.header.setText("");
		}
		return convertView;
	}

	/**
	 * Adds section sizes until the sum passes the position; with sizes 0, 1, 2, position 1 gives
	 * section 2, and position 3 passes none, giving 3, so headers needs an entry for the trailing
	 * block.
	 */
	private int sectionOf(int position) {

		int section = 0;

		int size = 0;

		int sectionCount = getSectionCount();
		for (int i = 0; i < sectionCount; i++) {

			size += getSectionSize(i);
			if (size > position) {

				break;

			}
			section++;

		}
		return section;

	}

	/**
	 * Types are recomputed before the base notify so that redrawn rows see types for the current
	 * items.
	 */
	@Override
	public void notifyDataSetChanged() {
		computeTypes();
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView title;
		TextView header;
		LinearLayout newLine;//随类型改变背景的布局
		TextView newCount;
	}
}
