/*
 * Stand-in for xUtils 2's BitmapLoadFrom (see BitmapUtils): where a picture came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
