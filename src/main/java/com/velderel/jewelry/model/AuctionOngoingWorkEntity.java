package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

/**
 * Money amounts are float and the remaining time is kept as the string given, so callers parse it
 * themselves.
 */
public class AuctionOngoingWorkEntity extends ModelBase {
	public int id;//竞拍列表id;
	public int productId;//竞拍作品id;
	public int productAuctionId;//竞拍id;
	public String pic;//竞拍作品pic;
	public float miniPrice;//竞拍作品最低竞拍价;
	public float defaultPrice;//竞拍作品加价幅度;
	public String title;//竞拍作品名称;
	public float bidMoney;//竞拍作品冻结金额;
	public float needCashMoney;//参与竞拍需要的保证金;
	public String lastTime;//离竞拍结束时间;
	public float cashMoney;//已缴纳保证金;
	public float stepPrice;//整元加价金额;
    public int muchSecond;//增加毫秒数;
    public int type;//竞拍方式：1为正常价，2为流拍价,允许库存数量为当前加价次数, 目前开放为5;
}
