/*
 * Read-only holder for one call record. All seven fields are set once in the constructor and only
 * read back through getters, so changing a record means building a new instance.
 */
package com.ralnodor.bean;

/**
 * One call record of called.db; title is the time ("HH:mm") and riqi the date ("MM/dd").
 */
public class CalledEntity {

	private int id;
	private String title;
	private String cid;
	private String name;
	private String orgname;
	private int type;
	private String riqi;

	public CalledEntity(int id, String title, String cid, String name, String orgname, int type, String riqi) {
		this.id = id;
		this.title = title;
		this.cid = cid;
		this.name = name;
		this.orgname = orgname;
		this.type = type;
		this.riqi = riqi;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getOrgname() {
		return orgname;
	}

	public int getType() {
		return type;
	}

	public String getRiqi() {
		return riqi;
	}
}
