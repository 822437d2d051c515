package com.weather.util;

/**
 * One day of weather as the queries fill it; every text starts empty, so a failed query still
 * gives readable fields.
 */
public class WeatherForm {
	/**
	 * The setters keep whatever they get, null included, so the empty start holds only for fields
	 * no query sets.
	 */
	private String name = "";
	private String ddate = "";
	private String temp = "";
	private String weather = "";
	private String week = "";
	private String wind = "";
	private String pm = "";
	private String imgID = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDdate(String ddate) {
		this.ddate = ddate;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getPM() {
		return pm;
	}

	public void setPM(String pm) {
		this.pm = pm;
	}

	public void setImgID(String imgID) {
		this.imgID = imgID;
	}
}
