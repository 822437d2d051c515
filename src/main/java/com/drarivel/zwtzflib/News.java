package com.drarivel.zwtzflib;

/**
 * One row of a sub-column list (the LanMu* screens).
 */
public class News {
	private String date;
	private String jianjie;
	private String title;
	private String subLanmuName;
	private int lanMuBianHao;

	public void setDate(String date) {
		this.date = date;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubLanmuName() {
		return subLanmuName;
	}

	public void setSubLanmuName(String subLanmuName) {
		this.subLanmuName = subLanmuName;
	}

	/**
	 * Gives 0, and getSubLanmuName null, until set.
	 */
	public int getLanMuBianHao() {
		return lanMuBianHao;
	}

	public void setLanMuBianHao(int lanMuBianHao) {
		this.lanMuBianHao = lanMuBianHao;
	}
}
