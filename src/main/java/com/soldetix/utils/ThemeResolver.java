/*
 * Resolves a theme attribute, following references, to either a resource id or a color.
 */
package com.soldetix.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeResolver {

    public static int resolveThemeAttrResourceId(Context context, int attrId) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, outValue, true);
        // If the attribute is not in the theme or holds no reference, resourceId stays 0.
        return outValue.resourceId;
    }

    public static int resolveThemeAttrColor(Context context, int attrId) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, outValue, true);
        // A resourceId of 0 makes getColor throw Resources.NotFoundException.
        return context.getResources().getColor(outValue.resourceId);
    }

}
