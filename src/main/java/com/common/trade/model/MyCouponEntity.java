/*
 * Holds one coupon a member has received: whole-number amounts for reduceMoney and reachMoney,
 * status codes, title and text, and its received, start and stop times.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class MyCouponEntity extends ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public long couponId;
	public int orgId;
	public int reduceMoney;
	public int reachMoney;
	public AuctionAddTime getCouponTime;
	public int useStatus;
	public int couponStatus;
	public String couponContent;
	public AuctionAddTime couponStartTime;
	public AuctionAddTime couponStopTime;
	public String couponTitle;
	public int couponType;
	public long memberId;

}
