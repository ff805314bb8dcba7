/*
 * Picks a root directory, external storage when it is mounted and otherwise the app's internal
 * files directory. Under that root it builds a work directory with tmp, database and picture
 * subfolders. setWorkPath must run first: it stores the context that getRootPath falls back on and
 * sets mWorkPath, which every getter builds on.
 */
package com.common.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	private static String mWorkPath=null; 
	private static String mSDpath=null; 
	private static Boolean mGetSDpath=false;
	
	private static final String TMP_PATH_NAME="tmp";
	private static final String DB_PATH_NAME="database";
	private static final String PIC_PATH_NAME="picture";
	
	private static Context mContext;

	private static  String getRootPath() {
		// The check repeats while mSDpath is still null. Once a path is found, it is cached for
		// the rest of the process.
		if(mGetSDpath==false||(mGetSDpath==true&&mSDpath==null))
		{
			mGetSDpath=true;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File sdDir = null;
				sdDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
				mSDpath=sdDir.toString();
			} else {
				mSDpath=mContext.getFilesDir().toString();
			}
		}
		return mSDpath;
	}
	
	public static void setWorkPath(Context context,String path){
		mContext=context;
		if(getRootPath()!=null){
			// For example, root "/storage/emulated/0" and path "myapp" give
			// "/storage/emulated/0/myapp".
			mWorkPath=mSDpath+"/"+path;
		}
		
		 //判断SD卡必须的目录有没有，没有 则创建
		 File file = new File(mWorkPath);
		 // mkdirs also creates any missing parent folders.
		 if (!file.exists()) file.mkdirs();
	}

	public static String getWorkPath(){
		return mWorkPath;
	}
	
	public static String getTmpPath(){
		
		 // Each getter creates its subfolder if it is absent, so callers can write into the
		 // returned path right away.
		 File file = new File(mWorkPath+"/"+TMP_PATH_NAME);
		 if (!file.exists()) file.mkdirs();
		
		return mWorkPath+"/"+TMP_PATH_NAME;
	}
	
	public static String getDBpath(){
		
		 File file = new File(mWorkPath+"/"+DB_PATH_NAME);
		 if (!file.exists()) file.mkdirs();
		
		return mWorkPath+"/"+DB_PATH_NAME;
	}
	
	public static String getPicPath(){
		
		 File file = new File(mWorkPath+"/"+PIC_PATH_NAME);
		 if (!file.exists()) file.mkdirs();
		
		return mWorkPath+"/"+PIC_PATH_NAME;
	}
}
