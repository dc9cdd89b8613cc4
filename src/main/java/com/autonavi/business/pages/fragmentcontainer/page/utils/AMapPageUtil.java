package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;

import java.util.ArrayList;

/**
 * Holds the app's one stack of open pages, bottom first, top last. The app adds its first page;
 * Page adds and removes the rest.
 */
public class AMapPageUtil {
	private static final ArrayList<IPageController> pagesStacks = new ArrayList<IPageController>();

	public static ArrayList<IPageController> getPagesStacks() {
		return pagesStacks;
	}
}
