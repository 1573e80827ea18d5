/*
 * Drives TripWidgetProvider under Robolectric: each update writes string preferences, calls
 * onUpdate for one bound widget id and reads back the applied view. The wall clock is frozen at
 * NOW in UTC, so ages, countdowns and alarm times come out as exact numbers. The tests cover which
 * of five sections shows, the photo crop and age text, and the countdown tiles and chronometer.
 * They also cover the launch intents behind taps, the single refresh alarm, and how onEnabled
 * restores saved alarm times.
 */
package com.dravovo.dravovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Runs the widget as a launcher would: bound widgets, preferences written as strings, the views
 * read back as applied. The app's package is instrumented so that its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravovo.dravovo")
public class TripWidgetProviderTest {
    /**
     * Durations in milliseconds. Every expected timestamp below is built from these and NOW, for
     * example NOW + 3 * HOUR for three hours ahead.
     */
    private static final long MINUTE = 60000, HOUR = 3600000, DAY = 86400000;
    // 2026-07-01 12:00 UTC.
    private static final long NOW = 1782907200000L, MIDNIGHT = NOW - 12 * HOUR;
    /**
     * The one widget id that every test binds and updates, and that every alarm intent is expected
     * to carry.
     */
    private static final int ID = 7;
    /**
     * Key under which the saved refresh times are kept as a bracketed, comma-separated list of
     * epoch milliseconds. onEnabled rewrites or removes it.
     */
    private static final String SCHEDULED = "scheduledUpdates.com.dravovo.dravovo.TripWidgetProvider";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService("alarm");
    /**
     * The preferences the widget reads its inputs from. update stores every value here as a
     * string.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("HomeWidgetPreferences", 0);
    private final TripWidgetProvider provider = new TripWidgetProvider();
    /**
     * Path of a 1000 x 750 PNG made fresh for each test. One test appends a suffix to point at a
     * file that does not exist.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        // With UTC as the default zone, MIDNIGHT (NOW minus 12 hours) is the start of the current
        // day, which the day checks and refresh times rely on.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Freezes wall-clock time at NOW so that every age and boundary below is exact.
        SystemClock.setCurrentTimeMillis(NOW);
        // A 4:3 photo. The 2:1 widget bound next should crop it to 1000 x 500, and a square widget
        // to 750 x 750.
        photo = png(1000, 750);
        // 320 by 160 gives the widget the 2:1 shape the crop expectations assume.
        bind(320, 160);
    }

    private String png(int width, int height) throws Exception {
        File file = folder.newFile();
        // Writes a blank RGB image of the requested size with ImageIO, since only its dimensions
        // are checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private void bind(int width, int height) {
        // Binding makes ID one of this provider's widgets and stores the size options given.
        manager.bindAppWidgetIdIfAllowed(ID, new ComponentName(context, TripWidgetProvider.class), size(width, height));
    }

    /**
     * Builds widget options carrying only minimum width and maximum height.
     */
    private static Bundle size(int width, int height) {
        Bundle options = new Bundle();
        options.putInt("appWidgetMinWidth", width);
        options.putInt("appWidgetMaxHeight", height);
        return options;
    }

    /** Writes key, value pairs (a null value removes the key) and updates the widget. */
    private View update(Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs.edit();
        // Arguments come as key, value pairs, so the loop steps by two. Each value of any type is
        // stored through String.valueOf.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            editor.putString((String) keysAndValues[i], value == null ? null : String.valueOf(value));
        }
        // commit writes synchronously, so onUpdate reads the new values.
        editor.commit();
        provider.onUpdate(context, manager, new int[] {ID});
        // The shadow returns the view last applied for ID, which is what the assertions inspect.
        return shadowOf(manager).getViewFor(ID);
    }

    /**
     * Exactly one of the five section containers must be visible and the other four gone.
     */
    private static void assertShows(View view, int section) {
        for (int id : new int[] {R.id.tw_countdown, R.id.tw_photo, R.id.tw_walkie, R.id.tw_day, R.id.tw_empty}) {
            assertEquals(id == section ? View.VISIBLE : View.GONE, view.findViewById(id).getVisibility());
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The image and its scrim must show together. The bitmap is returned so tests can check the
     * crop size.
     */
    private static Bitmap image(View view) {
        assertEquals(View.VISIBLE, view.findViewById(R.id.tw_image).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tw_scrim).getVisibility());
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.tw_image)).getDrawable()).getBitmap();
    }

    /**
     * The click should fire the view's launch intent. The started activity must be MainActivity
     * with the launch action, and its data URI is returned for comparison.
     */
    private String tap(View view, int id) {
        assertTrue(view.findViewById(id).performClick());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("es.antonborri.home_widget.action.LAUNCH", started.getAction());
        return started.getDataString();
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    /**
     * Updates, then requires exactly one pending alarm and returns the time it fires.
     */
    private long nextRefresh(Object... keysAndValues) {
        update(keysAndValues);
        assertEquals(1, scheduled().size());
        return scheduled().get(0).triggerAtTime;
    }

    @Test
    public void updateRendersTheTripDay() {
        // Signed in with a trip but no walkie, photo or countdown data, so the day section should
        // show each preference text as given.
        View view = update("tw_signed", "1", "tw_trip", "T1", "tw_title", "Rome", "tw_members", "4 members",
                "tw_w_spent", "Spent", "tw_spent", "120", "tw_share", "30", "tw_last", "Coffee");
        assertShows(view, R.id.tw_day);
        assertEquals("Rome", text(view, R.id.tw_day_title));
        assertEquals("4 members", text(view, R.id.tw_day_badge));
        assertEquals("Spent", text(view, R.id.tw_spent_lbl));
        assertEquals("120", text(view, R.id.tw_spent));
        assertEquals("30", text(view, R.id.tw_share));
        assertEquals("Coffee", text(view, R.id.tw_last));
        // With no photo or cover set, no background image is shown.
        assertEquals(View.GONE, view.findViewById(R.id.tw_image).getVisibility());
    }

    @Test
    public void sectionsAreChosenInPriorityOrder() {
        // Being signed out outranks a running walkie and a trip, so the empty section shows the
        // sign-in texts.
        View view = update("tw_signed", "0", "tw_walkie_until", NOW + HOUR, "tw_trip", "T1", "tw_w_out_title", "Sign in",
                "tw_w_out_btn", "Open", "tw_walkie_title", "Walkie", "tw_w_none_title", "No trip");
        assertShows(view, R.id.tw_empty);
        assertEquals("Sign in", text(view, R.id.tw_empty_title));
        assertEquals("Open", text(view, R.id.tw_empty_btn));

        // After sign-in, the walkie, which still has an hour to run, takes over.
        view = update("tw_signed", "1");
        assertShows(view, R.id.tw_walkie);
        assertEquals("Walkie", text(view, R.id.tw_walkie_title));

        // A walkie ending exactly at NOW counts as over. Without a trip, the empty section shows
        // the no-trip title and an empty button text.
        view = update("tw_walkie_until", NOW, "tw_trip", null);
        assertShows(view, R.id.tw_empty);
        assertEquals("No trip", text(view, R.id.tw_empty_title));
        assertEquals("", text(view, R.id.tw_empty_btn));

        // Without tw_lang the default layout is built, and "en" selects the English layout.
        assertEquals(R.layout.trip_widget, TripWidgetProvider.buildWidgetViews(context, manager, ID, prefs, NOW).getLayoutId());
        update("tw_lang", "en");
        assertEquals(R.layout.trip_widget_en, TripWidgetProvider.buildWidgetViews(context, manager, ID, prefs, NOW).getLayoutId());
    }

    @Test
    public void aPhotoShowsForFourHoursCroppedToTheWidget() {
        // A photo taken 30 minutes before NOW. In each age pattern, {0} is replaced by the count.
        View view = update("tw_signed", "1", "tw_trip", "T1", "tw_photo", photo, "tw_photo_at", NOW - 30 * MINUTE,
                "tw_photo_by", "Ana", "tw_w_min_ago", "{0} min", "tw_w_hour_ago", "{0} h", "tw_w_now", "now",
                "tw_w_new_photo", "New", "tw_title", "Rome");
        assertShows(view, R.id.tw_photo);
        Bitmap bitmap = image(view);
        assertEquals(1000, bitmap.getWidth());
        // A 1000 x 750 photo cropped to the 2:1 widget keeps its full width, so 1000 / 2 gives 500
        // rows.
        assertEquals(500, bitmap.getHeight());
        // The author and the age are joined by a middle dot, and 30 minutes fills the minute
        // pattern with 30.
        assertEquals("Ana \u00b7 30 min", text(view, R.id.tw_photo_by));
        assertEquals("New", text(view, R.id.tw_photo_badge));
        assertEquals("Rome", text(view, R.id.tw_photo_title));

        // 125 minutes falls under the hour pattern and shows as 2.
        assertEquals("Ana \u00b7 2 h", text(update("tw_photo_at", NOW - 125 * MINUTE), R.id.tw_photo_by));
        // 59999 ms is just under one minute, so the "now" text is used.
        assertEquals("Ana \u00b7 now", text(update("tw_photo_at", NOW - 59999), R.id.tw_photo_by));

        // A photo exactly four hours old is no longer shown, and the day section returns.
        assertShows(update("tw_photo_at", NOW - 4 * HOUR), R.id.tw_day);
        // A recent photo whose file cannot be read also falls back to the day section, with no
        // image.
        view = update("tw_photo_at", NOW - MINUTE, "tw_photo", photo + ".missing");
        assertShows(view, R.id.tw_day);
        assertEquals(View.GONE, view.findViewById(R.id.tw_image).getVisibility());
    }

    @Test
    public void aResizeRebuildsTheWidgetWithTheNewCrop() {
        update("tw_signed", "1", "tw_trip", "T1", "tw_photo", photo, "tw_photo_at", NOW - MINUTE);
        // The stored options are updated before the callback, as a launcher would update them.
        manager.updateAppWidgetOptions(ID, size(100, 100));
        provider.onAppWidgetOptionsChanged(context, manager, ID, size(100, 100));
        Bitmap bitmap = image(shadowOf(manager).getViewFor(ID));
        assertEquals(750, bitmap.getWidth());
        // A square widget takes the full 750-pixel height of the 1000 x 750 photo and crops the
        // sides to 750.
        assertEquals(750, bitmap.getHeight());
    }

    @Test
    public void theCountdownShowsTilesThenTheChronometer() throws Exception {
        // The trip starts 2 days and 5 hours after NOW, so the tiles show 2 days and the hours
        // zero-padded to 05.
        View view = update("tw_signed", "1", "tw_trip", "T1", "tw_active", "1", "tw_starts", NOW + 2 * DAY + 5 * HOUR,
                "tw_w_day", "days", "tw_w_hour", "hours", "tw_title", "Rome");
        assertShows(view, R.id.tw_countdown);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tw_tiles).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tw_chrono).getVisibility());
        assertEquals("2", text(view, R.id.tw_a_num));
        assertEquals("days", text(view, R.id.tw_a_lbl));
        assertEquals("05", text(view, R.id.tw_b_num));
        assertEquals("hours", text(view, R.id.tw_b_lbl));
        assertEquals(View.GONE, view.findViewById(R.id.tw_image).getVisibility());

        // At three hours out, the tiles give way to a count-down chronometer whose base is
        // elapsedRealtime plus three hours. The 400-pixel cover shows behind it.
        view = update("tw_starts", NOW + 3 * HOUR, "tw_cover", png(400, 400));
        assertEquals(View.GONE, view.findViewById(R.id.tw_tiles).getVisibility());
        Chronometer chrono = view.findViewById(R.id.tw_chrono);
        assertEquals(View.VISIBLE, chrono.getVisibility());
        assertTrue(chrono.isCountDown());
        assertEquals(SystemClock.elapsedRealtime() + 3 * HOUR, chrono.getBase());
        assertEquals(400, image(view).getWidth());

        // With only a start day two days after today's midnight, the countdown shows 2 and hides
        // the second tile's number and label.
        view = update("tw_starts", null, "tw_day", MIDNIGHT + 2 * DAY);
        assertShows(view, R.id.tw_countdown);
        assertEquals("2", text(view, R.id.tw_a_num));
        assertEquals(View.GONE, view.findViewById(R.id.tw_b_num).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tw_b_lbl).getVisibility());

        // A start day equal to today shows the day section. So does an inactive trip, even with
        // its start an hour away.
        assertShows(update("tw_day", MIDNIGHT), R.id.tw_day);
        assertShows(update("tw_active", "0", "tw_starts", NOW + HOUR), R.id.tw_day);
    }

    @Test
    public void theDayViewShowsTheStartedTextJustAfterTheStart() {
        // An active trip that started an hour ago shows the started text as the title and moves
        // the trip name to the badge.
        View view = update("tw_signed", "1", "tw_trip", "T1", "tw_active", "1", "tw_started", NOW - HOUR,
                "tw_title", "Rome", "tw_members", "4 members", "tw_w_started", "We're off");
        assertEquals("We're off", text(view, R.id.tw_day_title));
        assertEquals("Rome", text(view, R.id.tw_day_badge));

        // A day after the start, the normal title and members badge return.
        view = update("tw_started", NOW - DAY);
        assertEquals("Rome", text(view, R.id.tw_day_title));
        assertEquals("4 members", text(view, R.id.tw_day_badge));

        // The started text also appears when only tw_starts lies just in the past, or when only
        // tw_day is today. An inactive trip does not show it.
        assertEquals("We're off", text(update("tw_started", null, "tw_starts", NOW - HOUR), R.id.tw_day_title));
        assertEquals("We're off", text(update("tw_starts", null, "tw_day", MIDNIGHT), R.id.tw_day_title));
        assertEquals("Rome", text(update("tw_active", "0"), R.id.tw_day_title));
    }

    @Test
    public void tapsOpenTheAppAtTheirPath() {
        // Signed in without a trip, the root opens the home path and the empty button opens the
        // new-trip path.
        View view = update("tw_signed", "1");
        assertEquals("dravovo://widget/home", tap(view, R.id.tw_root));
        assertEquals("dravovo://widget/new", tap(view, R.id.tw_empty_btn));

        // With a trip, each path carries its id as the id query parameter. The action button opens
        // chat by default and follows tw_action.
        view = update("tw_trip", "T1");
        assertEquals("dravovo://widget/trip?id=T1", tap(view, R.id.tw_root));
        assertEquals("dravovo://widget/chat?id=T1", tap(view, R.id.tw_action));
        assertEquals("dravovo://widget/expense?id=T1", tap(update("tw_action", "expense"), R.id.tw_action));

        // During a walkie, both the root and the listen button open the walkie path with
        // tw_walkie_trip's id. When that key is unset, the trip id is used.
        view = update("tw_walkie_until", NOW + HOUR, "tw_walkie_trip", "W9");
        assertEquals("dravovo://widget/walkie?id=W9", tap(view, R.id.tw_root));
        assertEquals("dravovo://widget/walkie?id=W9", tap(view, R.id.tw_listen));
        assertEquals("dravovo://widget/walkie?id=T1", tap(update("tw_walkie_trip", null), R.id.tw_listen));
    }

    @Test
    public void updateSetsOneAlarmForTheNextRefresh() {
        // Candidate boundaries are the walkie end in 10 minutes, the photo expiry in 3 hours and
        // the next midnight. The earliest one, the walkie end, wins, plus a 500 ms margin.
        update("tw_signed", "1", "tw_trip", "T1", "tw_walkie_until", NOW + 10 * MINUTE, "tw_photo_at", NOW - HOUR,
                "tw_day", MIDNIGHT);
        assertEquals(1, scheduled().size());
        ScheduledAlarm alarm = scheduled().get(0);
        // Expected to be a single RTC alarm broadcasting the standard widget update to this
        // provider for ID.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(NOW + 10 * MINUTE + 500, alarm.triggerAtTime);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction());
        assertEquals(TripWidgetProvider.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new int[] {ID}, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void theAlarmTakesTheEarliestUpcomingBoundary() {
        // A photo taken an hour ago expires at NOW + 3 hours, before the next midnight, so the
        // alarm is set 500 ms after that.
        assertEquals(NOW + 3 * HOUR + 500, nextRefresh("tw_photo_at", NOW - HOUR, "tw_day", MIDNIGHT));
        // Once the photo is four hours old, the next day boundary wins: the next midnight plus one
        // minute.
        assertEquals(MIDNIGHT + DAY + MINUTE, nextRefresh("tw_photo_at", NOW - 4 * HOUR));
        // With the start 2 days, 5 hours and 20 minutes away, the next tile change is in 20
        // minutes, and the alarm is set 1000 ms after it.
        assertEquals(NOW + 20 * MINUTE + 1000, nextRefresh("tw_starts", NOW + 2 * DAY + 5 * HOUR + 20 * MINUTE));
        // At exactly three hours out, the start itself is the next boundary, plus 1000 ms.
        assertEquals(NOW + 3 * HOUR + 1000, nextRefresh("tw_starts", NOW + 3 * HOUR));

        // With the start and the walkie end both at NOW, no day and the photo expired, nothing
        // lies ahead, and the earlier alarm is expected to be gone.
        update("tw_starts", NOW, "tw_day", null, "tw_walkie_until", NOW);
        assertTrue(scheduled().isEmpty());

        // The widget's id now belongs to another provider, so this one has no widget left.
        manager.bindAppWidgetIdIfAllowed(ID, new ComponentName(context, "other.Provider"));
        // Even a future walkie end schedules nothing once the provider has no widget.
        update("tw_walkie_until", NOW + HOUR);
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void enableReschedulesTheFutureSavedTimesOnce() {
        // onEnabled reads the saved times from this separate preferences file.
        SharedPreferences internal = context.getSharedPreferences("InternalHomeWidgetPreferences", 0);
        long first = NOW + HOUR, second = NOW + DAY;
        // The list holds one past time, two future times and a repeat of the first future time.
        internal.edit().putString(SCHEDULED, "[" + (NOW - HOUR) + "," + first + "," + second + "," + first + "]").commit();
        provider.onEnabled(context);
        // The past time and the repeat are dropped and the rest kept in order. Each remaining time
        // gets its own alarm at exactly that time.
        assertEquals("[" + first + "," + second + "]", internal.getString(SCHEDULED, null));
        assertEquals(2, scheduled().size());
        assertEquals(first, scheduled().get(0).triggerAtTime);
        assertEquals(second, scheduled().get(1).triggerAtTime);
        Intent intent = shadowOf(scheduled().get(0).operation).getSavedIntent();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction());
        // The restored alarms also carry the provider's bound widget id.
        assertArrayEquals(new int[] {ID}, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // A time equal to NOW counts as past, and with nothing left the key is removed.
        internal.edit().putString(SCHEDULED, "[" + NOW + "]").commit();
        provider.onEnabled(context);
        assertFalse(internal.contains(SCHEDULED));

        // One unparsable entry causes the whole saved list to be discarded.
        internal.edit().putString(SCHEDULED, "[" + first + ",oops]").commit();
        provider.onEnabled(context);
        assertNull(internal.getString(SCHEDULED, null));
    }
}
