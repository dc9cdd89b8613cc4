package com.autonavi.business.bundle.inter;

/**
 * The app's native pages: the page class registered for a scheme, or null.
 */
public interface IPageManifest {
	Class<?> getPage(String scheme);
}
