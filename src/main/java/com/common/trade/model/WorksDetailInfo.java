/*
 * Serializable container for a work's detail screen: the current WorksInfo plus three related
 * lists, each null until assigned.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;
import java.util.List;

public class WorksDetailInfo extends ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public WorksInfo product;//当前作品
	public List<WorksInfo> aboutProducts;//同类作品
	public List<WorksInfo> recommendProducts;//推荐作品
	public List<WorksInfo> likeProducts;//猜你喜欢
	
}
