/*
 * Holds one auction work as public fields. It extends ModelBase and implements Serializable, keeps
 * its several times as AuctionAddTime objects, and also holds a Bitmap and picture path fields.
 */
package com.common.trade.model;

import android.graphics.Bitmap;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/*
作品类AuctionWorksInfo
 */
public class AuctionWorksInfo extends ModelBase implements Serializable {
	/**
	 * Fixed at 1, so Java serialization reads copies written earlier only while this value stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String content;

	/**拍卖表中的ID*/
	public long productAuctionId;

	public int contestId;
	public int flower;
	public int crown;
	public int praise;

	public boolean isFocus = false;
	public String pic;
	/**
	 * Stored as text, unlike cashMoney, which is a float.
	 */
	public String price;
	public int categoryId;
	public int comment;
	public String serverPic;
	public String texture;
	public String freight;
	public String spec;
	public String title;
	public String original;
	public int uid;
	public String keywords;
	public String number;
	public int saleNum;
	public int hits;
	public int score;
	public String idea;
	public String purpose;
	public int deleted;
	public int status;
	public String color;
	public String designer;
	public int recommend;
	/**
	 * Keeps the underscore spelling, unlike the camel-case auction times below.
	 */
	public AuctionAddTime add_time;
	public int tradeStatus;
	public String num;

	public int productId;
	public Bitmap mBitmap;


	public String description;
	public String certificate;
	public String deletePic;
	/*
	提交作品的反馈状态
	 */
	public int isrepeat;
	
	/*
	保证金金额
	 */
	public float cashMoney;
	/*
	* 拍卖添加时间
	* */
	public AuctionAddTime auctionAddTime;

	/*
	* 拍卖付款时间
	* */
	public AuctionAddTime auctionPayTime;

	/*
	* 拍卖时间
	* */
	public AuctionAddTime auctionSnagTime;
	public String publishWorksPic;
}
