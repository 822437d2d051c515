/*
 * Declares the four weather lookups, each keyed by a city identifier and returning an array of
 * WeatherForm results.
 */
package com.weather.util;

public interface WeatherQueryManage {
	
	public WeatherForm[] weatherquery(String cityId);

	public WeatherForm[] todaypmquery(String cityPinyin);

	public WeatherForm[] weathertodayquery(String cityid);
	
	public WeatherForm[] weatherqueryxml(String cityid);
	
}
