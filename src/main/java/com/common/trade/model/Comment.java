/*
 * Holds one product review as public fields: the author, a score and text, and the order, order
 * line and product it refers to.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class Comment extends ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String orderId;
	public long productId;
	public AuctionAddTime add_time;
	public int score;
	public int uid;
	public String headPic;
	public String nickname;
	public String content;
	public String orderDetailId;

}
