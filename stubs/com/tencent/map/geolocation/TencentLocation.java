// Stand-in for the location SDK's fix (com.tencent.map.geolocation.TencentLocation): a position
// from Android's LocationManager with the address that Android's Geocoder gives for it.
package com.tencent.map.geolocation;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public final class TencentLocation {
	public static final int ERROR_OK = 0;

	private final Address mAddress;

	TencentLocation(Address address) {
		mAddress = address;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getName() {
		return mAddress == null ? "" : text(mAddress.getFeatureName());
	}

	public String getAddress() {
		return mAddress == null ? "" : text(mAddress.getAddressLine(0));
	}

	public String getProvince() {
		return mAddress == null ? "" : text(mAddress.getAdminArea());
	}

	public String getCity() {
		return mAddress == null ? "" : text(mAddress.getLocality());
	}

	public String getDistrict() {
		return mAddress == null ? "" : text(mAddress.getSubLocality());
	}

	/** Android's address has no town. */
	public String getTown() {
		return "";
	}

	/** Android's address has no village. */
	public String getVillage() {
		return "";
	}

	public String getStreet() {
		return mAddress == null ? "" : text(mAddress.getThoroughfare());
	}

	public List<TencentPoi> getPoiList() {
		return new ArrayList<TencentPoi>();
	}
}
