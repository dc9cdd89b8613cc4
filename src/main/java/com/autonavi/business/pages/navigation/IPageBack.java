package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * Goes back through the page stack to the page that a URL names, an ajx or a native page.
 */
public interface IPageBack {
	boolean back(List<String> urls, IPageContext pageContext);

	boolean backBefore(List<String> urls, IPageContext pageContext);

	boolean back(List<String> urls, IPageContext pageContext, Page.ResultType resultType, PageBundle result);

	boolean backBefore(List<String> urls, IPageContext pageContext, Page.ResultType resultType, PageBundle result);

	boolean backAndStart(List<String> urls, IPageContext pageContext, Page.ResultType resultType,
			PageBundle result, String startUrl);

	boolean backBeforeAndStart(List<String> urls, IPageContext pageContext, Page.ResultType resultType,
			PageBundle result, String startUrl);
}
