/*
 * Carries one order request: the buyer's name, a delivery address, the shops with their items and
 * a supportmethod code. channel and source start as shop and Android defaults. The accessors only
 * store and return values and check nothing.
 */
package com.common.trade.model;

import java.util.List;

public class AddOrderInfo {
	public String channel = "SHOP";
	public String source = "ANDROID";
	private String userName;
	private OrderAddress deliverAddress;
	private List<OrderShop> shops;

	private int supportmethod;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public OrderAddress getDeliverAddress() {
		return deliverAddress;
	}

	public void setDeliverAddress(OrderAddress deliverAddress) {
		this.deliverAddress = deliverAddress;
	}

	public List<OrderShop> getShops() {
		return shops;
	}

	public void setShops(List<OrderShop> shops) {
		this.shops = shops;
	}

	public int getSupportmethod() {
		return supportmethod;
	}

	public void setSupportmethod(int supportmethod) {
		this.supportmethod = supportmethod;
	}

}
