/*
 * Stand-in for com.wude.pulltorefresh's layout, which no registry serves: it hands on to
 * ultra-ptr's PtrClassicFrameLayout, which it repackaged.
 */
package com.wude.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BannerPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public BannerPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public BannerPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
