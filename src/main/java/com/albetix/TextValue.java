/*
 * Pairs an identifier with a text and pushes that text into a TextEnt through setTextatrib; mId
 * starts null and mValue starts empty.
 */
package com.albetix;

public class TextValue {

	/* gml:id of the NAS feature */
	private String mId = null;
	/* text content */
	private String mValue = "";

	public TextValue() {
	}

	public String getId() {
		return mId;
	}

	public void setId(String aId) {
		this.mId = aId;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String aValue) {
		this.mValue = aValue;
	}

	/** Gives the matching text entity this value; te is null when none matched. */
	public void setTextatrib(TextEnt te) {
		if (te != null)
			te.setmText(mValue);
	}
}
