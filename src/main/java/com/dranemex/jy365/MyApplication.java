/*
 * Sets up the image loader once per process, then starts listening for location fixes as soon as
 * the app is created. Every fix goes through onLocationChanged, whether it is the cached last one
 * or a fresh update. That method reverse-geocodes the fix and writes the province and city to
 * shared preferences only when the city differs from the stored MyCity, and it also raises the
 * MyLocation flag. Updates are delivered on the main looper, so the geocoding runs on the main
 * thread.
 */
package com.dranemex.jy365;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Locale;

/**
 * 应用：初始化图片加载，定位当前城市，保存选中的省市
 */
public class MyApplication extends Application implements LocationListener {

	/** 主界面要显示的页签 */
	public static int itemNum;

	private boolean seclect;
	private String provinceId;
	private String cityId;
	private String address;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is initialised here with default settings, once and before any activity
		// uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startLocation();
	}

	/** 定位：先用最近一次的位置，再等一次新位置 */
	private void startLocation() {
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) returns only enabled providers. Each one first replays its last
			// known fix, then registers for updates at most every 60000 ms and 1000 m of movement,
			// delivered on the main looper.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				manager.requestLocationUpdates(provider, 60000, 1000, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** 定位到的省市存为 MyProvince、MyCity，MyLocation 置为 true 以便首页提示切换 */
	@Override
	public void onLocationChanged(Location location) {
		try {
			// Asks for at most one address in the Chinese locale. An empty list or a missing
			// locality leaves preferences untouched.
			List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
				Address place = list.get(0);
				// Comparing with the stored MyCity stops repeated fixes in the same city from
				// setting MyLocation again. For example, a fix from another district of the stored
				// city writes nothing.
				if (!place.getLocality().equals(SharedPreferencesUtils.getString(this, "MyCity", ""))) {
					SharedPreferencesUtils.saveString(this, "MyProvince", place.getAdminArea());
					SharedPreferencesUtils.saveString(this, "MyCity", place.getLocality());
					SharedPreferencesUtils.saveBoolean(this, "MyLocation", true);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a geocoder I/O error, is only logged, and the next update tries
			// again.
			e.printStackTrace();
		}
	}

	/**
	 * The remaining LocationListener callbacks exist only to satisfy the interface and do nothing.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public boolean isSeclect() {
		return seclect;
	}

	public void setSeclect(boolean seclect) {
		this.seclect = seclect;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
