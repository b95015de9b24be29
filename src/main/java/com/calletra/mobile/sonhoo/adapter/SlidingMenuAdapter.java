/*
 * Feeds an ExpandableListView with a two-level menu. Each group map supplies a "name". childData
 * holds one list per group, and each entry supplies a "name" and an "icon" that parses as an
 * integer drawable resource id. Row views are reused through holder objects kept in each view's
 * tag. The child in group 0 whose position equals LeftSlidingMenuFragment.groupState is drawn
 * highlighted.
 */
package com.calletra.mobile.sonhoo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.LeftSlidingMenuFragment;
import com.calletra.mobile.sonhoo.R;

import java.util.List;
import java.util.Map;

public class SlidingMenuAdapter extends BaseExpandableListAdapter {
	
	private Context context = null;
	// 分组列表
	private List<Map<String, Object>> groupData = null;
	// 子选型卡列表
	private List<List<Map<String, Object>>> childData = null;
	// 视图构造起
	private LayoutInflater inflater = null;
	
	/**
	 * groupData and childData must line up by index: childData.get(g) holds the children of
	 * groupData.get(g).
	 */
	public SlidingMenuAdapter(Context context, List<Map<String, Object>> groupData, List<List<Map<String, Object>>> childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		
		inflater = LayoutInflater.from(this.context);
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {	
	
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View conderView, ViewGroup parent) {
	
		ViewHolder holder = null;
		
		// A null view means there is nothing to reuse, so the row is inflated and its holder is
		// attached once. Later calls read the holder back from the tag.
		if (conderView == null) {
			conderView = inflater.inflate(R.layout.item_slipder, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) conderView.findViewById(R.id.imageView);
			holder.childName = (TextView) conderView.findViewById(R.id.tv_name);
			conderView.setTag(holder);
		} else {
			holder = (ViewHolder) conderView.getTag();
		}
		
		// The icon value goes through toString and parseInt, so it may be stored as an Integer or
		// as a numeric string; text that is not a number makes parseInt throw.
		holder.icon.setImageDrawable(context.getResources().getDrawable(Integer.parseInt(childData.get(groupPosition).get(childPosition)
				.get("icon").toString())));
		holder.childName.setText(childData.get(groupPosition).get(childPosition).get("name").toString());
		// Both branches set the background and the text color, because a reused view still has the
		// state of the row it showed last. For example, with groupState 2, only child 2 of group 0
		// is drawn orange.
		if (childPosition == LeftSlidingMenuFragment.groupState && groupPosition == 0) {
			conderView.setBackgroundResource(R.drawable.slipder_list_item_pressed);
			holder.childName.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			conderView.setBackgroundResource(R.drawable.slipder_list_item);
			holder.childName.setTextColor(Color.BLACK);
		}
		return conderView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {	
		return childData.get(groupPosition).size();
	}


	@Override
	public Object getGroup(int groupPosition) {	
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {	
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {	
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
	
		GroupViewHolder holder = null;
		
		if (convertView == null) {
			// Group rows use their own layout and holder type, separate from child rows.
			convertView = inflater.inflate(R.layout.item_slipder_group, null);
			
			holder = new GroupViewHolder();
			holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		
		holder.groupTitle.setText(groupData.get(groupPosition).get("name").toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
	
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	
		return true;
	}
	
	/**
	 * Holders cache the findViewById results, so a reused row does not look up its views again.
	 */
	private class ViewHolder{
		private ImageView icon;
		private TextView childName;
	}
	private class GroupViewHolder{
		private TextView groupTitle;
	}
}
