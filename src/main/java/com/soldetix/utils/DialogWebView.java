/*
 * WebView with caching turned off that shows HTML passed as a string. The string constructor loads
 * its content at once, while the attribute-set constructor leaves loading to setContent.
 */
package com.soldetix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DialogWebView extends WebView {
	public DialogWebView(Context context, AttributeSet set) {
		super(context, set);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public DialogWebView(Context context, String content) {
		super(context);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setContent(content);
	}

	public void setContent(String content) {
		// Passes a null base URL and reads the content as UTF-8 HTML.
		loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
