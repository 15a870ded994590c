/*
 * Pairs a Bitmap with the index of its target view. The index is a boxed Integer, so unboxing it
 * without a null check throws NullPointerException.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

import android.graphics.Bitmap;

/**
 * A downloaded picture and the position of the view it belongs to (null when there is only one).
 */
public class FacilityAttVO {

	private Integer position;
	private Bitmap bitmap;

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
