/*
 * Runs PageBackImpl under Robolectric against AMapPageUtil's static page stack, which
 * Page.startPage pushes onto and the back calls shrink. setUp registers a manifest that maps only
 * HOME to HomePage, gives DoNotUseTool the application so non-ajx start URLs reach Android, and
 * resets the stack to one HomePage. The helpers push ajx pages from the current top, so each test
 * builds a stack bottom to top and then checks which pages remain, which page gets the result, and
 * what a start URL opens.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
	private static final String HOME = "yueyueyyd://home";

	/**
	 * Records what onResult receives, so tests can tell which page a result reached and with which
	 * request code.
	 */
	public static class HomePage extends Page {
		int requestCode;
		ResultType resultType;
		PageBundle result;

		@Override
		protected void onResult(int requestCode, ResultType resultType, PageBundle result) {
			this.requestCode = requestCode;
			this.resultType = resultType;
			this.result = result;
		}
	}

	public static class DetailPage extends Page {
	}

	private final PageBackImpl pageBack = new PageBackImpl();
	private final ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
	private Application application;
	private HomePage home;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		AMapServiceManager.register(IPageManifest.class, scheme -> HOME.equals(scheme) ? HomePage.class : null);
		DoNotUseTool.setApplicationContext(application);
		// The static stack outlives each test, so it is cleared before home becomes its only,
		// bottom page.
		stack.clear();
		home = new HomePage();
		stack.add(home);
	}

	private Page top() {
		return (Page) stack.get(stack.size() - 1);
	}

	/**
	 * Starts from the current top so the new Ajx3Page lands above it, then returns that new page.
	 */
	private Page openAjx(String path, String pageId) {
		PageBundle bundle = new PageBundle();
		bundle.putString("url", path);
		bundle.putString("pageid", pageId);
		top().startPage(Ajx3Page.class, bundle);
		return top();
	}

	private static String ajx(String path) {
		return PageBackScheme.AJX_SCHEME + URLEncoder.encode(path);
	}

	private static List<String> urls(String... urls) {
		return Arrays.asList(urls);
	}

	@Test
	public void backClosesThePagesAboveTheMatch() {
		Page list = openAjx("path://list.page.js", null);
		openAjx("path://detail.page.js", null);
		top().startPage(DetailPage.class, null);

		// Stack home, list, detail, DetailPage: the match is list, so the two pages above it
		// close.
		assertTrue(pageBack.back(urls(ajx("path://list.page.js")), top()));
		assertEquals(Arrays.asList(home, list), stack);
	}

	@Test
	public void backBeforeReturnsToThePageBelowTheMatch() {
		Page list = openAjx("path://list.page.js", null);
		openAjx("path://detail.page.js", null);
		top().startPage(DetailPage.class, null);

		// The match is the ajx detail page, and backBefore lands on list, directly below it.
		assertTrue(pageBack.backBefore(urls(ajx("path://detail.page.js")), top()));
		assertEquals(Arrays.asList(home, list), stack);
	}

	@Test
	public void ajxUrlMatchesByPathByPageIdOrByBoth() {
		Page page = openAjx("path://list.page.js", "7");
		PageBackAjx3Equal equal = new PageBackAjx3Equal();

		// With page id 7, the path alone, the id alone or both agreeing match; id 8 or a non-ajx
		// page does not.
		assertTrue(equal.isEqual(ajx("path://list.page.js"), page));
		assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME_PAGEID + "7", page));
		assertTrue(equal.isEqual(ajx("path://list.page.js") + "&pageid=7", page));
		assertFalse(equal.isEqual(ajx("path://list.page.js") + "&pageid=8", page));
		assertFalse(equal.isEqual(ajx("path://list.page.js"), home));
	}

	@Test
	public void mappedNativeSchemeGoesBackToItsAjxPage() {
		Page carSelect = openAjx("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js", null);
		top().startPage(DetailPage.class, null);

		// The test expects CAR_SELECT to name the ajx page at that path, so DetailPage above it
		// closes.
		assertTrue(pageBack.back(urls(PageBackScheme.CAR_SELECT), top()));
		assertSame(carSelect, top());
	}

	@Test
	public void nativeUrlWithQueryGoesBackToTheManifestsPage() {
		openAjx("path://list.page.js", null);
		top().startPage(DetailPage.class, null);

		// The query is expected to be ignored, so HOME matches HomePage and both pages above it
		// close.
		assertTrue(pageBack.back(urls(HOME + "?from=detail"), top()));
		assertEquals(Collections.singletonList(home), stack);
	}

	@Test
	public void nothingToGoBackToLeavesTheStack() {
		openAjx("path://list.page.js", null);
		List<IPageController> before = new ArrayList<IPageController>(stack);

		// An unknown scheme, an empty list and a null page context each return false and leave the
		// stack as it was.
		assertFalse(pageBack.back(urls("yueyueyyd://unknown"), top()));
		assertFalse(pageBack.back(new ArrayList<String>(), top()));
		assertFalse(pageBack.back(urls(HOME), null));
		assertEquals(before, stack);
	}

	@Test
	public void firstMatchingUrlWinsAndEmptyEntriesAreSkipped() {
		Page list = openAjx("path://list.page.js", null);
		openAjx("path://detail.page.js", null);
		top().startPage(DetailPage.class, null);

		// The empty entry is skipped and none.page.js matches nothing, so list.page.js, the first
		// that matches, wins over the later detail.page.js.
		assertTrue(pageBack.back(urls("", ajx("path://none.page.js"), ajx("path://list.page.js"),
				ajx("path://detail.page.js")), top()));
		assertSame(list, top());
	}

	@Test
	public void backBeforeSkipsAMatchOnTheBottomPage() {
		openAjx("path://list.page.js", null);
		List<IPageController> before = new ArrayList<IPageController>(stack);

		// HOME matches only the bottom page, which has nothing below it to return to, so the call
		// returns false.
		assertFalse(pageBack.backBefore(urls(HOME), top()));
		assertEquals(before, stack);
	}

	@Test
	public void backWithResultHandsItToThePageReturnedTo() {
		PageBundle args = new PageBundle();
		args.putString("url", "path://list.page.js");
		// Stack home, list opened with code 7, DetailPage; going back to home, Page hands home the
		// code of list, the page directly above it.
		home.startPageForResult(Ajx3Page.class, args, 7);
		top().startPage(DetailPage.class, null);
		PageBundle result = new PageBundle();

		assertTrue(pageBack.back(urls(HOME), top(), Page.ResultType.OK, result));
		assertEquals(7, home.requestCode);
		assertEquals(Page.ResultType.OK, home.resultType);
		assertSame(result, home.result);

		// again is pushed straight onto the top; no onResult call reaches it, so its resultType
		// stays null.
		HomePage again = new HomePage();
		stack.add(again);
		assertTrue(pageBack.back(urls(HOME), again, Page.ResultType.CANCEL, new PageBundle()));
		assertNull(again.resultType);
	}

	@Test
	public void backBeforeWithResultHandsItToThePageBelowTheMatch() {
		openAjx("path://list.page.js", null);
		top().startPage(DetailPage.class, null);
		PageBundle result = new PageBundle();

		// Below list lies home; list came from startPage, so the code handed over is -1.
		assertTrue(pageBack.backBefore(urls(ajx("path://list.page.js")), top(), Page.ResultType.CANCEL, result));
		assertEquals(Collections.singletonList(home), stack);
		assertEquals(-1, home.requestCode);
		assertEquals(Page.ResultType.CANCEL, home.resultType);
		assertSame(result, home.result);
	}

	@Test
	public void backAndStartOpensTheStartUrl() {
		Page list = openAjx("path://list.page.js", null);
		openAjx("path://detail.page.js", null);

		// The data parameter %7B%7D is expected to leave the url and arrive decoded as jsData {},
		// while __bv__=3 stays in the url.
		assertTrue(pageBack.backAndStart(urls(ajx("path://list.page.js")), top(), null, null,
				ajx("path://map.page.js") + "&data=%7B%7D&__bv__=3"));
		assertEquals(3, stack.size());
		assertSame(list, stack.get(1));
		assertEquals("path://map.page.js&__bv__=3", ((Ajx3Page) top()).getAjx3Url());
		assertEquals("{}", top().getArguments().getString("jsData"));

		// A non-ajx start URL is expected to go to Android as an Intent, with DoNotUseTool adding
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue(pageBack.backAndStart(urls(ajx("path://list.page.js")), top(), null, null,
				"yueyueyyd://qrscan/mainView?from=list"));
		Intent intent = shadowOf(application).getNextStartedActivity();
		assertEquals("yueyueyyd://qrscan/mainView?from=list", intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		openAjx("path://detail.page.js", null);
		// When the start URL names list, the page just returned to, no page is pushed and no
		// activity starts.
		assertTrue(pageBack.backAndStart(urls(ajx("path://list.page.js")), top(), null, null,
				ajx("path://list.page.js") + "&data=x"));
		assertSame(list, top());
		assertNull(shadowOf(application).getNextStartedActivity());
	}

	@Test
	public void backBeforeAndStartOpensFromThePageBelowTheMatch() {
		Page list = openAjx("path://list.page.js", null);
		openAjx("path://detail.page.js", null);
		top().startPage(DetailPage.class, null);

		// backBeforeAndStart lands on list, below the matched detail page, and opens map from
		// there, leaving three pages.
		assertTrue(pageBack.backBeforeAndStart(urls(ajx("path://detail.page.js")), top(), null, null,
				ajx("path://map.page.js")));
		assertEquals(3, stack.size());
		assertSame(list, stack.get(1));
		assertEquals("path://map.page.js", ((Ajx3Page) top()).getAjx3Url());
	}
}
