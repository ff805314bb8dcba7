package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

/**
 * add_time and size are kept as strings and are not parsed.
 */
public class HomePageAdPictures extends ModelBase {
	
	public int id;//广告主键;
	public String title; //广告标题;
	public String pic;//广告图;
	public String link;//广告链接;
	public String add_time;//广告时间;
	public String size;//广告尺寸;
	public String description;//广告说明;

}
