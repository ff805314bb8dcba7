package com.common.base.db;

/**
 * One slide of a rotating picture bar (ADViewPagerUtil): its picture path and, when it leads
 * somewhere, its title and link.
 */
public class ADbarInfo extends ModelBase {
	public int id;
	public String pic;
	public String title;
	public String link;
}
