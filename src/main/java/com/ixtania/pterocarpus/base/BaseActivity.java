/*
 * Base for all activities here. onCreate fills the app, engine and activity fields, builds the
 * list of share platforms, and then calls the subclass hooks in a fixed order: initView,
 * initExtra, initData. Subclasses can therefore use these fields inside initView. It also supplies
 * a typed findView, a Umeng share panel whose results show as toasts, and a status bar setup for
 * layouts that contain the header views.
 */
package com.ixtania.pterocarpus.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtania.pterocarpus.MApplication;
import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.engine.Engine;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected MApplication app;
    protected Engine engine;
    protected Activity activity;
    private View headerBarBg;
    private View statusBarFix;
    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     * Any failure along the way, such as a missing class or field, is caught and gives -1.
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds every SHARE_MEDIA except GENERIC, filled in onCreate.
     */
    public ArrayList<SnsPlatform> snsPlatforms = new ArrayList<SnsPlatform>();
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享结果
            Log.e("plat", "platform" + platform);

            // The favorite target gets a "saved" message, and every other platform gets a "shared"
            // message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void initSnsPlatforms() {
        // Clearing first keeps repeated calls from adding duplicates.
        snsPlatforms.clear();
        for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                snsPlatforms.add(e.toSnsPlatform());
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <VT extends View> VT findView(int viewId) {
        return (VT) findViewById(viewId);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MApplication.getInstance();
        engine = app.getEngine();
        activity = this;
        initSnsPlatforms();
        // Runs after the fields above are set, and before initExtra and initData.
        initView(savedInstanceState);
        initExtra();
        initData(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initExtra();

    /**
     * Only QQ, QZone, WeChat and WeChat Moments appear on the panel. image is a drawable resource
     * id, and results go to shareListener.
     */
    public void share(String title, String text, int image, String url) {
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title)
                .withText(text)
                .withMedia(new UMImage(activity, image))
                .withTargetUrl(url)
                .setCallback(shareListener);
        shareAction.open();
    }

    /**
     * Both ids must exist in the current layout, so this is called after setContentView. On
     * Lollipop and later the spacer takes the status bar height. Both views start fully
     * transparent.
     */
    public void initStatusBar() {
        headerBarBg = findView(R.id.action_header_bar_bg);
        statusBarFix = findView(R.id.action_header_status_bar_fix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, BaseActivity.getStatusBarHeight(activity)));
            ViewHelper.setAlpha(statusBarFix, 0.0F);
        }
        ViewHelper.setAlpha(headerBarBg, 0.0F);
    }
}
