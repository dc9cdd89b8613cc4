/*
 * Holds the AJX URL prefixes and a fixed table, filled once in the static block, that maps certain
 * native page schemes to the AJX URL of the page that stands in for them.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {
	private static Map<String, String> schemeMap = new HashMap<String, String>();
	public  static final String AJX_SCHEME                = "yueyueyyd://ajx?path=";
	public  static final String AJX_SCHEME_PAGEID         = "yueyueyyd://ajx?pageid=";
	public  static final String AJX_SCHEME_HEAD           = "yueyueyyd://ajx?";
	public  static final String CAR_SELECT                = "yueyueyyd://drive/vehicleSelect";
	public  static final String FEEDBACK_LOCATION         = "yueyueyyd://feedback/location";
	public  static final String QR_SCAN                   = "yueyueyyd://qrscan/mainView";
	static {
		schemeMap.put(PageBackScheme.CAR_SELECT, PageBackScheme.AJX_SCHEME +
				URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
		schemeMap.put(PageBackScheme.FEEDBACK_LOCATION, PageBackScheme.AJX_SCHEME +
				URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
	}
	@Nullable
	public static String getAjxSchemeByNativeScheme(String scheme) {
		if(scheme == null){
			return null;
		}
		return schemeMap.get(scheme);
	}
}
