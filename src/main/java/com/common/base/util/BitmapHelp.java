/*
 * Shows remote images in ImageViews through one shared BitmapUtils loader that is created on first
 * use. Relative paths become full URLs through MyUrlUtils.getFullURL, except in the overload that
 * takes an error resource, which prefixes PIC_URL instead. The overloads differ in their fallback:
 * a second URL loaded on failure, a drawable resource shown on failure, or none. Some overloads
 * also set a default loading image first. configDefaultLoadingImage changes the shared loader, so
 * the last loading image set stays in effect for later calls that don't set their own.
 */
package com.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapHelp {

	public static String PIC_URL="http://203.0.113.1:9527/";
	public static String PAI_MAI_HUI_URL = "http://203.0.113.1:9527/uploads/201510/1001124117.jpg";


	private static BitmapUtils bitmapUtils;

	// utils
	private BitmapHelp() {
	}

	/**
	 * The loader is built on the first call and then reused, so the context passed on any later
	 * call is ignored.
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			// The third argument, one fifth, is the memory-cache share handed to the library.
			bitmapUtils = new BitmapUtils(appContext, null, 1f / 5f);
		}
		return bitmapUtils;
	}

	public static void displayLocalImg(final Context context, ImageView imageView, String URL) {
		BitmapUtils bitmapUtils = getBitmapUtils(context);
		bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL));
	}

	public static void displayOnImageView(final Context context, ImageView imageView, String URL,
			final String URLonError) {
		BitmapUtils bitmapUtils = getBitmapUtils(context);
		// A null URL skips the main load and displays URLonError as given, without getFullURL.
		if (URL == null) {
			bitmapUtils.display(imageView, URLonError);
		} else {
			bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL),new BitmapLoadCallBack<ImageView>() {
		        @Override
		        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		        	// A successful load only needs its bitmap put into the target view.
		        	container.setImageBitmap(bitmap);
		        }

		        @Override
		        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		        	// The fallback URL is passed through unchanged, so callers must give a full
		        	// address.
		        	bitmapUtils.display(imageView, URLonError);
		        }
		    });
		}
	}

	public static void displayOnImageView(final Context context,ImageView imageView, String URL, final String URLonError,int defualtResID){
		BitmapUtils bitmapUtils = getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(defualtResID);
		bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL),new BitmapLoadCallBack<ImageView>() {
	        @Override
	        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	        	container.setImageBitmap(bitmap);
	        }

	        @Override
	        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	        	bitmapUtils.display(imageView, URLonError);
	        }
	    });
	}

	public static void displayOnImageView(final Context context, ImageView imageView, String URL,
			final int imageErrorId,int defualtResID) {
		BitmapUtils bitmapUtils = getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(defualtResID);

		// Here the path is joined directly to PIC_URL. For example, "uploads/a.jpg" loads PIC_URL
		// followed by "uploads/a.jpg".
		bitmapUtils.display(imageView, PIC_URL + URL,new BitmapLoadCallBack<ImageView>() {
	        @Override
	        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	        	container.setImageBitmap(bitmap);
	        }

	        @Override
	        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	        	// Failure shows a local drawable rather than trying another download.
	        	container.setImageResource(imageErrorId);
	        }
	    });
	}

	/**
	 * No failure handler is set, so on error the library's default handling applies.
	 */
	public static void displayOnImageView(final Context mContext, ImageView imageView, String URL, int defualtResID) {
		BitmapUtils bitmapUtils = getBitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(defualtResID);
		bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL));
	}
}
