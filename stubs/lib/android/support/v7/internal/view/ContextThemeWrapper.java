/*
 * Stand-in for appcompat-v7's ContextThemeWrapper (of the versions before 23, which no registry
 * serves): the platform's ContextThemeWrapper under the name the app imports.
 */
package android.support.v7.internal.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
