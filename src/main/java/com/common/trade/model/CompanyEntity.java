/*
 * Holds one company profile as public fields: contact data, the legal person, counts such as
 * flower, praise, crown and bunchFlowers, and integral, type and grade.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class CompanyEntity extends ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String tel;
	public String headPic;
	public String company;
	public String address;

	public String mobile;
	public String email;
	public String legalPerson;
	public int flower;
	public int praise;
	public int crown;

	public int integral;
	public int type;
	public int bunchFlowers;
	public int grade;

	public String nickname;
}
