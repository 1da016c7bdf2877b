/*
 * Holds one ad's fields as plain strings, set while the ad list is parsed. The package name is
 * what the ad screen checks for installation and links to in the market, and the banner URL is
 * what LionsAdapter downloads.
 */
package com.quarivik.ads;

/**
 * One ad of the list, filled by LionsInterstitalAd.xmlParse.
 */
public class AdApp {
	private String guid;
	private String title;
	private String description;
	private String packageName;
	private String bannerURl;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getBannerURl() {
		return bannerURl;
	}

	public void setBannerURl(String bannerURl) {
		this.bannerURl = bannerURl;
	}
}
