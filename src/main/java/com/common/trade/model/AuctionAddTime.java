package com.common.trade.model;

import java.io.Serializable;

/**
 * A server time stamp, sent as an object holding milliseconds since the epoch.
 */
public class AuctionAddTime implements Serializable {

	private static final long serialVersionUID = 1L;

	public long time;
}
