package com.testin.agent.entry;

/**
 * Entity Class.
 * 
 */
public final class GeoInfo {

	/**
	 * Unlike the InfoBase classes, fields here start as null and there is no JSON form.
	 */
	private String latitude;
	private String longitude;
	private String countryName;
	private String countryCode;
	private String area;

	public GeoInfo() {
		super();
	}

	/**
	 * Private, so outside code can only use the no-argument constructor, which leaves every field
	 * null. Parameter names are kept as spelled.
	 */
	private GeoInfo(String latitude, String longitude, String contryName,
			String contryCode, String area) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.countryName = contryName;
		this.countryCode = contryCode;
		this.area = area;
	}

	/**
	 * @return the latitude
	 */
	private String getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	private void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	private String getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	private void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the countryName
	 */
	private String getCountryName() {
		return countryName;
	}

	/**
	 * @param contryName
	 *            the countryName to set
	 */
	private void setCountryName(String contryName) {
		this.countryName = contryName;
	}

	/**
	 * @return the countryCode
	 */
	private String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param contryCode
	 *            the countryCode to set
	 */
	private void setCountryCode(String contryCode) {
		this.countryCode = contryCode;
	}

	/**
	 * @return the area
	 */
	private String getArea() {
		return area;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	private void setArea(String area) {
		this.area = area;
	}

}
