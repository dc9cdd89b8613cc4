/*
 * Decides whether a page is the one named by an AJX back URL: it pulls the path= and pageid=
 * values from the query after AJX_SCHEME_HEAD, URL-decodes them, and lets
 * PageBackUtil.isAjx3PageEqual compare them with the page.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

public class PageBackAjx3Equal implements IPageBackEqual{

	@Override
	public boolean isEqual(String url, IPageContext pageContext) {
		if (pageContext == null || TextUtils.isEmpty(url)) {
			return false;
		}
		String path = null;
		String pageId = null;
		boolean isAjx = url.startsWith(PageBackScheme.AJX_SCHEME_HEAD);
		// A URL without the head leaves both values null, so the comparison returns false.
		if (isAjx && url.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
			String query = url.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
			if (query == null) {
				return false;
			}
			String[] params = query.split("&");
			if (params == null || params.length <= 0) {
				return false;
			}
			// No break: if a key repeats, the last occurrence wins, e.g. path=a&path=b yields b.
			for (String param : params) {
				if (param.startsWith("path=")) {
					path = param.substring(5);
				} else if (param.startsWith("pageid=")) {
					pageId = param.substring(7);
				}
			}
		}
		if (!TextUtils.isEmpty(path)) {
			path = URLDecoder.decode(path);
		}
		if (!TextUtils.isEmpty(pageId)) {
			pageId = URLDecoder.decode(pageId);
		}
		return PageBackUtil.isAjx3PageEqual(pageContext, path, pageId);
	}

}
