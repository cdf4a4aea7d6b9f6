/*
 * Plain stand-in for the Umeng share service's image (see ShareAction).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
