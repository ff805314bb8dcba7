/*
 * Marks an order's delivery address as Serializable; it declares only serialVersionUID.
 */
package com.common.trade.model;

import java.io.Serializable;

/**
 * 订单收货地址 (AddOrderInfo.deliverAddress).
 */
public class OrderAddress implements Serializable {
	private static final long serialVersionUID = 1L;
}
