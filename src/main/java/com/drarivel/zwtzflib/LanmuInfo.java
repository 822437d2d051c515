/*
 * Holds one column record's id, directory, display name, link address, uuid and external-link
 * flag, and treats two records as the same only when their uuids match.
 */
package com.drarivel.zwtzflib;

public class LanmuInfo {
	private String lanmuid;// 栏目id
	private String lanmudir;// 栏目
	private String lanmuCnname;// 栏目中文名称
	private String lanmuurl;// 栏目链接地址
	private String uuid;// uuid
	private int useurl;// 是否使用外部链接0不使用1使用

	public String getLanmuid() {
		return lanmuid;
	}

	public void setLanmuid(String lanmuid) {
		this.lanmuid = lanmuid;
	}

	public String getLanmudir() {
		return lanmudir;
	}

	public void setLanmudir(String lanmudir) {
		this.lanmudir = lanmudir;
	}

	public String getLanmuCnname() {
		return lanmuCnname;
	}

	public void setLanmuCnname(String lanmuCnname) {
		this.lanmuCnname = lanmuCnname;
	}

	public String getLanmuurl() {
		return lanmuurl;
	}

	public void setLanmuurl(String lanmuurl) {
		this.lanmuurl = lanmuurl;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getUseurl() {
		return useurl;
	}

	/**
	 * The value is stored as given, with no check that it is 0 or 1.
	 */
	public void setUseurl(int useurl) {
		this.useurl = useurl;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only uuid feeds the hash, matching equals, so changing uuid while the record sits in a
		// hash set or map key makes it unreachable.
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class comparison keeps subclass instances unequal to this class even with the
		// same uuid.
		if (getClass() != obj.getClass())
			return false;
		LanmuInfo other = (LanmuInfo) obj;
		// Two records whose uuids are both null compare equal.
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

}
