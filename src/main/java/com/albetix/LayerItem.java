/*
 * Describes one drawing layer: its name, visibility, lock state, color and a focus flag, with
 * plain getters and setters. It is Serializable, so its fields are written as they stand. mIsFocus
 * is not set by the constructor and starts false.
 */
package com.albetix;

import java.io.Serializable;

public class LayerItem implements Serializable {

	/**
	 * Fixed value for Java serialization; changing it makes layers serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/* layer name, also the key to relink entities after loading */
	private String mLayerName;
	private boolean mVisible = true;
	private boolean mLock = false;
	/* ARGB color, 0 = not set */
	private int mColor = 0;
	/* layer that becomes the active layer */
	private boolean mIsFocus = false;

	public LayerItem(String aName, boolean aVisible, boolean aLock, int aColor) {
		this.mLayerName = aName;
		this.mVisible = aVisible;
		this.mLock = aLock;
		this.mColor = aColor;
	}

	public String getLayerName() {
		return mLayerName;
	}

	public void setLayerName(String aName) {
		this.mLayerName = aName;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean aVisible) {
		this.mVisible = aVisible;
	}

	public boolean isLock() {
		return mLock;
	}

	public void setLock(boolean aLock) {
		this.mLock = aLock;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int aColor) {
		this.mColor = aColor;
	}

	/** Color without alpha, as LineStyle.getColorRGB */
	public int getColorRGB() {
		// The mask drops the alpha byte: 0xFF336699 gives 0x336699.
		return mColor & 0x00FFFFFF;
	}

	public boolean getmIsFocus() {
		return mIsFocus;
	}

	public void setmIsFocus(boolean aIsFocus) {
		this.mIsFocus = aIsFocus;
	}
}
