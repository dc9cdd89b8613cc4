package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Context;
import android.content.Intent;

/**
 * Hands scheme intents to Android from the application Context that the app gives once.
 */
public class DoNotUseTool {
	private static Context applicationContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static void startScheme(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		applicationContext.startActivity(intent);
	}
}
