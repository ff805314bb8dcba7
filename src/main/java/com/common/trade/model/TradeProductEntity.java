/*
 * Serializable bean for one product line in a trade cart: product id, picture, text, title, unit
 * price, count and discount, plus the cart id returned by the server and a client-side checkbox
 * flag. getCostPrice returns the stored price unchanged, while getNowPrice derives the discounted
 * price as a two-decimal string, so discount must be set before the now price means anything.
 */
package com.common.trade.model;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 商品实体类
 * 
 *
 */
public class TradeProductEntity  implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String product_id;
	private String pic;
	private  String content;
	private String product_title;
	private String a_title;//作品阐述  
	private  float price; //原价
	private  int p_count; //单个商品数量
	private String shopping_cart_id; //服务器端返回购物车ID  
	/**
	 * Starts unticked for every new instance.
	 */
	private boolean ProductCheckBox=false;
	/**
	 * Multiplied straight into price by getNowPrice, so it is a factor rather than an amount; left
	 * unset it stays 0.
	 */
	private float discount;//折扣
	

	
	
	
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getShopping_cart_id() {
		return shopping_cart_id;
	}
	public void setShopping_cart_id(String shopping_cart_id) {
		this.shopping_cart_id = shopping_cart_id;
	}
	public boolean isProductCheckBox() {
		return ProductCheckBox;
	}

	public void setProductCheckBox(boolean productCheckBox) {
		ProductCheckBox = productCheckBox;
	}
	
	public int getP_count() {
		return p_count;
	}
	public String getProduct_title() {
		return product_title;
	}
	public void setProduct_title(String product_title) {
		this.product_title = product_title;
	}
	public String getA_title() {
		return a_title;
	}
	public void setA_title(String a_title) {
		this.a_title = a_title;
	}
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
	public String  getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	
	/**
	 * Multiplies price by discount and formats to two decimals, e.g. price 100 with discount 0.8
	 * gives "80.00"; with discount still 0 the result is "0.00".
	 */
	public String   getNowPrice() {
		float fprice=price*discount;
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		return decimalFormat.format(fprice);
	}

	/**
	 * Returns the raw float widened to double, without applying discount.
	 */
	public double getCostPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getPic() {
		return pic;
	}
	public void setPic(String kPicURL) {
		this.pic = kPicURL;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

}
