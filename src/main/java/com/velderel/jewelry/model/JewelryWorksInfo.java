package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

public class JewelryWorksInfo extends ModelBase {
	
	/**
	 * price stays a string here, as in HomePageProduces, so parse it before comparing.
	 */
	public int id;//作品id;
	public String title;//作品名称;
	public String pic;//作品图片;
	public String price;//作品价格;
	public int hits;//作品浏览数;
	public int comment;//作品评论数;
	public String add_time;//作品添加时间;
	public int categoryId;//作品分类id;
}
