/*
 * Serializable address record that, unlike most models here, does not extend ModelBase.
 */
package com.velderel.jewelry.model;

import java.io.Serializable;

public class MyAddressInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int uid;
	public String name;
	public String mobile;
	public String address;
	public String zipcode;
	public int isdefault;//是否是默认地址;1：是；2，否;
	public String add_time;
	
}
