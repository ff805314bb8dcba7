/*
 * Marks one shop's goods in an order as Serializable; it declares only serialVersionUID.
 */
package com.common.trade.model;

import java.io.Serializable;

/**
 * 订单中一个店铺的商品 (AddOrderInfo.shops).
 */
public class OrderShop implements Serializable {
	private static final long serialVersionUID = 1L;
}
