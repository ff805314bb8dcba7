/*
 * Stand-in for xUtils 2's BitmapDisplayConfig (see BitmapUtils): handed to the callback as is.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
