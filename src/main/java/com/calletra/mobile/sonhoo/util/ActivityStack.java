package com.calletra.mobile.sonhoo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	
	private static List<Activity> activities = new ArrayList<Activity>();
	
	/**
	 * System.exit(0) ends the whole process after finish() is requested on each activity.
	 */
	public static void finishAll(){
		for (Activity activity : activities) {
			activity.finish();
		}
		System.exit(0);
	}
	
	/**
	 * Only adds. Nothing in this class removes entries, so finished activities stay listed.
	 */
	public static void push(Activity activity){
		activities.add(activity);
	}

	
	public static void finishAllExceptRoot(){
		// Stops at index 2, so the first two entries stay open.
		for(int i = activities.size() - 1; i > 1; i--){
			Activity activity= activities.get(i);
			activity.finish();
		}
	}
	
	/**
	 * Needs at least two entries, or get() throws IndexOutOfBoundsException.
	 */
	public static void finishTopTwo(){
		Activity activity1 = activities.get(activities.size() - 1);
		activity1.finish();
		Activity activity2 = activities.get(activities.size() - 2);
		activity2.finish();
	}
	
	public static void finishTop(){
		Activity activity1 = activities.get(activities.size() - 1);
		activity1.finish();
	}
}
