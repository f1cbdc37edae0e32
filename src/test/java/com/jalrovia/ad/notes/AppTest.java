/*
 * Base class for Robolectric tests that move through the app's screens the way a user would. open
 * starts activities from real intents and records each ActivityController, so closeActivities can
 * tear them all down after a test. next and back follow the app's own navigation. Between steps
 * the helpers drain the main looper with idle, while tap, shows, dialog and cards find views by
 * their visible text or lay out the note grid so its cards can be inspected.
 */
package com.jalrovia.ad.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app as a person would: activities started from their intents, taps on real views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Every controller started through open, in start order; controllerOf searches it and
     * closeActivities ends each one.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void closeActivities() {
        // Runs pending main-thread work before the activities are taken down.
        idle();
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
    }

    /** Starts the launcher activity that the manifest names. */
    MainHomeScreen launch() {
        // Uses the package manager's launch intent, so the test follows the manifest instead of
        // naming an activity class.
        return (MainHomeScreen) open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the activity that from asked for last; from is destroyed first if it finished. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's record, so each start can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only an activity the app finished is destroyed here; one still alive stays, so back can
        // bring it to the front later.
        if (from.isFinishing()) {
            controllerOf(from).pause().stop().destroy();
        }
        return (T) open(intent);
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // Asking about an activity that open did not start fails the test.
        throw new AssertionError(activity + " was not started here");
    }

    private Activity open(Intent intent) {
        try {
            // The class comes from the intent's component name; setup takes the activity through
            // create, start, resume and visible, as a real launch would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A component naming a class missing from the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /** Brings activity back to the front, as when the screen on top of it closes. */
    void back(Activity activity) {
        // Pausing then resuming replays what a returning activity goes through, so onResume work
        // such as reloading the note list runs again.
        controllerOf(activity).pause().resume();
        idle();
    }

    static void idle() {
        // Runs every main-looper task that is due now; delayed tasks wait until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (filters, Drive calls) finish and post back to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds, draining the main looper
        // each round so callbacks posted from background threads are delivered; the final assert
        // fails if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static View dialog() {
        // Uses the most recently shown dialog's whole decor view, so tap and shows search the
        // entire dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the view or list item showing text under root. */
    static void tap(View root, String text) {
        assertTrue("nothing shows " + text, tapIn(root, text));
        idle();
    }

    private static boolean tapIn(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Adapter lists are searched through their adapter instead of their children, so
                // items not yet laid out are found too; each item view is built afresh by getView.
                View item = list.getAdapter().getView(i, null, list);
                if (item != null && shows(item, text)) {
                    // performItemClick calls the list's item listener with the position and id, as
                    // a real tap would.
                    return list.performItemClick(item, i, list.getAdapter().getItemId(i));
                }
            }
        } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Matching is exact and case-sensitive, and the first match in depth-first order is
            // the one clicked.
            return view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if view or any view beneath it is a TextView whose whole text equals text.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The home list's or the bookmark screen's cards, laid out. */
    static RecyclerView cards(Activity screen) {
        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView attach its card
        // views, so getChildCount and getChildAt see them.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
