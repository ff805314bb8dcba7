/*
 * Holds one designer profile as public fields: contact data, reward counts, and portfolio text
 * such as honor, mainWorks and designStyle.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class DesignerEntity extends ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String headPic;
	public String nickname;
	public String email;
	public String mobile;
	public String password;

	
	public int bunchFlowers;
	public int crown;
	public int flower;
	public int integral;
	public int praise;
	public int grade;

	public String pic;
	public String honor;
	public String mainWorks;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic.
	 */
	public String startPrice;
	public String designStyle;
	public int type;

}
