package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches a page by the class that the page manifest registers for the URL without its query.
 */
public class PageBackNativeEqual implements IPageBackEqual {

	@Override
	public boolean isEqual(String url, IPageContext pageContext) {
		if (pageContext == null || TextUtils.isEmpty(url)) {
			return false;
		}
		Class<?> page = PageBackUtil.findClassByScheme(url.split("\\?")[0]);
		return page != null && page == pageContext.getClass();
	}
}
