package com.common.base.service;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.common.base.util.FileUtils;
import com.common.base.util.PreferenceUtil;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {

	/**
	 * The installed version name, sent with the update check.
	 */
	public static String localName;

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtil.init(this);
		FileUtils.setWorkPath(this, "jewelry");
		try {
			localName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			localName = null;
		}
		JPushInterface.init(this);
		// 拍卖推送: one receiver for the whole app; the auction screens listen to its static lists
		registerReceiver(new MessageReceiver(), new IntentFilter("com.weiwei.MESSAGE_RECEIVED_ACTION"));
	}
}
