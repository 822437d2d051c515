package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the location information class.
 * 
 * 
 */
public final class LocationInfo extends InfoBase {

	/**
	 * Fields start as "" so string building never meets a null unless a setter is given one.
	 */
	private String latitude = "";
	private String longitude = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String area = "";

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	@Override
	public JSONArray toJsonArray() {
		return null;
	}

	/**
	 * Joins the two values with no separator: country "CN" and area "Haidian" give "CNHaidian". A
	 * null field appends the text "null".
	 */
	private String getCountryArea() {
		StringBuffer sb = new StringBuffer();
		sb.append(country);
		sb.append(area);
		return sb.toString();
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
	public void setLatitude(String latitude) {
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
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the country
	 */
	private String getCountry() {
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the province
	 */
	private String getProvince() {
		return province;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	private void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return the city
	 */
	private String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	private void setCity(String city) {
		this.city = city;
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
	public void setArea(String area) {
		this.area = area;
	}

}
