/*
 * Finds a page on the current page stack with a matcher and asks the calling page to return either
 * to the match itself (backTo) or to the page beneath it (backBefore), optionally setting a result
 * on the page being left. Both scan from the top of the stack downward and stop at the first fit.
 * isAjx3PageEqual and getAjxPath hold the AJX URL rules that PageBackAjx3Equal and PageBackImpl
 * share.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {
	private static final String TAG = "PageBackImpl";

	/**
	 * Looks the scheme up in the IPageManifest service and logs an error when no page class is
	 * registered; the null is still returned.
	 */
	public static final Class<?> findClassByScheme(String pageSchema) {
		Class<?> page = AMapServiceManager.getService(IPageManifest.class).getPage(pageSchema);
		if (page == null) {
			Logs.e(TAG, "不存在Action为：" + pageSchema + "的Page");
		}
		return page;
	}
	
	/**
	 * Returns false for an empty url, null context, missing stack or no match; a null matcher
	 * matches nothing. If the top page itself matches, stepIndex is 1 and no page lies above it,
	 * so no result is set.
	 */
	public static boolean backTo(IPageContext pageContext, String url,
			Page.ResultType resultType, PageBundle result, IPageBackEqual equal) {
		if (TextUtils.isEmpty(url) || pageContext == null) {
			return false;
		}
		ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
		if (pagesStacks == null) {
			return false;
		}
		Class<?> backToClass = null;
		// page directly above the matched one; it receives the result
		IPageContext backToPageContext = null ;
		int stepIndex = 0 ;
		for (int i = pagesStacks.size() - 1; i >= 0; i--) {
			stepIndex++ ;
			// Every stack entry is cast to MvpHost, so a controller of another type throws a
			// ClassCastException here.
			MvpHost page = (MvpHost) pagesStacks.get(i);
			IPageContext pc = page.getPageContext();

			boolean isEqual = false;
			if(equal!=null){
				isEqual = equal.isEqual(url, pc);
			}
			if(isEqual){
				backToClass = pc.getClass();
				break;
			}
			backToPageContext = pc ;			
		}

		boolean isReturn = false;
		if (backToClass != null) {
			if (resultType != null && backToPageContext!= null ) {
				backToPageContext.setResult(resultType, result);
			}
			PageBundle bundle = new PageBundle();
			bundle.setFlags(4, stepIndex);
			pageContext.startPage(backToClass, bundle);
			isReturn = true;
		}
		return isReturn;
	}

	/**
	 * backToPageContext is updated before the test, so on a match it is the matched page, which
	 * receives the result, while the target is the page below it.
	 */
	public static boolean backBefore(IPageContext pageContext, String url,
			Page.ResultType resultType, PageBundle result, IPageBackEqual equal) {
		if (TextUtils.isEmpty(url) || pageContext == null) {
			return false;
		}
		ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
		if (pagesStacks == null) {
			return false;
		}
		Class<?> backToClass = null;
		IPageContext backToPageContext = null ;
		int stepIndex = 0 ;
		for (int i = pagesStacks.size() - 1; i >= 0; i--) {
			stepIndex++ ;
			MvpHost page = (MvpHost) pagesStacks.get(i);
			IPageContext pc = page.getPageContext();
			backToPageContext = pc ;
			
			boolean isEqual = false;
			if(equal!=null){
				isEqual = equal.isEqual(url, pc);
			}
			
			if (isEqual ) {
				// A match at index 0, the bottom, has nothing below it, so the call returns false.
				if (i > 0) {
					// go back to the page below the matched one
					stepIndex++;
					page = (MvpHost) pagesStacks.get(i - 1);
					pc = page.getPageContext();
					backToClass = pc.getClass();
					break;
				}
			}
		}

		boolean isReturn = false;
		if (backToClass != null) {
			if (backToPageContext != null && resultType != null ) {
				backToPageContext.setResult(resultType, result);
			}
			PageBundle bundle = new PageBundle();
			bundle.setFlags(4, stepIndex);
			Logs.d("AmapPage", "startPage index=" + stepIndex);
			pageContext.startPage(backToClass, bundle);
			isReturn = true;
		}
		return isReturn;
	}
	
	/**
	 * Compares only with Ajx3PageInterface pages: when both path and pageId are given both must
	 * match, when one is given only it is compared, and when neither is given the result is false.
	 */
	final static boolean isAjx3PageEqual(@NonNull IPageContext pageContext, String path, String pageId) {
		boolean ret = false;
		boolean isAjx = pageContext instanceof Ajx3PageInterface;
		if (isAjx) {
			Ajx3PageInterface ajx3 = (Ajx3PageInterface) pageContext;
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageId)) {
				ret = pageId.equals(ajx3.getAjxPageId()) && path.equals(ajx3.getAjx3Url());
			} else if (!TextUtils.isEmpty(pageId) && TextUtils.isEmpty(path)) {
				ret = pageId.equals(ajx3.getAjxPageId());
			} else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId)) {
				ret = path.equals(ajx3.getAjx3Url());
			}

		}
		return ret;
	}
	
	/**
	 * Returns the decoded value of the first path= parameter of an AJX URL, or null for null,
	 * non-AJX or path-less URLs; e.g. AJX_SCHEME_HEAD + path=a%2Fb&data=x gives a/b.
	 */
	static String getAjxPath(String url) {
		String path = null;
		if(url == null ){
			return null;
		}
		boolean isAjx = url.startsWith(PageBackScheme.AJX_SCHEME_HEAD);
		if (isAjx && url.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
			String query = url.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
			if (query == null) {
				return null;
			}
			String[] params = query.split("&");
			if (params == null || params.length <= 0) {
				return null;
			}
			for (String param : params) {
				if (param.startsWith("path=")) {
					path = param.substring(5);
					break;
				}
			}
		}
		if (!TextUtils.isEmpty(path)) {
			path = URLDecoder.decode(path);
		}
		return path ;
	}
}
