package com.common.base.pay;

public class PayInfo {
	public int number;	//花赠送或充值数量
	public String orderID;	
	public int type;//支付类型 2:鲜花 3:一捧花 4:皇冠，-1 表示已有订单的支付
	public String result;
	public String token;
	public String cashMoney;
}
