/*
 * Opens pages and records a result; Page implements both on AMapPageUtil's shared page stack.
 */
package com.autonavi.foundation.common;

public interface IPageContext {
	void setResult(Page.ResultType resultType, PageBundle result);

	void startPage(Class<?> page, PageBundle bundle);

	void startPageForResult(Class<?> page, PageBundle bundle, int requestCode);
}
