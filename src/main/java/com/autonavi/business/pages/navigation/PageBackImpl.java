/*
 * Walks the page stack back to a page named by URL, trying each URL of the list in order and
 * stopping at the first that matches a page. A URL that PageBackScheme maps is first swapped for
 * its AJX equivalent, and the AJX_SCHEME_HEAD prefix then picks PageBackAjx3Equal or
 * PageBackNativeEqual as the matcher. The back overloads return to the matched page through
 * PageBackUtil.backTo, and the backBefore overloads return to the page below it through
 * PageBackUtil.backBefore. The AndStart variants search inline for AJX URLs so they can keep the
 * page context, then open startUrl unless its path equals the path of the URL backed to.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack {
	/**
	 * Returns true once one URL matched a page; an empty list, or URLs that all fail to match,
	 * give false. Empty entries are skipped rather than ending the search.
	 */
	@Override
	public boolean back(List<String> urls, IPageContext pageContext) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}
		boolean success = false;
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			// A native scheme listed in PageBackScheme is rewritten to its AJX URL; unlisted ones
			// come back null and are used unchanged, so a mapped scheme is then matched against
			// AJX pages by path.
			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				success = PageBackUtil.backTo(pageContext, ajxSchem, null, null, new PageBackAjx3Equal());
			} else {
				success = PageBackUtil.backTo(pageContext, ajxSchem, null, null, new PageBackNativeEqual());
			}
			if (success) {
				break;
			}
		}
		return success;
	}

	/**
	 * Same loop as back, but each match lands on the page beneath the matched one.
	 */
	@Override
	public boolean backBefore(List<String> urls, IPageContext pageContext) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}
		boolean success = false;
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				success = PageBackUtil.backBefore(pageContext, ajxSchem, null, null, new PageBackAjx3Equal());
			} else {
				success = PageBackUtil.backBefore(pageContext, ajxSchem, null, null, new PageBackNativeEqual());
			}
			if (success) {
				break;
			}
		}
		return success;
	}

	/**
	 * resultType and result are passed on so PageBackUtil.backTo can set them on the page directly
	 * above the match before returning; a null resultType skips that.
	 */
	@Override
	public boolean back(List<String> urls, IPageContext pageContext, Page.ResultType resultType, PageBundle result) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}
		boolean success = false;
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				success = PageBackUtil.backTo(pageContext, ajxSchem, resultType, result, new PageBackAjx3Equal());
			} else {
				success = PageBackUtil.backTo(pageContext, ajxSchem, resultType, result, new PageBackNativeEqual());
			}
			if (success) {
				break;
			}
		}
		return success;
	}

	/**
	 * Here PageBackUtil.backBefore sets the result on the matched page itself, since that is the
	 * page being left.
	 */
	@Override
	public boolean backBefore(List<String> urls, IPageContext pageContext, Page.ResultType resultType, PageBundle result) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}
		boolean success = false;
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				success = PageBackUtil.backBefore(pageContext, ajxSchem, resultType, result, new PageBackAjx3Equal());
			} else {
				success = PageBackUtil.backBefore(pageContext, ajxSchem, resultType, result, new PageBackNativeEqual());
			}
			if (success) {
				break;
			}
		}
		return success;
	}
	/**
	 * Goes back to the matched page and may then open startUrl. backContext keeps the matched AJX
	 * page so an AJX startUrl can be opened from it, and backUrlPath holds the path of the URL
	 * tried last.
	 */
	@Override
	public boolean backAndStart(List<String> urls,
			IPageContext pageContext, Page.ResultType resultType,
			PageBundle result, String startUrl) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}

		boolean success = false;
		String backUrlPath = null;
		String startUrlPath = null;

		IPageContext backContext = null ;

		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}

			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			// The search matches PageBackUtil.backTo but is done inline so the matched page
			// context can be kept in backContext.
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				if (TextUtils.isEmpty(ajxSchem) || pageContext == null) {
					return false;
				}
				PageBackAjx3Equal pageEqual = new PageBackAjx3Equal() ;
				ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
				if (pagesStacks == null) {
					return false;
				}
				int stepIndex = 0 ;
				Class<?> backClass = null ;
				// page directly above the matched one; it receives the result
				IPageContext backPageContext = null ;
				// The top of the stack is the last element. With stack [A, B, C] and B matching,
				// stepIndex ends at 2 and backPageContext is C.
				for (int i = pagesStacks.size() - 1; i >= 0; i--) {
					stepIndex ++ ;
					MvpHost page = (MvpHost) pagesStacks.get(i);
					IPageContext pc = page.getPageContext();
					if (pageEqual.isEqual(ajxSchem, pc)) {
						backClass = pc.getClass();
						backContext = pc ;
						break;
					}
					backPageContext = pc ;
				}
				if (backClass != null) {
					if (resultType != null && backPageContext != null) {
						backPageContext.setResult(resultType, result);
					}
					PageBundle bundle = new PageBundle();
					bundle.setFlags(4, stepIndex);
					pageContext.startPage(backClass, bundle);
					success = true ;
				}
				// Set even when no page matched, so after a failed URL it holds that URL's path
				// until the next URL overwrites it.
				backUrlPath = PageBackUtil.getAjxPath(ajxSchem) ;
			} else {
				String[] split = ajxSchem.split("\\?");
				if(split!=null && split.length>0){
					backUrlPath = split[0] ;
				}
				success = PageBackUtil.backTo(pageContext, ajxSchem, resultType, result, new PageBackNativeEqual());
			}

			if (success) {
				break;
			}
		}

		if (!TextUtils.isEmpty(startUrl)) {
			if (startUrl.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				startUrlPath = PageBackUtil.getAjxPath(startUrl);
			} else {
				startUrlPath = null; 
				String[] split = startUrl.split("\\?");
				if(split!=null && split.length>0){
					startUrlPath = split[0] ;
				}
			}
		}

		boolean same = false;
		// If either path is empty they never count as the same, so startUrl is still opened.
		if (!TextUtils.isEmpty(startUrlPath) && !TextUtils.isEmpty(backUrlPath)) {
			if (backUrlPath.equals(startUrlPath)) {
				same = true;
			}
		}
		
		// startUrl is opened only after a successful return and only if its path differs; e.g.
		// backing to AJX_SCHEME_HEAD + path=X and starting AJX_SCHEME_HEAD + path=X&data=d opens
		// nothing.
		if( success && !same && !TextUtils.isEmpty(startUrl)){
			// backContext is set only by an AJX match, so after a native match an AJX startUrl
			// goes through the scheme intent below.
			if (startUrl.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && backContext != null) {
				Uri parse = Uri.parse(startUrl);
				// Uri.getQueryParameter decodes the values; the new page gets the bare path, with
				// __bv__ appended when present, and the data parameter as jsData.
				String path = parse.getQueryParameter("path");
				String jsData = parse.getQueryParameter("data");
				String bv = parse.getQueryParameter("__bv__");
				String url = path ;
				if( !TextUtils.isEmpty(bv) ){
					url = url + "&__bv__=" + bv ;
				}
				PageBundle bundle = new PageBundle();
				bundle.putString("url", url);
				bundle.putObject("jsData", jsData);
				backContext.startPageForResult(Ajx3Page.class, bundle ,-1);
				return true ;
			}
			// Any other startUrl is handed off as an Intent data URI through
			// DoNotUseTool.startScheme.
			Intent intent = new Intent();
			Uri uri = Uri.parse(startUrl);
			intent.setData(uri);
			DoNotUseTool.startScheme(intent);
		}
		
		return success;
	}
	/**
	 * Like backAndStart but lands on the page below the match. backContext is that lower page,
	 * while backUrlPath is still the matched page's path, so the same-path check compares startUrl
	 * with the page left, not the page reached.
	 */
	@Override
	public boolean backBeforeAndStart(List<String> urls,
			IPageContext pageContext, Page.ResultType resultType, PageBundle result,
			String startUrl) {
		if (pageContext == null || urls == null || urls.size() <= 0) {
			return false;
		}

		boolean success = false;
		String backUrlPath = null;
		String startUrlPath = null;

		IPageContext backContext = null ;
		
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}

			String ajxSchem = PageBackScheme.getAjxSchemeByNativeScheme(url);
			if (ajxSchem == null) {
				ajxSchem = url;
			}
			if (ajxSchem.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				PageBackAjx3Equal pageEqual = new PageBackAjx3Equal() ;
				ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
				if (pagesStacks == null) {
					return false;
				}

				int stepIndex = 0 ;
				Class<?> backClass = null ;
				IPageContext backPageContext = null ;
				// Example: stack [A, B, C] with B matching at index 1 gives stepIndex 3, lands on
				// A and sets the result on B. A match at index 0 has no page below and is passed
				// over.
				for (int i = pagesStacks.size() - 1; i >= 0; i--) {
					stepIndex ++ ;
					MvpHost page = (MvpHost) pagesStacks.get(i);
					IPageContext pc = page.getPageContext();

					if (pageEqual.isEqual(ajxSchem, pc)) {
						if (i > 0) {
							// go back to the page below the matched one
							stepIndex++;
							page = (MvpHost) pagesStacks.get(i - 1);
							backPageContext = pc ;
							pc = page.getPageContext();
							backContext = pc ;
							backClass = pc.getClass();
							break;
						}
					}
				}
				if (backClass != null) {
					if (backPageContext != null && resultType != null) {
						backPageContext.setResult(resultType, result);
					}
					PageBundle bundle = new PageBundle();
					bundle.setFlags(4, stepIndex);
					pageContext.startPage(backClass, bundle);

					success = true ;
				}
				backUrlPath = PageBackUtil.getAjxPath(ajxSchem) ;
			} else {
				String[] split = ajxSchem.split("\\?");
				if(split!=null && split.length>0){
					backUrlPath = split[0] ;
				}
				success = PageBackUtil.backBefore(pageContext, ajxSchem, resultType, result, new PageBackNativeEqual());
			}

			if (success) {
				break;
			}
		}

		if (!TextUtils.isEmpty(startUrl)) {
			if (startUrl.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
				startUrlPath = PageBackUtil.getAjxPath(startUrl);
			} else {
				startUrlPath = null ;
				String[] split = startUrl.split("\\?");
				if(split!=null && split.length>0){
					startUrlPath = split[0] ;
				}
			}
		}
		
        boolean same = false ;
        if(!TextUtils.isEmpty(startUrlPath) && !TextUtils.isEmpty(backUrlPath)){
        	if(backUrlPath.equals(startUrlPath)){
        		same = true ;
        	}
        }
        
		// An AJX startUrl is opened from the page landed on, not from the matched page.
		if( success && !same && !TextUtils.isEmpty(startUrl)){
			if (startUrl.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && backContext != null) {
				Uri parse = Uri.parse(startUrl);
				String path = parse.getQueryParameter("path");
				String jsData = parse.getQueryParameter("data");
				String bv = parse.getQueryParameter("__bv__");
				String url = path ;
				if( !TextUtils.isEmpty(bv) ){
					url = url + "&__bv__=" + bv ;
				}
				PageBundle bundle = new PageBundle();
				bundle.putString("url", url);
				bundle.putObject("jsData", jsData);
				backContext.startPageForResult(Ajx3Page.class, bundle ,-1);
				return true ;
			}
			Intent intent = new Intent();
			Uri uri = Uri.parse(startUrl);
			intent.setData(uri);
			DoNotUseTool.startScheme(intent);
		}
		
		return success;
	}

}
