package com.dravovo.dravovo;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CollectionOps;
import unnamed.EmptyItems;
import unnamed.Equality;
import unnamed.LaunchOptionsHelper;
import unnamed.TextParsing;
import unnamed.TextReplacing;
import unnamed.ValuePair;
import unnamed.WidgetUpdateScheduler;

/**
 * Home screen widget that renders one of five sections from strings in HomeWidgetPreferences and
 * schedules its own next refresh by alarm.
 */
public final class TripWidgetProvider extends AppWidgetProvider {

    /**
     * These are the section containers; showOnlySection leaves exactly one of them visible.
     */
    public static final int[] sectionViewIds = {R.id.tw_countdown, R.id.tw_photo, R.id.tw_walkie, R.id.tw_day, R.id.tw_empty};

    /**
     * Returns local midnight in the default time zone. tw_day is compared with this for equality,
     * so it matches today only when stored as local midnight.
     */
    public static long startOfDay(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Numbers are stored as strings. A missing or unparsable value yields 0, which callers read as
     * unset.
     */
    public static long readLongPref(SharedPreferences sharedPreferences, String key) {
        String string = sharedPreferences.getString(key, null);
        Long parsed = string != null ? TextParsing.toLongOrNull(string) : null;
        return parsed != null ? parsed.longValue() : 0L;
    }

    /**
     * All launch intents share request code 0 but differ in their data URI, so each path gets its
     * own PendingIntent.
     */
    public static PendingIntent createLaunchPendingIntent(Context context, String tripPath) {
        Uri data = Uri.parse("dravovo://widget/".concat(tripPath));
        Intent action = new Intent(context, MainActivity.class).setData(data).setAction("es.antonborri.home_widget.action.LAUNCH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions launchActivityOptions = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                LaunchOptionsHelper.applyForApi35(launchActivityOptions);
            } else {
                LaunchOptionsHelper.applyForApi34(launchActivityOptions);
            }
            // From API 31 a PendingIntent must state its mutability.
            return PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, launchActivityOptions.toBundle());
        }
        return PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null when the file is missing, cannot be decoded or memory runs out, so callers fall
     * back to another section.
     */
    public static Bitmap loadPhotoBitmap(String path, ValuePair<Integer, Integer> widgetSize) {
        try {
            if (new File(path).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The sample size doubles while the halved width stays at least 640 px, so a 4000
                // px wide image decodes at size 4 to 1000 px. If the bounds pass fails, outWidth
                // is not positive and the size stays 1.
                int i = 1;
                while (options.outWidth / (i * 2) >= 640) {
                    i *= 2;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = i;
                Bitmap decodeFile = BitmapFactory.decodeFile(path, options2);
                if (decodeFile == null) {
                    return null;
                }
                // Crops to the widget's aspect ratio: at 320x160 (ratio 2), a 1000x750 bitmap
                // becomes 1000x500. If the bitmap is too short, its height is kept and the width
                // is reduced instead.
                float intValue = (float) widgetSize.first.intValue() / widgetSize.second.intValue();
                int width = decodeFile.getWidth();
                int i2 = (int) (width / intValue);
                if (i2 > decodeFile.getHeight()) {
                    i2 = decodeFile.getHeight();
                    width = (int) (intValue * i2);
                }
                Bitmap roundedBitmap = Bitmap.createBitmap(width, i2, Bitmap.Config.ARGB_8888);
                BitmapShader bitmapShader = new BitmapShader(decodeFile, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Centers the crop; in the example above the shader shifts up by 125 px.
                matrix.setTranslate((-(decodeFile.getWidth() - width)) / 2.0f, (-(decodeFile.getHeight() - i2)) / 2.0f);
                bitmapShader.setLocalMatrix(matrix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(bitmapShader);
                // Scales a 22-unit corner radius from widget height to bitmap height, e.g. 500 *
                // 22 / 160 = 68.75 px.
                float intValue2 = (i2 * 22.0f) / widgetSize.second.floatValue();
                new Canvas(roundedBitmap).drawRoundRect(new RectF(0.0f, 0.0f, width, i2), intValue2, intValue2, paint);
                // The full decode only feeds the shader, so it is freed once drawn.
                if (!decodeFile.equals(roundedBitmap)) {
                    decodeFile.recycle();
                }
                return roundedBitmap;
            }
            return null;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Sections are chosen in priority order: signed out, live walkie, no trip, recent photo,
     * countdown before the trip, then the day view. Each branch returns, so later checks assume
     * the earlier ones failed.
     */
    public static RemoteViews buildWidgetViews(Context context, AppWidgetManager widgetManager, int itemId, SharedPreferences sharedPreferences, long nowMs) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Equality.areEqual(sharedPreferences.getString("tw_lang", "ar"), "en") ? R.layout.trip_widget_en : R.layout.trip_widget);
        // Image and scrim stay hidden unless a branch loads a bitmap.
        remoteViews.setViewVisibility(R.id.tw_image, View.GONE);
        remoteViews.setViewVisibility(R.id.tw_scrim, View.GONE);
        String string = sharedPreferences.getString("tw_trip", null);
        // This is the default tap target; later branches may replace it.
        remoteViews.setOnClickPendingIntent(R.id.tw_root, createLaunchPendingIntent(context, string == null ? "home" : "trip?id=".concat(string)));
        if (!Equality.areEqual(sharedPreferences.getString("tw_signed", "0"), "1")) {
            showOnlySection(remoteViews, R.id.tw_empty);
            String string2 = sharedPreferences.getString("tw_w_out_title", null);
            remoteViews.setTextViewText(R.id.tw_empty_title, string2 == null ? "" : string2);
            String string3 = sharedPreferences.getString("tw_w_out_sub", null);
            remoteViews.setTextViewText(R.id.tw_empty_sub, string3 == null ? "" : string3);
            String string4 = sharedPreferences.getString("tw_w_out_btn", null);
            remoteViews.setTextViewText(R.id.tw_empty_btn, string4 == null ? "" : string4);
            return remoteViews;
        }
        if (nowMs < readLongPref(sharedPreferences, "tw_walkie_until")) {
            showOnlySection(remoteViews, R.id.tw_walkie);
            String walkieTrip = sharedPreferences.getString("tw_walkie_trip", null);
            // The walkie link falls back to the current trip. With neither set, the trip or home
            // link from above remains.
            String str = walkieTrip != null ? walkieTrip : string;
            String string5 = sharedPreferences.getString("tw_walkie_title", null);
            remoteViews.setTextViewText(R.id.tw_walkie_title, string5 == null ? "" : string5);
            String string6 = sharedPreferences.getString("tw_walkie_who", null);
            remoteViews.setTextViewText(R.id.tw_walkie_who, string6 == null ? "" : string6);
            String string7 = sharedPreferences.getString("tw_w_live", null);
            remoteViews.setTextViewText(R.id.tw_live, string7 == null ? "" : string7);
            String string8 = sharedPreferences.getString("tw_w_tap_in", null);
            remoteViews.setTextViewText(R.id.tw_walkie_hint, string8 == null ? "" : string8);
            String string9 = sharedPreferences.getString("tw_w_listen", null);
            remoteViews.setTextViewText(R.id.tw_listen, string9 != null ? string9 : "");
            if (str != null) {
                PendingIntent createLaunchPendingIntent = createLaunchPendingIntent(context, "walkie?id=".concat(str));
                remoteViews.setOnClickPendingIntent(R.id.tw_root, createLaunchPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.tw_listen, createLaunchPendingIntent);
            }
            return remoteViews;
        }
        if (string == null) {
            showOnlySection(remoteViews, R.id.tw_empty);
            String string10 = sharedPreferences.getString("tw_w_none_title", null);
            remoteViews.setTextViewText(R.id.tw_empty_title, string10 == null ? "" : string10);
            String string11 = sharedPreferences.getString("tw_w_none_sub", null);
            remoteViews.setTextViewText(R.id.tw_empty_sub, string11 == null ? "" : string11);
            String string12 = sharedPreferences.getString("tw_w_none_btn", null);
            remoteViews.setTextViewText(R.id.tw_empty_btn, string12 == null ? "" : string12);
            remoteViews.setOnClickPendingIntent(R.id.tw_empty_btn, createLaunchPendingIntent(context, "new"));
            return remoteViews;
        }
        Bundle appWidgetOptions = widgetManager.getAppWidgetOptions(itemId);
        // Minimum width and maximum height are the portrait dimensions. Missing values default to
        // 320x160, which also keeps the divisor in loadPhotoBitmap nonzero.
        int i = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        int i2 = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        ValuePair<Integer, Integer> widgetSize = new ValuePair<>(i <= 0 ? 320 : i, i2 <= 0 ? 160 : i2);
        String string13 = sharedPreferences.getString("tw_photo", null);
        long readLongPref = readLongPref(sharedPreferences, "tw_photo_at");
        // A shared photo is shown for four hours after it was taken
        if (!(string13 == null || readLongPref <= 0 || nowMs - readLongPref >= 14400000)) {
            // If the photo cannot be loaded, the countdown or day view is shown instead.
            Bitmap loadPhotoBitmap = loadPhotoBitmap(string13, widgetSize);
            if (loadPhotoBitmap != null) {
                showOnlySection(remoteViews, R.id.tw_photo);
                remoteViews.setImageViewBitmap(R.id.tw_image, loadPhotoBitmap);
                remoteViews.setViewVisibility(R.id.tw_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_scrim, View.VISIBLE);
                String string14 = sharedPreferences.getString("tw_photo_by", null);
                if (string14 == null) {
                    string14 = "";
                }
                // Counts whole minutes since the photo. Under 1 uses tw_w_now, under 60 uses the
                // minute template, otherwise whole hours, so 125 minutes gives "2".
                long j = (nowMs - readLongPref) / DateUtils.MINUTE_IN_MILLIS;
                String rel;
                if (j < 1) {
                    rel = sharedPreferences.getString("tw_w_now", "");
                } else if (j < 60) {
                    String template = sharedPreferences.getString("tw_w_min_ago", "{0}");
                    rel = TextReplacing.replace(template == null ? "{0}" : template, "{0}", String.valueOf(j));
                } else {
                    String template = sharedPreferences.getString("tw_w_hour_ago", "{0}");
                    rel = TextReplacing.replace(template == null ? "{0}" : template, "{0}", String.valueOf(j / 60));
                }
                if (rel == null) rel = "";
                remoteViews.setTextViewText(R.id.tw_photo_by, string14 + " \u00b7 " + rel);
                String string15 = sharedPreferences.getString("tw_w_new_photo", null);
                remoteViews.setTextViewText(R.id.tw_photo_badge, string15 == null ? "" : string15);
                String string16 = sharedPreferences.getString("tw_title", null);
                remoteViews.setTextViewText(R.id.tw_photo_title, string16 != null ? string16 : "");
                return remoteViews;
            }
        }
        boolean a2 = Equality.areEqual(sharedPreferences.getString("tw_active", "0"), "1");
        long readLongPref2 = readLongPref(sharedPreferences, "tw_starts");
        long readLongPref3 = readLongPref(sharedPreferences, "tw_started");
        long readLongPref4 = readLongPref(sharedPreferences, "tw_day");
        long startOfDay = startOfDay(nowMs);
        // The countdown applies to an active trip that has not started, whose start is in the
        // future or, with no start time, whose day is after today.
        if (a2 && readLongPref3 == 0 && (readLongPref2 > nowMs || (readLongPref2 == 0 && readLongPref4 > startOfDay))) {
            showOnlySection(remoteViews, R.id.tw_countdown);
            String string17 = sharedPreferences.getString("tw_cover", null);
            Bitmap loadPhotoBitmap2 = string17 != null ? loadPhotoBitmap(string17, widgetSize) : null;
            if (loadPhotoBitmap2 != null) {
                remoteViews.setImageViewBitmap(R.id.tw_image, loadPhotoBitmap2);
                remoteViews.setViewVisibility(R.id.tw_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_scrim, View.VISIBLE);
            }
            String string18 = sharedPreferences.getString("tw_title", null);
            remoteViews.setTextViewText(R.id.tw_title, string18 == null ? "" : string18);
            String string19 = sharedPreferences.getString("tw_members", null);
            remoteViews.setTextViewText(R.id.tw_members, string19 == null ? "" : string19);
            String string20 = sharedPreferences.getString("tw_sub", null);
            remoteViews.setTextViewText(R.id.tw_sub, string20 == null ? "" : string20);
            String string21 = sharedPreferences.getString("tw_w_left", null);
            remoteViews.setTextViewText(R.id.tw_left_label, string21 == null ? "" : string21);
            if (readLongPref2 > nowMs) {
                long j2 = readLongPref2 - nowMs;
                if (j2 <= DateUtils.DAY_IN_MILLIS) {
                    // Within the last day a live chronometer counts down instead of tiles
                    remoteViews.setViewVisibility(R.id.tw_tiles, View.GONE);
                    remoteViews.setViewVisibility(R.id.tw_chrono, View.VISIBLE);
                    // The chronometer base is in elapsed realtime, so the remaining span is added
                    // to that clock rather than using the wall-clock start.
                    remoteViews.setChronometer(R.id.tw_chrono, SystemClock.elapsedRealtime() + j2, null, true);
                    remoteViews.setChronometerCountDown(R.id.tw_chrono, true);
                } else {
                    remoteViews.setViewVisibility(R.id.tw_tiles, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tw_chrono, View.GONE);
                    if (j2 > DateUtils.DAY_IN_MILLIS) {
                        // Shows whole days and leftover hours: 190800000 ms is 2 days and 5 hours,
                        // displayed as "2" and "05".
                        String valueOf = String.valueOf(j2 / DateUtils.DAY_IN_MILLIS);
                        String string22 = sharedPreferences.getString("tw_w_day", null);
                        String valueOf2 = String.valueOf((j2 % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS);
                        String string23 = sharedPreferences.getString("tw_w_hour", null);
                        setCountdownTiles(remoteViews, valueOf, string22 == null ? "" : string22, valueOf2, string23 == null ? "" : string23);
                    } else {
                        String valueOf3 = String.valueOf(j2 / DateUtils.HOUR_IN_MILLIS);
                        String string24 = sharedPreferences.getString("tw_w_hour", null);
                        String valueOf4 = String.valueOf((j2 % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
                        String string25 = sharedPreferences.getString("tw_w_min", null);
                        setCountdownTiles(remoteViews, valueOf3, string24 == null ? "" : string24, valueOf4, string25 == null ? "" : string25);
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.tw_tiles, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_chrono, View.GONE);
                // The added hour keeps a day shortened by a clock change from being lost: 47 h to
                // the trip day gives (47 + 1) / 24 = 2 days.
                String valueOf5 = String.valueOf(((readLongPref4 - startOfDay) + DateUtils.HOUR_IN_MILLIS) / DateUtils.DAY_IN_MILLIS);
                String string26 = sharedPreferences.getString("tw_w_day", null);
                setCountdownTiles(remoteViews, valueOf5, string26 == null ? "" : string26, null, null);
            }
            return remoteViews;
        }
        showOnlySection(remoteViews, R.id.tw_day);
        // The first flag means the trip has started by any of the three signals; the second means
        // that start was under 24 h ago, or the trip day is today.
        boolean z = readLongPref3 > 0 || (1 <= readLongPref2 && readLongPref2 <= nowMs) || (readLongPref2 == 0 && readLongPref4 == startOfDay);
        boolean z2 = (readLongPref3 > 0 && nowMs - readLongPref3 < DateUtils.DAY_IN_MILLIS) || (readLongPref3 == 0 && readLongPref2 > 0 && nowMs - readLongPref2 < DateUtils.DAY_IN_MILLIS) || (readLongPref3 == 0 && readLongPref2 == 0 && readLongPref4 == startOfDay);
        // Just after an active trip starts, the title shows the started text and the badge shows
        // the trip title; otherwise they show title and members.
        String string27 = (!a2 || !z || !z2) ? sharedPreferences.getString("tw_title", null) : sharedPreferences.getString("tw_w_started", null);
        remoteViews.setTextViewText(R.id.tw_day_title, string27 == null ? "" : string27);
        String string28 = (!a2 || !z || !z2) ? sharedPreferences.getString("tw_members", null) : sharedPreferences.getString("tw_title", null);
        remoteViews.setTextViewText(R.id.tw_day_badge, string28 == null ? "" : string28);
        String string29 = sharedPreferences.getString("tw_w_spent", null);
        remoteViews.setTextViewText(R.id.tw_spent_lbl, string29 == null ? "" : string29);
        String string30 = sharedPreferences.getString("tw_spent", null);
        remoteViews.setTextViewText(R.id.tw_spent, string30 == null ? "" : string30);
        String string31 = sharedPreferences.getString("tw_w_share", null);
        remoteViews.setTextViewText(R.id.tw_share_lbl, string31 == null ? "" : string31);
        String string32 = sharedPreferences.getString("tw_share", null);
        remoteViews.setTextViewText(R.id.tw_share, string32 == null ? "" : string32);
        String string33 = sharedPreferences.getString("tw_action_icon", null);
        remoteViews.setTextViewText(R.id.tw_action_icon, string33 == null ? "" : string33);
        String string34 = sharedPreferences.getString("tw_action_label", null);
        remoteViews.setTextViewText(R.id.tw_action_lbl, string34 == null ? "" : string34);
        String string35 = sharedPreferences.getString("tw_last", null);
        remoteViews.setTextViewText(R.id.tw_last, string35 != null ? string35 : "");
        // Any tw_action other than "expense" links to chat.
        remoteViews.setOnClickPendingIntent(R.id.tw_action, createLaunchPendingIntent(context, (Equality.areEqual(sharedPreferences.getString("tw_action", "chat"), "expense") ? "expense" : "chat") + "?id=" + string));
        return remoteViews;
    }

    /**
     * An id not in sectionViewIds hides every section.
     */
    public static final void showOnlySection(RemoteViews remoteViews, int i) {
        for (int i2 : sectionViewIds) {
            remoteViews.setViewVisibility(i2, i2 == i ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null second number hides the second tile. A single digit is zero-padded, so 5 shows as
     * "05".
     */
    public static void setCountdownTiles(RemoteViews remoteViews, String num, String lbl, String num2, String lbl2) {
        remoteViews.setTextViewText(R.id.tw_a_num, num);
        remoteViews.setTextViewText(R.id.tw_a_lbl, lbl);
        if (num2 == null) {
            remoteViews.setViewVisibility(R.id.tw_b_num, View.GONE);
            remoteViews.setViewVisibility(R.id.tw_b_lbl, View.GONE);
            return;
        }
        remoteViews.setViewVisibility(R.id.tw_b_num, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tw_b_lbl, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tw_b_num, num2.length() == 1 ? "0".concat(num2) : num2);
        if (lbl2 == null) {
            lbl2 = "";
        }
        remoteViews.setTextViewText(R.id.tw_b_lbl, lbl2);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int i, Bundle bundle) {
        context.getClass();
        appWidgetManager.getClass();
        bundle.getClass();
        // A resize changes the photo crop, so the widget is rebuilt. Errors are swallowed so the
        // receiver does not fail; the alarm is left as is.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, i, bundle);
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        try {
            appWidgetManager.updateAppWidget(i, buildWidgetViews(context, appWidgetManager, i, sharedPreferences, currentTimeMillis));
        } catch (Exception e) {
        }
    }

    /**
     * Restores the update times saved for this provider, keeps only future ones and reschedules
     * them. If none remain, the stored entry is cleared.
     */
    @Override
    public final void onEnabled(Context context) {
        context.getClass();
        super.onEnabled(context);
        String name = TripWidgetProvider.class.getName();
        String stored = context.getSharedPreferences("InternalHomeWidgetPreferences", Context.MODE_PRIVATE).getString("scheduledUpdates.".concat(name), null);
        Iterable set = EmptyItems.INSTANCE;
        if (stored != null) {
            // Malformed JSON, even partway through, leaves the set empty, so the saved times get
            // cleared.
            try {
                JSONArray jSONArray = new JSONArray(stored);
                ArrayList arr = new ArrayList();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    arr.add(Long.valueOf(jSONArray.getLong(i)));
                }
                // Duplicate times collapse here.
                set = CollectionOps.toSet(arr);
            } catch (JSONException e) {
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList arr2 = new ArrayList();
        for (Object next : set) {
            if (((Number) next).longValue() > currentTimeMillis) {
                arr2.add(next);
            }
        }
        if (arr2.isEmpty()) {
            WidgetUpdateScheduler.clearScheduledUpdates(context, name);
        } else {
            WidgetUpdateScheduler.saveScheduledUpdates(context, name, arr2);
            WidgetUpdateScheduler.scheduleUpdates(context, name, arr2);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        context.getClass();
        appWidgetManager.getClass();
        iArr.getClass();
        super.onUpdate(context, appWidgetManager, iArr);
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        int length = iArr.length;
        // All widgets render with the same instant so they agree with each other.
        for (int i = 0; i < length; i++) {
            try {
                // A failing widget is skipped, so the others still update and the alarm is still
                // scheduled.
                appWidgetManager.updateAppWidget(iArr[i], buildWidgetViews(context, appWidgetManager, iArr[i], sharedPreferences, currentTimeMillis));
            } catch (Exception e) {
            }
        }
        // Collect the moments at which the widget content changes next
        ArrayList<Long> arr = new ArrayList<>();
        long readLongPref = readLongPref(sharedPreferences, "tw_walkie_until");
        if (readLongPref > currentTimeMillis) {
            // Offsets of 500 ms and 1 s land just after each boundary, so the rebuild already sees
            // the new state.
            arr.add(readLongPref + 500);
        }
        long readLongPref2 = readLongPref(sharedPreferences, "tw_photo_at");
        if (readLongPref2 > 0 && readLongPref2 + 14400000 > currentTimeMillis) {
            arr.add(readLongPref2 + 14400500);
        }
        long readLongPref3 = readLongPref(sharedPreferences, "tw_starts");
        if (readLongPref3 > currentTimeMillis) {
            long j = readLongPref3 - currentTimeMillis;
            // Beyond 24 h, the next change is when the hour tile ticks. With 2 d 5 h 20 min left,
            // this fires 20 min + 1 s later.
            arr.add(j <= DateUtils.DAY_IN_MILLIS ? 1000 + readLongPref3 : 1000 + ((j % DateUtils.HOUR_IN_MILLIS) + currentTimeMillis));
            // With 24 h to 25 h left, this also targets the switch to the chronometer, 23 h 59 min
            // 59 s before the start.
            if (86400001 <= j && j < 90000001) {
                arr.add(readLongPref3 - 86399000);
            }
        }
        if (readLongPref(sharedPreferences, "tw_day") > 0) {
            // Targets 24 h plus one minute after today's midnight, so the day count advances after
            // midnight.
            arr.add(startOfDay(currentTimeMillis) + 86460000);
        }
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TripWidgetProvider.class));
        // The fixed request code 4107 lets cancel match the previous alarm, so at most one is
        // pending.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 4107, new Intent(context, TripWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Canceling first means nothing stays scheduled when there are no upcoming times.
        alarmManager.cancel(broadcast);
        // Only the earliest time is set; the refresh it triggers schedules the next one.
        Long l = CollectionOps.minOrNull(arr);
        if (l == null) {
            return;
        }
        if (appWidgetIds.length != 0) {
            // RTC is the wall clock without wakeup, so it fires once the device is awake, and
            // set is inexact. Nothing is set when no widgets exist.
            alarmManager.set(AlarmManager.RTC, l, broadcast);
        }
    }
}
