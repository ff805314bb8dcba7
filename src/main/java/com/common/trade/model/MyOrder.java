/*
 * Holds one order as display strings: ids, prices, address, note, status and the time of each
 * stage, with its order_detail lines and a parent order id. flag is the only private field and is
 * reached only through its getter and setter.
 */
package com.common.trade.model;

import java.io.Serializable;
import java.util.List;

public class MyOrder implements Serializable{

	private static final long serialVersionUID = 1L;

	public String add_time;
	public String address;
	public String coupon;
	public String fahuo_time;
	public String freeprice;
	public String id;
	public String orderId;

	public String order_sumPrice;
	public String uid;
	public String note;
	public String status;
	public String shops_id;
	public String shops_title;
	public String userName;
	public List<MyOrderDetail> order_detail;
	public String support_time;
	public String parent_orderId;
	/**完成时间*/
	public String shouhuo_time;
	
	/**交易完成时间*/
	public String wancheng_time;
	
	
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	



}
