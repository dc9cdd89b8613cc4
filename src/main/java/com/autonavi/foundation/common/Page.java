package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;

import java.util.ArrayList;

/**
 * The base class of every page. It opens pages on top of AMapPageUtil's stack, and goes back
 * through it when a bundle's flags are 4.
 */
public class Page implements IPageContext, IPageController, MvpHost {
	public enum ResultType {
		OK, CANCEL
	}

	private static final int FLAG_BACK = 4;

	private PageBundle arguments;
	private int requestCode = -1;
	private ResultType resultType;
	private PageBundle result;

	public PageBundle getArguments() {
		return arguments;
	}

	@Override
	public IPageContext getPageContext() {
		return this;
	}

	@Override
	public void setResult(ResultType resultType, PageBundle result) {
		this.resultType = resultType;
		this.result = result;
	}

	@Override
	public void startPage(Class<?> page, PageBundle bundle) {
		startPageForResult(page, bundle, -1);
	}

	@Override
	public void startPageForResult(Class<?> page, PageBundle bundle, int requestCode) {
		ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
		if (bundle != null && bundle.getFlags() == FLAG_BACK) {
			// The target lies stepIndex pages from the top; the pages above it are closed, and
			// the one directly above it hands over its result.
			int target = pagesStacks.size() - bundle.getStepIndex();
			Page above = target + 1 < pagesStacks.size() ? (Page) pagesStacks.get(target + 1) : null;
			pagesStacks.subList(target + 1, pagesStacks.size()).clear();
			if (above != null && above.resultType != null) {
				((Page) pagesStacks.get(target)).onResult(above.requestCode, above.resultType, above.result);
			}
			return;
		}
		Page newPage;
		try {
			newPage = (Page) page.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create page " + page, e);
		}
		newPage.arguments = bundle;
		newPage.requestCode = requestCode;
		pagesStacks.add(newPage);
	}

	/**
	 * Receives the result of the page that was closed directly above this one.
	 */
	protected void onResult(int requestCode, ResultType resultType, PageBundle result) {
	}
}
