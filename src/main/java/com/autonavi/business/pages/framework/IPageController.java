package com.autonavi.business.pages.framework;

/**
 * The type of the page stack's entries.
 */
public interface IPageController {
}
