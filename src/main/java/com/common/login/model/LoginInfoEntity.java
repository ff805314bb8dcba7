package com.common.login.model;

import com.common.base.db.ModelBase;

/**
 * The member as the server returns it at log-in, third-party log-in and in the score and
 * qualification replies.
 */
public class LoginInfoEntity extends ModelBase {
	// 第三方登录: true when the account still has to be registered
	public boolean isRegister;
	public long id;
	public String mobile;
	public String email;
	public String token;
	public String nickname;
	// 1 普通用户 2 设计师 3 企业
	public int type;
	public int integral;
	public int praise;
	public int flower;
	public int bunchflowers;
	public int crown;
	public int grade;
	public float cashmoney;
	public String bankCard;
	public String headPic;
	// 设计师
	public String honor;
	public String mainWorks;
	public String startPrice;
	public String designStyle;
	// 企业
	public String company;
	public String legalPerson;
	public String idCard;
	public String tel;
	public String address;
	public String business;
	// 客户端: the typed password and the local avatar file
	public String password;
	public String benDiPic;
}
