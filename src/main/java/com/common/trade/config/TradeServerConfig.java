/*
 * Holds the string constants the trade screens share: query parameter names, reply values, and
 * service paths relative to a base address. Most paths point at one PHP script and choose the
 * handler through controller and action parameters.
 */
package com.common.trade.config;

public class TradeServerConfig {

	

	/**
	 * Used as the query parameter name: the new-arrival page sends the saved user token under it.
	 */
	public static final String TOKEN = "token";
	public static final String SUCCESS = "success";
	public static final String FALSE = "false";

	/** 商品详情 */
	public static final String PRODUCT_DETAIL = "service/index.php?controller=products&action=detail";
 

	/** 购物车列表 */
	public static final String SHOPPING_CART_LIST = "service/index.php?controller=shopping_cart";

	/** 添加购物车 */
	public static final String ADD_CART = "service/index.php?controller=shopping_cart&action=add";

	/** 删除购物车 */
	public static final String SHOPPING_CART_DELETE = "service/index.php?controller=shopping_cart&action=del";

	/** 下单 */
	public static final String ADD_MY_ORDER = "service/index.php?controller=order&action=add";

	/** 查询我的订单数据 */
	public static final String QUERY_MY_ORDER = "service/index.php?controller=order";

	/** 更新订单状态 */
	public static final String MY_ORDER_UPDATE = "service/index.php?controller=order&action=update";

	/** 店铺订单 */
	public static final String STORE_ORDER = "service/index.php?controller=shops_order";

	/** 删除订单 */
	public static final String ORDERD_DELETE = "service/index.php?controller=order&action=del";
	
	/**
	 * Names only a controller with no action, like the cart list and order query paths.
	 */
	public static final String HOMEPAGE_SEARCH = "service/index.php?controller=bbs_seek";
	
	/**
	 * Updates shop orders, pairing with STORE_ORDER the way MY_ORDER_UPDATE pairs with
	 * QUERY_MY_ORDER.
	 */
	public static final String ORDER_UPDATE_STATUS = "service/index.php?controller=shops_order&action=update";
}
