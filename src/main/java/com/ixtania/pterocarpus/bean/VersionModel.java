/*
 * Plain holder filled from the server's JSON keys versionCode, versionName and url, and read only
 * through its getters.
 */
package com.ixtania.pterocarpus.bean;

/**
 * Response of Engine.checkVersion: the newest version of the app and where to download it.
 */
public class VersionModel {

	private int versionCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
