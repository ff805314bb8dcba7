package com.common.base.util;

import android.annotation.SuppressLint;

public class MyUrlUtils {
	public static String mHost="http://203.0.113.1";
	public static int mPort=80;
	public static int mPicPort=9527;
	
	/**
	 * Provide appropriate picture URL according to specific server.
	 */
	@SuppressLint("DefaultLocale")
	public static String getFullPicURL(String URL){
		//add protocol and hostName in front of URL
		if(URL==null){
			if(mPicPort!=80)URL=mHost+":"+mPicPort;
			else URL=mHost;
		}else if(!URL.toLowerCase().startsWith("http")){
			if(URL.startsWith("/")){
				if(mPicPort!=80)URL=mHost+":"+mPicPort+URL;
				else URL=mHost+URL;
			}else{
				if(mPicPort!=80)URL=mHost+":"+mPicPort+"/"+URL;
				else URL=mHost+"/"+URL;
			}
		}
		return URL;
	}
	
	/**
	 * Provide appropriate URL according to specific server.
	 */
	@SuppressLint("DefaultLocale")
	public static String getFullURL(String URL){
		//add protocol and hostName in front of URL
		if(URL==null){
			if(mPort!=80)URL=mHost+":"+mPort;
			else URL=mHost;
		}else if(!URL.toLowerCase().startsWith("http")){
			if(URL.startsWith("/")){
				if(mPort!=80)URL=mHost+":"+mPort+URL;
				else URL=mHost+URL;
			}else{
				if(mPort!=80)URL=mHost+":"+mPort+"/"+URL;
				else URL=mHost+"/"+URL;
			}
		}
		return URL;
	}
}
