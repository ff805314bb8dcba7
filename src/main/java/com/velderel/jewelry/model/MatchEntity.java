/*
 * One contest list entry with the same text fields as MatchDetailInfo plus productNum,
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/**
 * 
 * 赛事列表;
 *
 */
public class MatchEntity extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;//赛事主键;
	
	public String title;//赛事名称;
	
	public String contest_time;//比赛时间;
	
	public int productNum;//参与作品数量;
	
	public String add_time;//比赛添加时间;
	
	public String instruction;//赛事介绍;
	
	public String rule;//赛事规则;
	
	public String sponsor;//赛事主办方;
	
}
