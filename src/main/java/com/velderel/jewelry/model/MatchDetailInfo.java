/*
 * Serializable record of one contest's details; its times are kept as strings, not parsed dates.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

/**
 * 
 * 比赛列表 比赛详情
 */
public class MatchDetailInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String contest_time;
	public String sponsor;
	public String add_time;
	public String rule;
	public String instruction;
}
