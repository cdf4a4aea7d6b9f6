/*
 * Sends one asynchronous version request through the app's Engine and compares the server's
 * versionCode with the installed package's in the callback. A higher code opens a dialog whose
 * confirm button opens the download link; otherwise a toast appears unless quiet is set.
 */
package com.ixtania.pterocarpus.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ixtania.pterocarpus.MApplication;
import com.ixtania.pterocarpus.bean.VersionModel;
import com.ixtania.pterocarpus.store.ToastUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Asks the server for the newest version and offers it when it is newer than this app.
 */
public class UpdateAppUtils {

    /**
     * quiet: say nothing when the app is already the newest. A failed check says nothing either.
     */
    public static void checkUpdate(final Activity activity, final boolean quiet) {
        MApplication.getInstance().getEngine().checkVersion().enqueue(new Callback<VersionModel>() {
            @Override
            public void onResponse(Response<VersionModel> response, Retrofit retrofit) {
                // body() is null for an unsuccessful status or a body that could not be converted,
                // and the check then ends silently.
                final VersionModel version = response.body();
                // A finishing activity gets no dialog or toast, because it is already going away
                // when the answer arrives.
                if (version == null || activity.isFinishing()) {
                    return;
                }
                // The test is strictly greater, so an equal code counts as current. When the
                // package is not found the installed code reads 0, so any positive server code is
                // then offered.
                if (version.getVersionCode() > getVersionCode(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本")
                            .setMessage("新版本 " + version.getVersionName() + "，是否更新？")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_VIEW on the link leaves it to whatever app handles
                                    // that URI.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                                }
                            })
                            .setNegativeButton("关闭", null)
                            .show();
                } else if (!quiet) {
                    ToastUtils.showToast(activity, "已是最新版本");
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Reads the versionCode of this app's own installed package.
     */
    private static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
