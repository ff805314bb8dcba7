/*
 * Wraps one AuctionOngoingWorkEntity in the productAuction field.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

/**
 * 
 * 正在拍卖作品信息
 *
 */
public class AuctionOngoingWorkInfo extends ModelBase {
	
	public AuctionOngoingWorkEntity productAuction;

}
