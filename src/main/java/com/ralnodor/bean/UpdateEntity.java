package com.ralnodor.bean;

/**
 * An update reply: result, the new version and where to get it.
 */
public class UpdateEntity {

	private String result;
	private String version;
	private String path;

	public UpdateEntity(String result, String version, String path) {
		this.result = result;
		this.version = version;
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}
}
