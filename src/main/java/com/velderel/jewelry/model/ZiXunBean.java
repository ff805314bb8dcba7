/*
 * Serializable article record outside ModelBase; id and flag are strings while seq is an int.
 */
package com.velderel.jewelry.model;

import java.io.Serializable;

public class ZiXunBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;//文章主键;
	public String title;//文章标题;
	public String add_time;//文章添加时间;
	public String content;//文章内容;
	public String flag;//站点id;
	public int seq;//文章排序;
	public String articlePic;//文章配图;
	public String cid;
}
