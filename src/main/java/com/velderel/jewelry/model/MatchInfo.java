/*
 * Contest home payload: one contest's own fields at the top level, plus the contest list as
 * MatchEntity items and works as WorksInfo items.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;
import com.common.trade.model.WorksInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 首页 赛事首页;
 *
 */
public class MatchInfo extends ModelBase implements Serializable{
	public static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String contest_time;
	public String sponsor;
	public String add_time;
	public String rule;
	public String instruction;
	public int productNum;
	public List<MatchEntity> contests;//赛事;
	public List<WorksInfo> products;//作品
	
}
