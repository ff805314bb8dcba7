package com.common.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities; BaseActivity adds each one when it is created and removes it when it is
 * destroyed.
 */
public class ActivityStackControlutil {

	private static final List<Activity> mActivities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		mActivities.add(activity);
	}

	public static void remove(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Ends the program by finishing every open activity.
	 */
	public static void finishProgram() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
