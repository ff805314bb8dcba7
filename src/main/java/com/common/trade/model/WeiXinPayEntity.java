/*
 * Serializable model with two public string fields, entity and packageValue, and no behaviour
 * beyond ModelBase.
 */
package com.common.trade.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class WeiXinPayEntity extends ModelBase implements Serializable{

	private static final long serialVersionUID = 1L;
 public String entity;
 public  String packageValue;

}
