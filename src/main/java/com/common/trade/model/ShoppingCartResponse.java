package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/**
 * Cart row; ischeck starts false, so new rows are unchecked until set.
 */
public class ShoppingCartResponse extends ModelBase implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String uid;
	public String productId;
	public  int num;
	public String pic;
	public String name;
	public String color;
	/**
	 * Price is text here; parse it before doing any arithmetic.
	 */
	public String price;
	public boolean ischeck=false; 
	/**
	 * Ticked on the cart screen (drives the row checkbox and the totals); client only.
	 */
	public boolean mCheck;



	

}
