/*
 * Zeroes four fields of a view's layout params and assigns them back to the view.
 */
package com.ralnevio.documentreader.api.utils;

import android.view.View;

import o.u27au4cf;

public class LayoutUtil {

    public static void centerInParent(View v) {
        u27au4cf.u1c3 lp = (u27au4cf.u1c3) v.getLayoutParams();
        centerInParent(lp);
        // Reassigning the params is what makes the view apply the changed values.
        v.setLayoutParams(lp);
    }

    public static void centerInParent(u27au4cf.u1c3 lp) {
        lp.TU = 0;
        lp.Ui = 0;
        lp.UY = 0;
        lp.Va = 0;
    }
}
