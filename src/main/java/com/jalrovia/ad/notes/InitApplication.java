/*
 * Stores two app settings, a night-mode flag and an integer count, in a private SharedPreferences
 * file named by PREF_NAME. Each method reopens that file; reads return false and 0 when nothing is
 * saved, and writes use commit, which saves synchronously before returning.
 */
package com.jalrovia.ad.notes;

import android.content.Context;
import android.content.SharedPreferences;

public class InitApplication {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Every getter and setter uses this file name, so both keys share one store.
     */
    private static final String PREF_NAME = "ShayriPref";
    String isNightModeName = "isNightModeName";
    String count = "count";

    public InitApplication(Context context){
        this.context = context;
    }

    public boolean isNightEnable() {
        preferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        return  preferences.getBoolean(isNightModeName,false);
    }

    public void setNightenable(boolean nightenable) {
        preferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = preferences.edit();
        editor.putBoolean(isNightModeName,nightenable);
        editor.commit();
    }

    public void saveCount(int c) {
        preferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = preferences.edit();
        editor.putInt(count,c);
        editor.commit();
    }

    public int  countClicks() {
        preferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        return  preferences.getInt(count,0);
    }
}
