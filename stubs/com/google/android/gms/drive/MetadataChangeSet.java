/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves: the metadata of a new file. The stand-in's folder keeps a
 * file under its title; a local file has no mime type (its title ends in its type) and no star.
 */
package com.google.android.gms.drive;

public class MetadataChangeSet {
	final String mTitle;

	MetadataChangeSet(String title) {
		mTitle = title;
	}

	public static class Builder {
		private String mTitle;

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			return this;
		}

		public Builder setStarred(boolean starred) {
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(mTitle);
		}
	}
}
