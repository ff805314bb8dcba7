/*
 * Keeps one shared AuctionModel that is created on the first getInstance call, so a finalPrice set
 * anywhere is seen by every later caller.
 */
package com.common.base.model;

// 拍卖时,最终的成交价
public class AuctionModel {

    private static AuctionModel auctionModel;
    public float finalPrice; // 最终拍卖成交的价格

    private AuctionModel() {

    }

    public static AuctionModel getInstance() {
        if (auctionModel == null)
            auctionModel = new AuctionModel();
        return auctionModel;
    }
}
