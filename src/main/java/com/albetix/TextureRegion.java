/*
 * Converts a pixel rectangle in a texture to normalized u/v bounds, e.g. x 64, width 64 on a
 * 256-wide texture gives u1 0.25, u2 0.5.
 */
package com.albetix;

class TextureRegion {
	public float u1;
	public float v1;
	public float u2;
	public float v2;

	public TextureRegion(float texwidth, float texheight, float srcx, float srcy, float srcwidth,
			float srcheight) {
		this.u1 = srcx / texwidth;
		this.v1 = srcy / texheight;
		this.u2 = this.u1 + srcwidth / texwidth;
		this.v2 = this.v1 + srcheight / texheight;
	}

}
