/*
 * Holds the key names used when reading fields from the promotion JSON.
 */
package com.dorvofen.phunpromo;

class JsonValues {

	/* JSON names */
	protected static final String information = "information";
	protected static final String appInfo = "appInfo";
	protected static final String companyLogoUrl = "companyLogoUrl";
	protected static final String publisherLogoUrl = "dorvofenLogoUrl";
	protected static final String shareKit = "sharekit";
    protected static final String publisherInfo = "dorvofenInfo";
}
