/*
 * Carries only a single order number and supports Java serialization.
 */
package com.common.trade.model;

import java.io.Serializable;

/**
 * 获取到订单号实体类
 * 
 */
public class OrderBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String orderId;

}
