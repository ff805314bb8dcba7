/*
 * Holds one auction entry as public fields, with no methods.
 */
package com.common.base.model;

/**
 * 竞价信息公共Model
 */
public class AuctionMaxEntity {

    public String code;
    public String message;
    public long id;
    /**
     * serverError sits beside code and message as a separate string field.
     */
    public String  serverError;

    public int type;
    public String title;// 标题
    // 图片
    public String pic;

    public float cashMoney;

    public float bidMoney;
    public float defaultPrice;
    public float miniPrice;


    public int uid;

    public AuctionTime add_time;

    public String auctionStartTime;  //..竞拍开始时间 ,
    public String auctionStopTime;  //..竞拍结束时间 ,
    public String auctionSnagTime;  //..抢购开始时间 ,
    public String auctionPayTime;   // ..支付截至时间"


    public float stepPrice;  //..步进价格,


    public String stop;
    /**
     * isStop starts false. Nothing here links it to the separate stop string.
     */
    public boolean isStop = false;  //是否是竞价停止

    //竞拍相关属性
    public int muchSecond;
    public int bendiMuchSecond;  //..本地动态倒计时秒 (根据muchSecond,本地转换秒),

    //其它
    public long productId;  //..竞拍时的具体产品id,
}
