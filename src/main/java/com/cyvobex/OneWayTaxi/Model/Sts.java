/*
 * Holder for a name, a cid and a boolean flag; cid can be set but has no getter.
 */
package com.cyvobex.OneWayTaxi.Model;

public class Sts {
	private String cid, name;
	private boolean csts;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getCsts() {
		return csts;
	}

	public void setCsts(boolean csts) {
		this.csts = csts;
	}
}
