/*
 * Carries the WeChat Pay parameters as public string fields in a serializable model, with an extra
 * key field.
 */
package com.common.trade.adapter;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WeiXinCanShu extends ModelBase implements Serializable{

	private static final long serialVersionUID = 1L;
	/**每次获得到的数据*/
	public String appid;
	public String partnerid;
	public String prepayid;
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
	
	public String key;
	
}
