package com.calletra.mobile.sonhoo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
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
	 * Drops entries that are already finishing, then adds the activity.
	 */
	public static void push(Activity activity){
		removeFinished();
		activities.add(activity);
	}

	private static void removeFinished(){
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
	}

	
	public static void finishAllExceptRoot(){
		// Stops at index 1, so the root (the main screen; push drops the finished splash) stays open.
		for(int i = activities.size() - 1; i > 0; i--){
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
