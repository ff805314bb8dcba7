/*
 * Groups one designer's detail record with the list of works that belong to it.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;
import java.util.List;

public class DesignerInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public DesignerEntity detail;
	
	public List<WorksInfo> products;

}
