/*
 * Downloads an APK from the given URL on a worker thread while a non-cancelable dialog shows
 * percent progress, then installs it only if its package name and signatures match this app's.
 * showDownLoadDialog is the entry point and finds the progress views before starting the thread,
 * since the handler writes to them. The thread shares progress and cancelUpdate with the handler,
 * posting DOWNLOAD after each read and DOWNLOAD_FINISH at end of stream.
 */
package com.velderel.jewelry.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velderel.jewelry.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 升级版本
 * 
 */
public class UpdateVersionManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;

	private static final String TAG = "UpdateVersionManager";
	private static String savePath;
	private static Context context;
	private String apkUrl;

	private Dialog mDownloadDialog;
	/* 进度条与通知ui刷新的handler和msg常量 */
	private ProgressBar mProgress;
	private TextView tv;

	private int progress;
	private boolean cancelUpdate = false;

	private String mSavePath;

	private int count;
	private int numread;
	private int length;

	public UpdateVersionManager(Context mContext, String url) {
		this.apkUrl = url;
		context = mContext;

	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the manager,
	 * which must have a Looper; the progress views are touched only from there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				tv.setText(progress + "%");

				break;
			case DOWNLOAD_FINISH:
				// 安装APK
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示当前下载进度对话框
	 */
	public void showDownLoadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back and outside taps cannot close it; only the cancel button below does, and it also
		// sets cancelUpdate.
		builder.setCancelable(false);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		tv = (TextView) v.findViewById(R.id.tv);

		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置取消状态
				dialog.dismiss();
				// The worker checks this flag only after writing each chunk, so the download stops
				// at the next loop test, leaving a partial file and sending no DOWNLOAD_FINISH.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downLoadApk();
	}

	/**
	 * 下载apk文件
	 * 
	 */
	private void downLoadApk() {
		// 启动新线程下载软件
		new downLoadApkThread().start();
	}

	private class downLoadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断是否挂载了sd卡
				String storageState = Environment.getExternalStorageState();
				// Without mounted external storage nothing is downloaded and the thread only
				// dismisses the dialog.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					savePath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = savePath + "download";
					URL url = new URL(apkUrl);
					// 创建链接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 获取文件的大小
					length = conn.getContentLength();
					// 创建流
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					// Example: with root /sdcard this gives /sdcard/downloadDrugHealthy.apk;
					// installApk rebuilds the same string, so the two must change together.
					String apkFile = mSavePath + "DrugHealthy" + ".apk";
					File ApkFile = new File(apkFile);
					// 把文件名打印出来
					Log.i(TAG, ApkFile.toString());
					FileOutputStream fos = new FileOutputStream(ApkFile);
					count = 0;
					// 设置缓存区
					byte buf[] = new byte[1024];
					do {
						numread = is.read(buf);
						count += numread;
						// The float cast avoids integer division; 512000 of 1024000 bytes gives
						// 0.5 * 100 = 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						Log.i("info", "count--->" + numread);
						Log.i("info", "计算进度条位置  progress--->" + progress);
						Log.i("info", "count--->" + count);
						// read returns -1 at end of stream; this is the only path that triggers
						// installation.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath + "DrugHealthy" + ".apk");
		if (!apkfile.exists()) {
			return;
		}
		// The file is deleted and not installed unless it belongs to this package and carries the
		// installed app's signatures.
		if (!isSignedLikeThisApp(apkfile)) {
			Log.w(TAG, "apk signature mismatch: " + apkfile);
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent();
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// A null or unreadable archive, no signatures, or a different package name all count as a
		// mismatch.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both need the same signatures
			// in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
