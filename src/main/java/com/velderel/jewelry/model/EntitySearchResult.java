/*
 * A Serializable ModelBase subtype with no fields of its own.
 */
package com.velderel.jewelry.model;

import com.common.base.db.ModelBase;

import java.io.Serializable;

public class EntitySearchResult extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
}
