package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

/**
 * 
 * 首页焦点
 * 
 */
public class HomePageSlideInfo extends ModelBase {
	
	/**
	 * Same field names as HomePageAdPictures, but a separate type; the two are not
	 * interchangeable.
	 */
	public int id; //广告id;
	
	public String title; //广告标题;
	
	public String pic; //广告链接;
	
	public String link; //关联数据;
	
	public String add_time; //添加时间;
	
	public String size; //广告分类;
	
	public String description; //广告描述;
	
}
