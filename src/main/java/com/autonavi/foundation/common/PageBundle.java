package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * The arguments of a page, or a result. Flags 4 with a step index asks Page to go back.
 */
public class PageBundle {
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private int flags;
	private int stepIndex;

	public void setFlags(int flags, int stepIndex) {
		this.flags = flags;
		this.stepIndex = stepIndex;
	}

	public int getFlags() {
		return flags;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putObject(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : null;
	}
}
