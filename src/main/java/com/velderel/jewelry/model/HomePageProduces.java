package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

/**
 * price is a string, unlike the int counters, so it must be parsed before any arithmetic.
 */
public class HomePageProduces extends ModelBase {
	
	public int id;//作品id;
	public int uid;//大师id;
	public String designer;//设计者;
	public String title;//作品名称;
	public String pic;//作品图片;
	public String price;//作品价格;
	public int hits;//浏览数;
	public int praise;//点赞数;
	public int comment;//评论数;
	public String add_time;//添加时间;
	public int categoryId;//分类id;
	public int saleNum;//售出数量;
	public int contestId;//赛事id;
	public int flower;//花朵数;
}
