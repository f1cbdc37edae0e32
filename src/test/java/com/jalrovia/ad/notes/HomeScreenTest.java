/*
 * Covers the home screen's starting state, back handling with the drawer open, the theme switch,
 * the calendar entry and the ad flow around the note editor. drawerMenu exposes the navigation
 * drawer's menu so this class and BackupTest can fire items by id. Each test launches
 * MainHomeScreen from the manifest and checks real views, started intents, settings read back
 * through InitApplication and Robolectric's captured log.
 */
package com.jalrovia.ad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jalrovia.ad.notes.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class HomeScreenTest extends AppTest {

    static Menu drawerMenu(MainHomeScreen home) {
        // Items are fired through this menu by id, so the drawer never has to be opened first.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void startShowsToolbarDrawerAndNoteCards() {
        // A row written before launch must appear as the first card once the list loads.
        new DBHelper(RuntimeEnvironment.getApplication()).insertNote("milk", "01 Jan, 2026 09:00 AM", "Shop");
        MainHomeScreen home = launch();

        assertNotNull("drawer toggle", ((Toolbar) home.findViewById(R.id.appbarlayout_tool_bar)).getNavigationIcon());
        Menu drawer = drawerMenu(home);
        // The first four drawer entries must carry these titles in this order.
        assertEquals("Bookmark Backup Calendar Theme", drawer.getItem(0).getTitle() + " " + drawer.getItem(1).getTitle()
                + " " + drawer.getItem(2).getTitle() + " " + drawer.getItem(3).getTitle());
        assertNotNull(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.NameTV));
        assertEquals(View.GONE, home.findViewById(R.id.nodataTV).getVisibility());
        View card = cards(home).getChildAt(0);
        assertTrue(shows(card, "Shop") && shows(card, "milk") && shows(card, "01 Jan, 2026 09:00 AM"));
        // A new note's default #ffffff colour shows as a white card background.
        assertEquals(Color.WHITE, ((ColorDrawable) card.findViewById(R.id.cardView).getBackground()).getColor());
        // A note that is not bookmarked shows the empty-star drawable.
        assertEquals(R.drawable.ic_star_border_black_24dp,
                shadowOf(((ImageView) card.findViewById(R.id.star_blank_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyListShowsNoDataAndBackClosesDrawerFirst() {
        MainHomeScreen home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodataTV).getVisibility());

        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        home.onBackPressed();
        // Advancing the clock a second lets the closing slide run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer; the activity must still be running.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // With the drawer closed, the next back press finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void themeEntrySwitchesNightModeAndBack() {
        MainHomeScreen home = launch();
        drawerMenu(home).performIdentifierAction(R.id.theme, 0);
        idle();
        assertTrue(shows(dialog(), "Settings"));
        // Tapping Darkmode stores the setting and finishes the screen, so next opens the recreated
        // activity.
        tap(dialog(), "Darkmode");
        assertTrue(new InitApplication(home).isNightEnable());
        assertTrue(home.isFinishing());
        MainHomeScreen night = next(home);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        drawerMenu(night).performIdentifierAction(R.id.theme, 0);
        idle();
        tap(dialog(), "Darkmode");
        // Tapping Darkmode again from the night screen turns the stored setting back off.
        assertFalse(new InitApplication(home).isNightEnable());
        next(night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void calendarEntryStartsEventIntent() {
        MainHomeScreen home = launch();
        drawerMenu(home).performIdentifierAction(R.id.calender, 0);
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Sample Event", event.getStringExtra("title"));
        // Begin and end must lie exactly one hour apart: 60 * 60 * 1000 = 3,600,000 ms.
        assertEquals(60 * 60 * 1000, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
        assertTrue(event.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
        assertEquals("FREQ=YEARLY", event.getStringExtra("rule"));
    }

    @Test
    public void editorRequestsAdsAndEverySixthExitResetsTheCounter() {
        MainHomeScreen home = launch();
        // Each pass opens the editor from the add button and leaves by its back text; the count
        // must equal exit mod 6, so it climbs from 1 to 5 and reads 0 after the sixth exit.
        for (int exit = 1; exit <= 6; exit++) {
            home.findViewById(R.id.add_btn).performClick();
            AddNoteActivity editor = next(home);
            idle();
            editor.findViewById(R.id.back_text).performClick();
            assertEquals(exit % 6, new InitApplication(home).countClicks());
        }
        // Six editor visits must log six banner requests and six interstitial requests under the
        // Ads tag.
        long banners = ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("banner")).count();
        long interstitials = ShadowLog.getLogsForTag("Ads").stream()
                .filter(l -> l.msg.startsWith("interstitial stand-in-interstitial")).count();
        assertEquals(6, banners);
        assertEquals(6, interstitials);
        // A failed load must be logged under the "ad loded" tag with the message "loded err: No
        // fill".
        assertTrue(ShadowLog.getLogsForTag("ad loded").stream().anyMatch(l -> l.msg.equals("loded err: No fill")));
    }
}
