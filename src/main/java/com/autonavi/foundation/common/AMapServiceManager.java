package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * The services that the app registers, one for each type.
 */
public class AMapServiceManager {
	private static final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static <T> void register(Class<T> type, T service) {
		services.put(type, service);
	}

	public static <T> T getService(Class<T> type) {
		return type.cast(services.get(type));
	}
}
