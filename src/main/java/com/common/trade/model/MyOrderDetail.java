/*
 * Holds one order line: product, count and a float price, with ids linking it to its order and
 * order line.
 */
package com.common.trade.model;

import java.io.Serializable;

public class MyOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String content;
	public String discount;
	public String id;
	public String img;
	public String orderId;
	public String order_detail_id;
	public float price;
	public String product_id;
	public int quantity;
	public String itemId;
	public String title;
}
