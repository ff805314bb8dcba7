/*
 * Holds the server endpoint paths and a few fixed strings as public static final constants, so
 * request code can name an endpoint instead of spelling out its path. Most values are relative
 * paths such as "member/login", with no host and no leading slash. Commit and GOODS_LIST begin
 * with "/", and SHARE_URL is a full address, so joining these to a base gives a different shape
 * than joining the relative ones. COMMENT and COMMENT_LIST hold the same path, so changing one
 * leaves the other as it was. Each value is a compile-time constant String, so Java copies it into
 * every class that reads it, and a changed value takes effect there only after those classes are
 * recompiled.
 */
package com.common.base.service;

/**
 * 服务器路径常量
 */
public class BaseServerConfig {

	 // 上传文件———外网地址
	public final static String Commit = "/learnEasy/appAccess/member/appUploadPicToCloud?visitParameter=appFile";

	/**
	 * FALSE is text, not a boolean, so it can only be matched with String.equals against the exact
	 * lowercase word; it never equals Boolean.FALSE, and a value such as "False" will not match.
	 */
	public final static String FALSE = "false";
	/**
	 * SUCCESS is the exact lowercase word, so a comparison with equals fails for any other case or
	 * for surrounding spaces.
	 */
	public final static String SUCCESS = "success";

	
	//分享的地址
	public final static String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened";

	// 首页轮播图片路径
	public final static String HOME_INDEX = "home/index";
	// 获取短信验证码
	public final static String GET_CODE = "public/getcode";
	// 用户注册
	public final static String REGISTER = "member/register";
	// 登录密码修改
	public final static String PWD_UPDATE = "member/update";
	// 登录
	public final static String LOGIN = "member/login";
	// 修改个人资料
	public final static String MY_ZILIAO = "member/updateinfo";
	// 修改个人头像
	public final static String MY_PIC = "member/head";
	// 第三方登录
	public final static String OAUTH_LOGIN = "member/memeberOauth";
	// 企业资质
	public final static String QI_YE_ZI_ZHI = "member/companyAptitude";
	// 退出登录
	public final static String EXIT_LOGIN = "member/logout";
	//设计师
	public final static String DESIGNER = "member/designer";
	//设计师列表
	public final static String DESIGNER_LIST = "product/designer";
	//设计师详情
	public final static String DESIGNER_DETAIL = "member/detail";
	//设计师作品修改
	public final static String WORKS_DESIGNER_UPDATE = "product/edit";
	//删除设计师作品
	public final static String DELETE_DESIGNER_WORKS = "product/del";
	// 添加地址
	public final static String ADD_ADDRESS = "address/add";
	// 修改地址
	public final static String CHANGE_ADDRESS = "address/update";
	// 删除地址
	public final static String DELETE_ADDRESS = "address/del";
	// 地址列表
	public final static String GET_ADDRESS = "address/index";
	// 收藏
	public final static String ADD_COLLECTION = "collection/add";
	// 取消收藏
	public final static String DELETE_COLLECTION = "collection/del";
	// 收藏列表
	public final static String COLLECTION_LIST = "collection/index";
	//点赞
	public final static String PRAISE_WORKS = "product/praise";
	//优惠卷列表
	public final static String MY_COUPON = "discountCoupon/myCoupon";
	// 产品列表
	public final static String PRODUCT = "product/index";
	//现金提现
	public final static String CASH_MONEY_GET = "member/obtainCashMoney";
	//提现
	public final static String TIXIAN = "member/advance";
	//提交作品信息
	public final static String SUBMIT_WORKSINFO = "product/sub";
	// 分类搜索
	public final static String GetClassifySearch = "product/search";
	//获取我竞拍的数据
	public final static String AUCTION_MY_WORKS = "productAuction/myPatToAuctionList";
	//拍卖专场即将开始
	public final static String ACUTION_COMING = "productAuction/index";
	//拍卖专场已经开始/detail
	public final static String ACUTION_ONGOING = "productAuction/detail";
	//加购物车
	public final static String ADD_CART = "cart/add";
	//购物车列表
	public final static String SHOPPING_CART_LIST = "cart/index";
	//清空购物车
	public final static String DEL_FORMCAR = "cart/del";
	// 产品详情
	public static final String PRODUCT_DETAIL = "product/detail";
	//web版支付宝
	public static final String URL_ZHIFUBAO = "public/alipay";
	//微信支付
	public static final String WEI_XIN_PAY = "weChat/weChatPay";
	//鲜花支付
	public static final String URL_FLOWER =  "public/payrecord";
	//下单
	public static final String ORDER_ADD = "order/add";
	//拍卖下单
	public static final String AUCTION_ORDER_ADD = "order/auctionCreateOrderInfo";
	//商家订单
	public static final String GOODS_LIST = "/order/merchantOrderInfo";
	
	//拍卖竞拍
	public static final String AUCTION_BID = "productAuction/clientBidMoney";
	//拍卖最高价
	public static final String AUCTION_MAXMONEY = "productAuction/clientObtainMaxMoneyAndTime";
	//拍卖----反拍
	public static final String AUCTION_FAN_MAXMONEY = "productAuction/clientBackhandBidMinMoneyAndTime";
	//拍卖----反拍竞拍
	public static final String AUCTION_FAN_PAI_BID = "productAuction/clientBackhandBidMoney";

	// 订单列表数据
	public final static String ORDER_LIST = "order/index";
	// 删除已评论订单
	public final static String ORDER_DEL = "order/del";
	//常见问题列表
	public final static String HELP = "member/help";
	//文章和消息
	public final static String ZIXUN = "article/index";
	//文章的详情
	public static final String DETAILZIXUN = "article/detail";
	//评论
	public static final String COMMENT = "comment/index";
	//评论列表
	public static final String COMMENT_LIST = "comment/index";
	//评论
	public static final String COMMIT_COMMENT = "comment/add";

	//现金账户的提现
	public final static String COMMIT_CASH_MONEY = "public/cashMoney";
	//申请成为设计师
	public final static String MY_USER_TYPE_UPDATE = "member/memberUpgradeApplicationLetter";
	//检查手机号
	public final static String CHECK_PHONE = "member/check";

	//提交图片的地址
	public static final String COMMIT_PIC = "member/sub";

	//企业列表
	public static final String COMPANY_LIST = "member/company";

	//企业详情
	public static final String COMPANY_DETAILS = "member/companyDetail";

	// 判断是否有新版APP
	public static final String UPDATE_APP_VERSION = "appVersion/newAppVersion";

	//查看我的积分
	public static final String MY_SCORE = "member/obtainMyPointsValue";

	//订单确认发货
	public static final String ORDER_CONFIRM_FA_HUO = "order/updateOrderDetailStatus";

	//订单确认收货
	public static final String ORDER_CONFIRM_SHOU_HUO = "order/affirmReceiveGoods";

	//取消支付
	public static final String CANCEL_BUY_FLOWER = "public/paycancel";
	//取消提现
	public static final String CANCEL_COMMIT_CASHMONEY = "public/cashcancel";


	//参赛作品提交
	public static final String MATCH_WORKS_ADD = "contestProduct/add";
	//拍卖作品提交
	public static final String AUCTION_ADD_WORK = "productAuction/add";
	//确认参加比赛
	public static final String MATCH_ENROLL = "contestUser/add";

	//比赛列表
	public static final String MATCH = "contest/index";
	//我的比赛列表
	public static final String MY_MATCH = "contest/my";
	//比赛的详情
	public static final String MATCH_DETAIL = "contest/detail";

}
