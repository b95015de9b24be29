package com.calletra.mobile.sonhoo.ui.base;

/**
 * Search and paging state shared by the buy-posting screens; BaseAddBuyActivity puts it back to
 * these starting values when it closes.
 */
public class GlobalState {
	public static int pageLimit = 500;
	public static String keyword = "";
	public static boolean refreshing = false;
}
