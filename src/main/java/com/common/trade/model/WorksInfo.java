package com.common.trade.model;

import android.graphics.Bitmap;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/**
 * 作品信息
 * 
 *
 */
public class WorksInfo extends ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;// 作品id
	public int productId;
	public int uid;
	public int categoryId;
	public int crown;
	public int flower;
	public int hits;// 访问量
	public int comment;
	public int praise;
	public int score;
	public int contestId;
	public String title;//作品名称
	public String original;//原创声明
	/**
	 * Price, stock, num and freight are strings; parse them before arithmetic.
	 */
	public String price;//售价
	public String pic;//作品图片
	public String texture;//材料工艺
	public String description;//作品描述
	public String idea;//创作思路
	public String freight;//运费
	public String purpose;//适用场合
	public String number;//库存
	public String designer;//设计者
	public String spec;//规格参数
	public boolean isFocus = false;//是否关注该作品
	/**
	 * Bitmap does not implement Serializable, so this must be null whenever the object is
	 * serialized, or writing it throws NotSerializableException.
	 */
	public Bitmap mBitmap;
	public String add_time;   //添加时间
	public String deletePic;  //删除的作品图片地址
	public String publishWorksPic;//保存在本地的作品图片地址
	public String certificate;//证书
	public String num;
	public int  shipmentsCycle;//发货周期
	public int saleNum;//销售数量
	public String serverPic;
	public int isrepeat;

}
