/*
 * Declares three sections whose sizes equal their index (0, 1 and 2), so RoundListAdapter groups
 * the first item as a single row and the next two as a pair.
 */
package com.calletra.mobile.sonhoo.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class FixedTypeAdapter extends RoundListAdapter {

	public FixedTypeAdapter(List<Map<String, Object>> items, Context context,
			List<String> headers) {
		super(items, context, headers);
	}

	@Override
	public int getSectionCount() {
		return 3;
	}

	@Override
	public int getSectionSize(int section) {
		return section;
	}

}
