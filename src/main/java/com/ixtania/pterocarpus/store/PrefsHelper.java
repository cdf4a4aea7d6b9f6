/*
 * Stores string values in private SharedPreferences through one generic save/get pair. The notice
 * methods use their own file and key. The home, app, game and mine methods share a second file and
 * differ only in key. Each getter returns the given default when its key is absent.
 */
package com.ixtania.pterocarpus.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static void saveNotice(Context context, String value) {
        savePref("notifncstxfz", context, "noti", value);
    }

    /**
     * The file is created on first use. commit writes synchronously on the calling thread.
     */
    public static void savePref(String name, Context context, String key, String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getNotice(Context context, String defaultValue) {
        return getPref("notifncstxfz", context, "noti", defaultValue);
    }

    /**
     * defaultValue is returned when the key is absent.
     */
    public static String getPref(String name, Context context, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveHome(Context context, String value) {
        savePref("wjesobznhome1", context, "home", value);
    }

    public static String getHome(Context context, String defaultValue) {
        return getPref("wjesobznhome1", context, "home", defaultValue);
    }

    public static void saveApp(Context context, String value) {
        savePref("wjesobznhome1", context, "app", value);
    }

    public static String getApp(Context context, String defaultValue) {
        return getPref("wjesobznhome1", context, "app", defaultValue);
    }

    public static void saveGame(Context context, String value) {
        savePref("wjesobznhome1", context, "game", value);
    }

    public static String getGame(Context context, String defaultValue) {
        return getPref("wjesobznhome1", context, "game", defaultValue);
    }

    public static void saveMine(Context context, String value) {
        savePref("wjesobznhome1", context, "mine", value);
    }

    public static String getMine(Context context, String defaultValue) {
        return getPref("wjesobznhome1", context, "mine", defaultValue);
    }

}
