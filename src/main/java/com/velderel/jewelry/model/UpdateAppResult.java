/*
 * Release details as received: download path, platform, size, log, version and date, with version
 * and date held as strings.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class UpdateAppResult extends ModelBase implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int id;          //ID;
	public String path;         //新版本地址;
	public String source;       //平台来源;
	public long size;           //新版本大小;
	public String update_log;   //更新日志;
	public String version;      //版本号;
	public String pubdate;         //添加日期;

}
