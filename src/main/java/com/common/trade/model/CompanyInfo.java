/*
 * Groups one company's detail record with the list of works that belong to it.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;
import java.util.List;

public class CompanyInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public CompanyEntity detail;
	public List<WorksInfo> products;
}
