/*
 * Holds one order reply: header fields, item lines typed by the inner class order_details, and
 * business, a list of MyOrder records.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.util.List;

public class MyOrderResponse extends ModelBase {

	/**
	 * Not static, so each instance must be created inside an enclosing MyOrderResponse.
	 */
	public class order_details{

		public int itemId;
		/**  订单数量  */
		public String quantity;
		/**  订单价格  */
		public String price;
		/**  订单封面  */
		public String img;
		/**  订单标题  */
		public String title;
		public int id;
		public int commentSign;
		public String orderId;
	}
	public String add_time;
	public int id;
	public int status;
	public String order_sumPrice;
	public String orderId;
	/**  商品详情集合  */
	public List<order_details> order_details;
	/** 职工商品详情集合 */
	public List<MyOrder> business;
}
