/*
 * Plain stand-in for the Umeng share service's board entry (see ShareAction).
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SnsPlatform(SHARE_MEDIA platform) {
    }
}
