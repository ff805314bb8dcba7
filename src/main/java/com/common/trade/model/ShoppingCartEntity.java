package com.common.trade.model;

/**
 * One cart row from the server. ShopList copies its price, p_count, pic, content and product_id
 * into TradeProductEntity.
 */
public class ShoppingCartEntity {
	/** 商铺Id */
	public String shops_id;
	/** 商铺标题 */
	public String shops_title;
	/** 用户ID */
	public String uid;
	/** 购物车ID */
	public String id;
	
	/**商品id*/
	public String product_id;
	
	/**商品名称*/
	public String title;
	
	/**商品价格*/
	public float price;
	
	/**商品数量***/
	public int p_count;
	
	/**商品详情 */
	public String content;
	
	/**商品图片*/
	public String pic;
	
	/**商品关联属性id*/
	public String attributeclass_title;
	
	/**折扣*/
	public String disCount;
}
