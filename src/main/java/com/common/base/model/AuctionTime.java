package com.common.base.model;

/**
 * A server time stamp, sent as an object holding milliseconds since the epoch.
 */
public class AuctionTime {
	public long time;
}
