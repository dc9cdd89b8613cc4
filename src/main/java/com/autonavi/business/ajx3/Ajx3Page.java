package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

/**
 * The page of an ajx URL: its arguments hold the "url" (the path) and the "pageid".
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {
	@Override
	public String getAjxPageId() {
		return getArgument("pageid");
	}

	@Override
	public String getAjx3Url() {
		return getArgument("url");
	}

	private String getArgument(String key) {
		PageBundle arguments = getArguments();
		return arguments == null ? null : arguments.getString(key);
	}
}
