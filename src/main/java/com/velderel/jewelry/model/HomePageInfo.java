/*
 * Groups home page data: focus slides, a nested HomePageBody, three ad lists and three WorksInfo
 * lists, all public and null until set.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;
import com.common.trade.model.WorksInfo;

import java.util.List;

/**
 * 
 * 首页信息
 * 
 */
public class HomePageInfo extends ModelBase {
	
	public List<HomePageSlideInfo> focusPictures; //焦点图;;
	
	/**
	 * The body carries its own adPictures list, separate from the adPictures field below.
	 */
	public HomePageBody body;
	
	public List<HomePageAdPictures> adPictures;//店铺;
	public List<HomePageAdPictures> adPictures2;//焦点图下方推荐位1广告;
	public List<HomePageAdPictures> adPictures3;//推荐位2广告;
	
	public List<WorksInfo> masterworks; //大师作品;
	public List<WorksInfo> newworks; //新人作品;
	public List<WorksInfo> works; //全部作品;
	
}
