/*
 * Single-method callback that GifOverlayIcon's show overload runs when the overlay icon is
 * clicked.
 */
package com.ixvotec.base.util;

public interface ClickCallback {
	public void OnClick();
}
