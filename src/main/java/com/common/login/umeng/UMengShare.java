package com.common.login.umeng;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * 友盟分享: opens the Umeng share panel for a title, a text, a picture (its URL) and the link the
 * shared item leads to, on the platforms asked for.
 */
public class UMengShare {

	private final Activity mActivity;
	private final String mTitle;
	private final String mText;
	private final String mImageUrl;
	private final String mTargetUrl;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public UMengShare(Activity activity, String title, String text, String imageUrl, String targetUrl) {
		mActivity = activity;
		mTitle = title;
		mText = text;
		mImageUrl = imageUrl;
		mTargetUrl = targetUrl;
	}

	/**
	 * 显示分享面板
	 */
	public void showShareDlg(List<SHARE_MEDIA> platforms) {
		UMImage image = new UMImage(mActivity, mImageUrl);
		image.setTitle(mTitle);
		image.setTargetUrl(mTargetUrl);
		mController.setShareContent(mText);
		mController.setShareMedia(image);
		mController.getConfig().setPlatforms(platforms.toArray(new SHARE_MEDIA[platforms.size()]));
		mController.openShare(mActivity, false);
	}
}
