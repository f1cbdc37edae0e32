/*
 * Boots the app the way a device would. It starts DriveStandIn on a free local port and publishes
 * its address in the system property drive.rootUrl. It then builds whatever activity the
 * manifest's launcher intent names and prints a text picture of that screen. screen() and texts()
 * walk the views to build the picture: day or night mode, toolbar title, drawer items, the
 * empty-list notice and every card's text.
 */
package com.jalrovia.ad.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drive.DriveStandIn;

/**
 * The app's start: launches the launcher activity that the manifest names under Robolectric, with
 * the Drive stand-in running, and prints what the home screen shows.
 * Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        DriveStandIn drive = DriveStandIn.start();
        // Set before the activity is built, so anything read during its setup already sees the
        // address.
        System.setProperty("drive.rootUrl", drive.rootUrl());
        // The launcher is resolved from the manifest instead of naming MainHomeScreen, so the run
        // follows whichever class the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity. setup()
        // takes the activity through create, start, resume and visible, so the views are filled
        // when screen() reads them.
        Activity home = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println(screen(home));
        drive.stop();
    }

    /** What a person sees on the home screen, as text. */
    static String screen(Activity home) {
        // Only MODE_NIGHT_YES prints night; follow-system or unset modes print day. The cast
        // requires an AppCompatActivity with a support action bar. The first line reads like "==
        // MainHomeScreen (day mode)".
        StringBuilder out = new StringBuilder("== " + home.getClass().getSimpleName() + " ("
                + (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? "night" : "day")
                + " mode)\ntoolbar: " + ((AppCompatActivity) home).getSupportActionBar().getTitle() + "\ndrawer:");
        // Each drawer item is printed in brackets on the same line, in menu order.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            out.append(" [").append(menu.getItem(i).getTitle()).append(']');
        }
        TextView noData = home.findViewById(R.id.nodataTV);
        // The no-data text is printed only while it is visible.
        if (noData.getVisibility() == View.VISIBLE) {
            out.append('\n').append(noData.getText());
        }
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Only the cards the RecyclerView currently holds as child views are printed, each on its
        // own "card:" line.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append("\ncard:");
            texts(list.getChildAt(i), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Collects text depth first in layout order, so a card holding a title TextView and a body
        // TextView prints as "card: | Shop | milk". EditText and Button count too, being
        // TextViews.
        if (view instanceof TextView) {
            out.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
