/*
 * Plain stand-in for the Umeng share service's platforms (see ShareAction).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    GENERIC, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
