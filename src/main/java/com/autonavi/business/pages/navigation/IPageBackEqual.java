package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * Tells whether a page is the one that a URL names.
 */
public interface IPageBackEqual {
	boolean isEqual(String url, IPageContext pageContext);
}
