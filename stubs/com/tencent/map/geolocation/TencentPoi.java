// Stand-in for the location SDK's point of interest (com.tencent.map.geolocation.TencentPoi):
// Android's location services give none, so TencentLocation.getPoiList() is always empty.
package com.tencent.map.geolocation;

public interface TencentPoi {

	String getName();

	String getAddress();

	String getCatalog();

	double getDistance();

	double getLatitude();

	double getLongitude();
}
