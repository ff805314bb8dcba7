/*
 * Holds one order as the server returns it: order and delivery data, one item's quantity, price,
 * image and title, and two nested lists of details and MyOrder records.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.util.List;

public class GoodsOrderResponse extends ModelBase {


	/**订单id*/
	public String orderId;
	/** 总价*/
	public String order_sumPrice;
	/**  订单添加时间  */
	public String add_time;
	
	public String fahuo_time;
	
	public int id;
	
	public String freecode;
	
	public String freeprice;
	
	public String mobile;
	
	/**  订单数量  */
	public String quantity;
	
	/**  订单价格  */
	public String price;
	
	/**  订单封面  */
	public String img;
	
	/**  订单标题  */
	public String title;
	
	public String address;
	
	public int status;
	
	public String address_name;
	
	public String closemsg;
	
	public int commentSign;
	
	public int itemId;
	/**
	 * The element type is a non-static inner class, so creating one with new requires an enclosing
	 * MyOrderResponse.
	 */
	public List<MyOrderResponse.order_details> order_details;
	public List<MyOrder> business;
	
}
