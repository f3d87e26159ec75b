/*
 * Builds a Locale from the language preference and forces it onto the context's resources. The
 * preference holds either "DEF", meaning follow the device default, or a code like "pt_BR" that is
 * split at the first underscore into language and country.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

	static public void applyLocale(Context context) {

		Resources resources = context.getResources();
		String lang = getLanguage(context);
		String country = getCountry(context);
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		// Lowercases the language and uppercases the country, e.g. "pt_br" becomes pt and BR.
		configuration.locale = new Locale(lang.toLowerCase(), country.toUpperCase());
		resources.updateConfiguration(configuration, metrics);
	}

	static public String getLanguage(Context context) {
		String language = AppPreferences.getLanguage(context);
		int underlinePosition = language.indexOf("_");
		if (underlinePosition > -1)
			language = language.substring(0, underlinePosition);
		// A value such as "DEF_XX" also maps to the default language here, since only the part
		// before the underscore is compared.
		return "DEF".equals(language) ? Locale.getDefault().getLanguage() : language.toLowerCase();
	}

	static public String getCountry(Context context) {
		String curLang = AppPreferences.getLanguage(context);
		String country = "";
		// Here DEF must match the whole value, unlike in getLanguage.
		if ("DEF".equals(curLang)) {
			country = Locale.getDefault().getCountry();
		} else {
			int startPos = curLang.indexOf("_");
			// With no underscore the country is left empty, e.g. "de" gives language de and no
			// country.
			if (startPos != -1)
				country = curLang.substring(startPos + 1, curLang.length());
		}
		return country;
	}
}
