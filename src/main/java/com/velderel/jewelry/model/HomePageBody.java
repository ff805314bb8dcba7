/*
 * Serializable holder pairing ad pictures with product entries; both lists stay null until
 * assigned.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;
import java.util.List;

public class HomePageBody extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<HomePageAdPictures> adPictures;
	public List<HomePageProduces> products;
}
