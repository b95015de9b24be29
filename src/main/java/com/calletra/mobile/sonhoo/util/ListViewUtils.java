/*
 * Sets a ListView's layout height to the sum of every adapter row's measured height plus the
 * dividers between rows, so all rows fit without scrolling. Nothing happens when there is no
 * adapter.
 */
package com.calletra.mobile.sonhoo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按所有子项的高度设置ListView的完整高度
 *
 */
public class ListViewUtils
{

	public static void setListViewHeight(ListView list)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter != null)
		{
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++)
			{// listAdapter.getCount()返回数据项的数目  
				// Each row is built fresh with a null convertView. measure(0, 0) is UNSPECIFIED in
				// both directions, so rows whose height depends on width may measure differently
				// than they lay out.
				View listItem = listAdapter.getView(i, null, list);
				// 计算子项View 的宽高  
				listItem.measure(0, 0);
				// 统计所有子项的总高度  
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = list.getLayoutParams();
			// Dividers sit only between rows: 5 rows with 2 px dividers add 4 × 2 = 8 px. An empty
			// adapter gives a height of 0.
			params.height = totalHeight
					+ (list.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度  
			// params.height最后得到整个ListView完整显示需要的高度  
			list.setLayoutParams(params);
		}
	}

}
