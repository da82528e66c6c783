/*
 * ViewPager calls transformPage for every attached page on each scroll step, passing its signed
 * offset from the centre, and scale and alpha both fall linearly with the size of that offset.
 */
package com.belverix.droy.belverix_ultimate;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page in the centre is whole. A page moving off it shrinks and fades with its distance from
 * the centre, and a page fully off screen is hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.abs(position);
        // At a distance of 1 or more, only alpha is set to 0, and the page keeps whatever scale it
        // was last given.
        if (distance >= 1) {
            page.setAlpha(0f);
            return;
        }
        // At a distance of 0.5, scale is 1 - 0.15 * 0.5 = 0.925 and alpha is 1 - 0.5 * 0.5 = 0.75;
        // each reaches its minimum only as the distance nears 1.
        float scale = 1 - (1 - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * distance);
    }
}
