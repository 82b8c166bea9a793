/*
 * Three orientation values: unspecified, landscape and portrait.
 */
package com.obratix.android.utils;

public enum Orientation {
	UNSPECIFIED, LANDSCAPE, PORTRAIT
}
