package com.ixtania.pterocarpus.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin string wrappers over SharedPreferences. Home, app, game and mine share the file
 * "wjesobznhome1" under separate keys. The notice has its own file.
 */
public class PrefsHelper {

    public static void saveNotice(Context context, String string) {
        savePref("notifncstxfz", context, "noti", string);
    }

    public static void savePref(String s, Context context, String key, String value) {
        // Mode 0 is MODE_PRIVATE.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(s, 0);
        // commit() writes synchronously on the calling thread. Its success result is ignored.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getNotice(Context context, String string) {
        return getPref("notifncstxfz", context, "noti", string);
    }

    /**
     * value is only the default, returned when the key is absent.
     */
    public static String getPref(String s, Context context, String key, String value) {
        return context.getSharedPreferences(s, 0).getString(key, value);
    }

    public static void saveHome(Context context, String str) {
        savePref("wjesobznhome1", context, "home", str);
    }

    public static String getHome(Context context, String str) {
        return getPref("wjesobznhome1", context, "home", str);
    }

    public static void saveApp(Context context, String str) {
        savePref("wjesobznhome1", context, "app", str);
    }

    public static String getApp(Context context, String str) {
        return getPref("wjesobznhome1", context, "app", str);
    }

    public static void saveGame(Context context, String str) {
        savePref("wjesobznhome1", context, "game", str);
    }

    public static String getGame(Context context, String str) {
        return getPref("wjesobznhome1", context, "game", str);
    }

    public static void saveMine(Context context, String str) {
        savePref("wjesobznhome1", context, "mine", str);
    }

    public static String getMine(Context context, String str) {
        return getPref("wjesobznhome1", context, "mine", str);
    }

}
