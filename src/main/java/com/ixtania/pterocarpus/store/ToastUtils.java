/*
 * Keeps one shared Toast, so repeated calls change and reshow the same toast instead of queueing
 * new ones. The application context is used, so the toast does not hold the calling activity.
 */
package com.ixtania.pterocarpus.store;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, CharSequence text){
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    /**
     * duration applies only when the shared Toast is first created; later calls keep the earlier
     * duration.
     */
    public static void showToast(Context context, CharSequence text, int duration){
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

}
