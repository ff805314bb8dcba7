package com.common.login.model;

import android.graphics.Bitmap;

/**
 * A photo picked for an application: its saved file path and the bitmap shown in the grid.
 */
public class RegisterPicEntity {
	public String id;
	public String companyId;
	public String pics;
	public Bitmap mBitmap;
}
