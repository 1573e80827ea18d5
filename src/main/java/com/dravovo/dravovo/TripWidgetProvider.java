/*
 * Renders a home-screen trip widget from string values in "HomeWidgetPreferences" and schedules
 * its own next refresh. onUpdate and onAppWidgetOptionsChanged take one current timestamp and pass
 * it to buildWidgetViews. That method picks a state in priority order: signed out, walkie active,
 * no trip, recent photo, countdown before start, then trip day. showOnlySection keeps one of the
 * five section views visible, and loadPhotoBitmap crops and rounds images for the photo and cover
 * states. After rendering, onUpdate finds the earliest moment the shown state changes and sets one
 * alarm that broadcasts an update back to this provider.
 */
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

public final class TripWidgetProvider extends AppWidgetProvider {

    /**
     * The section containers that showOnlySection toggles; a section view not listed here is never
     * shown or hidden by it.
     */
    public static final int[] sectionViewIds = {R.id.tw_countdown, R.id.tw_photo, R.id.tw_walkie, R.id.tw_day, R.id.tw_empty};

    /**
     * Truncates to midnight in the default time zone, e.g. 14:35:20.123 becomes 00:00:00.000 of
     * the same date; tw_day is compared against this value.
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
     * Numbers are stored as strings; a missing key, or text for which TextParsing.toLongOrNull
     * returns null, yields 0, which callers treat as unset.
     */
    public static long readLongPref(SharedPreferences sharedPreferences, String key) {
        String string = sharedPreferences.getString(key, null);
        Long parsed = string != null ? TextParsing.toLongOrNull(string) : null;
        return parsed != null ? parsed.longValue() : 0L;
    }

    public static PendingIntent createLaunchPendingIntent(Context context, String tripPath) {
        Uri data = Uri.parse("dravovo://widget/".concat(tripPath));
        Intent action = new Intent(context, MainActivity.class).setData(data).setAction("es.antonborri.home_widget.action.LAUNCH");
        // On API 34 and above the launch also carries ActivityOptions, adjusted by a different
        // LaunchOptionsHelper method for 35+ than for 34.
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
     * Returns a copy center-cropped to the widget's width-to-height ratio with rounded corners.
     * Returns null when the file is absent, cannot be decoded, or any Exception or
     * OutOfMemoryError occurs.
     */
    public static Bitmap loadPhotoBitmap(String path, ValuePair<Integer, Integer> widgetSize) {
        try {
            if (new File(path).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the image dimensions, so no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sampleSize = 1;
                // Doubles the sample size while the width halved once more stays at least 640 px.
                // A 3000 px wide image checks 1500 (size becomes 2), then 750 (size 4), then 375
                // (stop), so it decodes at size 4, about 750 px wide.
                while (options.outWidth / (sampleSize * 2) >= 640) {
                    sampleSize *= 2;
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;
                Bitmap decoded = BitmapFactory.decodeFile(path, decodeOptions);
                if (decoded == null) {
                    return null;
                }
                // Keeps the full width if the matching height fits, else the full height. For a
                // 750x1000 bitmap and a 320x160 widget the ratio is 2, width 750 gives height 375,
                // and 375 fits within 1000.
                float aspectRatio = (float) widgetSize.first.intValue() / widgetSize.second.intValue();
                int width = decoded.getWidth();
                int height = (int) (width / aspectRatio);
                if (height > decoded.getHeight()) {
                    height = decoded.getHeight();
                    width = (int) (aspectRatio * height);
                }
                Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                BitmapShader bitmapShader = new BitmapShader(decoded, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Offsets the shader by half the trimmed margin on each axis so the crop is
                // centred; keeping 375 of 1000 rows shifts it up by 312.5 px.
                matrix.setTranslate((-(decoded.getWidth() - width)) / 2.0f, (-(decoded.getHeight() - height)) / 2.0f);
                bitmapShader.setLocalMatrix(matrix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(bitmapShader);
                // Scales a radius of 22 at widget height to bitmap pixels: a 375 px high bitmap
                // for a 160 high widget gives 375 * 22 / 160 ≈ 51.6 px.
                float cornerRadius = (height * 22.0f) / widgetSize.second.floatValue();
                new Canvas(roundedBitmap).drawRoundRect(new RectF(0.0f, 0.0f, width, height), cornerRadius, cornerRadius, paint);
                // Only the rounded copy is returned, so the decoded source is recycled to free its
                // memory early.
                if (!decoded.equals(roundedBitmap)) {
                    decoded.recycle();
                }
                return roundedBitmap;
            }
            return null;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The English layout is used only when tw_lang is exactly "en"; any other value, or none, uses
     * the default layout. Image and scrim start hidden; only the photo and countdown states make
     * them visible again.
     */
    public static RemoteViews buildWidgetViews(Context context, AppWidgetManager widgetManager, int appWidgetId, SharedPreferences sharedPreferences, long nowMs) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Equality.areEqual(sharedPreferences.getString("tw_lang", "ar"), "en") ? R.layout.trip_widget_en : R.layout.trip_widget);
        remoteViews.setViewVisibility(R.id.tw_image, View.GONE);
        remoteViews.setViewVisibility(R.id.tw_scrim, View.GONE);
        String tripId = sharedPreferences.getString("tw_trip", null);
        // Default tap target for the whole widget: the trip screen, or home without a trip. The
        // walkie state may replace it.
        remoteViews.setOnClickPendingIntent(R.id.tw_root, createLaunchPendingIntent(context, tripId == null ? "home" : "trip?id=".concat(tripId)));
        // Any value of tw_signed other than "1", including none, counts as signed out. This state
        // is checked before all others and ends rendering.
        if (!Equality.areEqual(sharedPreferences.getString("tw_signed", "0"), "1")) {
            showOnlySection(remoteViews, R.id.tw_empty);
            String outTitle = sharedPreferences.getString("tw_w_out_title", null);
            remoteViews.setTextViewText(R.id.tw_empty_title, outTitle == null ? "" : outTitle);
            String outSub = sharedPreferences.getString("tw_w_out_sub", null);
            remoteViews.setTextViewText(R.id.tw_empty_sub, outSub == null ? "" : outSub);
            String outButton = sharedPreferences.getString("tw_w_out_btn", null);
            remoteViews.setTextViewText(R.id.tw_empty_btn, outButton == null ? "" : outButton);
            return remoteViews;
        }
        // The walkie state takes precedence over the no-trip, photo and trip states while
        // tw_walkie_until is in the future; an unset value reads as 0 and never matches.
        if (nowMs < readLongPref(sharedPreferences, "tw_walkie_until")) {
            showOnlySection(remoteViews, R.id.tw_walkie);
            String walkieTrip = sharedPreferences.getString("tw_walkie_trip", null);
            // Uses the current trip when no walkie-specific trip is stored. If both are null, no
            // walkie link is set and the root keeps its home link.
            String walkieId = walkieTrip != null ? walkieTrip : tripId;
            String walkieTitle = sharedPreferences.getString("tw_walkie_title", null);
            remoteViews.setTextViewText(R.id.tw_walkie_title, walkieTitle == null ? "" : walkieTitle);
            String walkieWho = sharedPreferences.getString("tw_walkie_who", null);
            remoteViews.setTextViewText(R.id.tw_walkie_who, walkieWho == null ? "" : walkieWho);
            String live = sharedPreferences.getString("tw_w_live", null);
            remoteViews.setTextViewText(R.id.tw_live, live == null ? "" : live);
            String tapIn = sharedPreferences.getString("tw_w_tap_in", null);
            remoteViews.setTextViewText(R.id.tw_walkie_hint, tapIn == null ? "" : tapIn);
            String listen = sharedPreferences.getString("tw_w_listen", null);
            remoteViews.setTextViewText(R.id.tw_listen, listen != null ? listen : "");
            if (walkieId != null) {
                PendingIntent walkieIntent = createLaunchPendingIntent(context, "walkie?id=".concat(walkieId));
                remoteViews.setOnClickPendingIntent(R.id.tw_root, walkieIntent);
                remoteViews.setOnClickPendingIntent(R.id.tw_listen, walkieIntent);
            }
            return remoteViews;
        }
        // Signed in but no trip stored: the empty section shows its own texts, and its button
        // opens the "new" route.
        if (tripId == null) {
            showOnlySection(remoteViews, R.id.tw_empty);
            String noneTitle = sharedPreferences.getString("tw_w_none_title", null);
            remoteViews.setTextViewText(R.id.tw_empty_title, noneTitle == null ? "" : noneTitle);
            String noneSub = sharedPreferences.getString("tw_w_none_sub", null);
            remoteViews.setTextViewText(R.id.tw_empty_sub, noneSub == null ? "" : noneSub);
            String noneButton = sharedPreferences.getString("tw_w_none_btn", null);
            remoteViews.setTextViewText(R.id.tw_empty_btn, noneButton == null ? "" : noneButton);
            remoteViews.setOnClickPendingIntent(R.id.tw_empty_btn, createLaunchPendingIntent(context, "new"));
            return remoteViews;
        }
        // Widget size in the units the launcher reports, falling back to 320 by 160 when a value
        // is missing or zero. Min width and max height set the crop ratio in loadPhotoBitmap.
        Bundle appWidgetOptions = widgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        int maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        ValuePair<Integer, Integer> widgetSize = new ValuePair<>(minWidth <= 0 ? 320 : minWidth, maxHeight <= 0 ? 160 : maxHeight);
        String photoPath = sharedPreferences.getString("tw_photo", null);
        long photoAt = readLongPref(sharedPreferences, "tw_photo_at");
        // A shared photo is shown for four hours after it was taken
        if (!(photoPath == null || photoAt <= 0 || nowMs - photoAt >= 14400000)) {
            Bitmap photo = loadPhotoBitmap(photoPath, widgetSize);
            if (photo != null) {
                showOnlySection(remoteViews, R.id.tw_photo);
                remoteViews.setImageViewBitmap(R.id.tw_image, photo);
                remoteViews.setViewVisibility(R.id.tw_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_scrim, View.VISIBLE);
                String photoBy = sharedPreferences.getString("tw_photo_by", null);
                if (photoBy == null) {
                    photoBy = "";
                }
                // Under 1 minute shows tw_w_now. Under 60 minutes fills {0} in tw_w_min_ago with
                // the minutes. Otherwise tw_w_hour_ago gets whole hours, e.g. 135 minutes gives 2.
                long minutesAgo = (nowMs - photoAt) / DateUtils.MINUTE_IN_MILLIS;
                String rel;
                if (minutesAgo < 1) {
                    rel = sharedPreferences.getString("tw_w_now", "");
                } else if (minutesAgo < 60) {
                    String template = sharedPreferences.getString("tw_w_min_ago", "{0}");
                    rel = TextReplacing.replace(template == null ? "{0}" : template, "{0}", String.valueOf(minutesAgo));
                } else {
                    String template = sharedPreferences.getString("tw_w_hour_ago", "{0}");
                    rel = TextReplacing.replace(template == null ? "{0}" : template, "{0}", String.valueOf(minutesAgo / 60));
                }
                if (rel == null) rel = "";
                remoteViews.setTextViewText(R.id.tw_photo_by, photoBy + " \u00b7 " + rel);
                String newPhoto = sharedPreferences.getString("tw_w_new_photo", null);
                remoteViews.setTextViewText(R.id.tw_photo_badge, newPhoto == null ? "" : newPhoto);
                String photoTitle = sharedPreferences.getString("tw_title", null);
                remoteViews.setTextViewText(R.id.tw_photo_title, photoTitle != null ? photoTitle : "");
                return remoteViews;
            }
        }
        // Countdown applies only to an active trip with no recorded start. It also needs either a
        // future start time, or no start time and a trip day after today.
        boolean active = Equality.areEqual(sharedPreferences.getString("tw_active", "0"), "1");
        long startsAt = readLongPref(sharedPreferences, "tw_starts");
        long startedAt = readLongPref(sharedPreferences, "tw_started");
        long tripDay = readLongPref(sharedPreferences, "tw_day");
        long today = startOfDay(nowMs);
        if (active && startedAt == 0 && (startsAt > nowMs || (startsAt == 0 && tripDay > today))) {
            showOnlySection(remoteViews, R.id.tw_countdown);
            String coverPath = sharedPreferences.getString("tw_cover", null);
            Bitmap cover = coverPath != null ? loadPhotoBitmap(coverPath, widgetSize) : null;
            if (cover != null) {
                remoteViews.setImageViewBitmap(R.id.tw_image, cover);
                remoteViews.setViewVisibility(R.id.tw_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_scrim, View.VISIBLE);
            }
            String title = sharedPreferences.getString("tw_title", null);
            remoteViews.setTextViewText(R.id.tw_title, title == null ? "" : title);
            String members = sharedPreferences.getString("tw_members", null);
            remoteViews.setTextViewText(R.id.tw_members, members == null ? "" : members);
            String sub = sharedPreferences.getString("tw_sub", null);
            remoteViews.setTextViewText(R.id.tw_sub, sub == null ? "" : sub);
            String leftLabel = sharedPreferences.getString("tw_w_left", null);
            remoteViews.setTextViewText(R.id.tw_left_label, leftLabel == null ? "" : leftLabel);
            // An exact start time is known, so remaining time picks the chronometer or the tiles.
            if (startsAt > nowMs) {
                long remaining = startsAt - nowMs;
                if (remaining <= DateUtils.DAY_IN_MILLIS) {
                    // Within the last day a live chronometer counts down instead of tiles
                    remoteViews.setViewVisibility(R.id.tw_tiles, View.GONE);
                    remoteViews.setViewVisibility(R.id.tw_chrono, View.VISIBLE);
                    // A chronometer base is on the elapsed-realtime clock, so the remaining wall
                    // time is added to elapsedRealtime; counting down makes it show time left
                    // until the start.
                    remoteViews.setChronometer(R.id.tw_chrono, SystemClock.elapsedRealtime() + remaining, null, true);
                    remoteViews.setChronometerCountDown(R.id.tw_chrono, true);
                } else {
                    remoteViews.setViewVisibility(R.id.tw_tiles, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tw_chrono, View.GONE);
                    if (remaining > DateUtils.DAY_IN_MILLIS) {
                        // Tiles show whole days and leftover hours: 2 d 5 h 30 min remaining shows
                        // 2 and 05, since setCountdownTiles pads the second number.
                        String days = String.valueOf(remaining / DateUtils.DAY_IN_MILLIS);
                        String dayLabel = sharedPreferences.getString("tw_w_day", null);
                        String hours = String.valueOf((remaining % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS);
                        String hourLabel = sharedPreferences.getString("tw_w_hour", null);
                        setCountdownTiles(remoteViews, days, dayLabel == null ? "" : dayLabel, hours, hourLabel == null ? "" : hourLabel);
                    } else {
                        String hours = String.valueOf(remaining / DateUtils.HOUR_IN_MILLIS);
                        String hourLabel = sharedPreferences.getString("tw_w_hour", null);
                        String minutes = String.valueOf((remaining % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
                        String minuteLabel = sharedPreferences.getString("tw_w_min", null);
                        setCountdownTiles(remoteViews, hours, hourLabel == null ? "" : hourLabel, minutes, minuteLabel == null ? "" : minuteLabel);
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.tw_tiles, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tw_chrono, View.GONE);
                // Only a trip day is known, so a single tile shows days from today's midnight. One
                // hour is added before integer division so a 47 h span between midnights still
                // counts as (47 + 1) / 24 = 2 days.
                String days = String.valueOf(((tripDay - today) + DateUtils.HOUR_IN_MILLIS) / DateUtils.DAY_IN_MILLIS);
                String dayLabel = sharedPreferences.getString("tw_w_day", null);
                setCountdownTiles(remoteViews, days, dayLabel == null ? "" : dayLabel, null, null);
            }
            return remoteViews;
        }
        showOnlySection(remoteViews, R.id.tw_day);
        // Started means a recorded start, a start time already reached, or, with no start time,
        // the trip day being today.
        boolean started = startedAt > 0 || (1 <= startsAt && startsAt <= nowMs) || (startsAt == 0 && tripDay == today);
        // Just started means within one day of the recorded start or of the scheduled start, or
        // the trip day is today when neither time is set.
        boolean justStarted = (startedAt > 0 && nowMs - startedAt < DateUtils.DAY_IN_MILLIS) || (startedAt == 0 && startsAt > 0 && nowMs - startsAt < DateUtils.DAY_IN_MILLIS) || (startedAt == 0 && startsAt == 0 && tripDay == today);
        // When active, started and just started, the title shows tw_w_started and the badge the
        // trip title; otherwise the title shows the trip title and the badge the members.
        String dayTitle = (!active || !started || !justStarted) ? sharedPreferences.getString("tw_title", null) : sharedPreferences.getString("tw_w_started", null);
        remoteViews.setTextViewText(R.id.tw_day_title, dayTitle == null ? "" : dayTitle);
        String dayBadge = (!active || !started || !justStarted) ? sharedPreferences.getString("tw_members", null) : sharedPreferences.getString("tw_title", null);
        remoteViews.setTextViewText(R.id.tw_day_badge, dayBadge == null ? "" : dayBadge);
        String spentLabel = sharedPreferences.getString("tw_w_spent", null);
        remoteViews.setTextViewText(R.id.tw_spent_lbl, spentLabel == null ? "" : spentLabel);
        String spent = sharedPreferences.getString("tw_spent", null);
        remoteViews.setTextViewText(R.id.tw_spent, spent == null ? "" : spent);
        String shareLabel = sharedPreferences.getString("tw_w_share", null);
        remoteViews.setTextViewText(R.id.tw_share_lbl, shareLabel == null ? "" : shareLabel);
        String share = sharedPreferences.getString("tw_share", null);
        remoteViews.setTextViewText(R.id.tw_share, share == null ? "" : share);
        String actionIcon = sharedPreferences.getString("tw_action_icon", null);
        remoteViews.setTextViewText(R.id.tw_action_icon, actionIcon == null ? "" : actionIcon);
        String actionLabel = sharedPreferences.getString("tw_action_label", null);
        remoteViews.setTextViewText(R.id.tw_action_lbl, actionLabel == null ? "" : actionLabel);
        String last = sharedPreferences.getString("tw_last", null);
        remoteViews.setTextViewText(R.id.tw_last, last != null ? last : "");
        // The action opens "expense" only when tw_action is exactly "expense"; any other value, or
        // none, opens chat for this trip.
        remoteViews.setOnClickPendingIntent(R.id.tw_action, createLaunchPendingIntent(context, (Equality.areEqual(sharedPreferences.getString("tw_action", "chat"), "expense") ? "expense" : "chat") + "?id=" + tripId));
        return remoteViews;
    }

    /**
     * Sets every listed section: the matching one visible, the rest gone. An id not in
     * sectionViewIds hides all five.
     */
    public static final void showOnlySection(RemoteViews remoteViews, int sectionId) {
        for (int viewId : sectionViewIds) {
            remoteViews.setViewVisibility(viewId, viewId == sectionId ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first number and label are always set. A null second number hides the second pair;
     * otherwise a one-digit value is zero-padded, e.g. "7" becomes "07".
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

    /**
     * Rebuilds only the resized widget, since size changes the photo crop. A failure in building
     * or updating is swallowed, and the widget keeps what it showed before.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        context.getClass();
        appWidgetManager.getClass();
        newOptions.getClass();
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        try {
            appWidgetManager.updateAppWidget(appWidgetId, buildWidgetViews(context, appWidgetManager, appWidgetId, sharedPreferences, currentTimeMillis));
        } catch (Exception e) {
        }
    }

    /**
     * Reads saved update times as a JSON array of longs under "scheduledUpdates." plus this class
     * name, removing duplicates through toSet. Invalid JSON leaves the empty default, because
     * times is only replaced after the whole array parses. Past times are dropped; with none left
     * the saved schedule is cleared, otherwise the rest are saved back and scheduled.
     */
    @Override
    public final void onEnabled(Context context) {
        context.getClass();
        super.onEnabled(context);
        String name = TripWidgetProvider.class.getName();
        String stored = context.getSharedPreferences("InternalHomeWidgetPreferences", Context.MODE_PRIVATE).getString("scheduledUpdates.".concat(name), null);
        Iterable times = EmptyItems.INSTANCE;
        if (stored != null) {
            try {
                JSONArray saved = new JSONArray(stored);
                ArrayList savedTimes = new ArrayList();
                int length = saved.length();
                for (int i = 0; i < length; i++) {
                    savedTimes.add(Long.valueOf(saved.getLong(i)));
                }
                times = CollectionOps.toSet(savedTimes);
            } catch (JSONException e) {
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList futureTimes = new ArrayList();
        for (Object time : times) {
            if (((Number) time).longValue() > currentTimeMillis) {
                futureTimes.add(time);
            }
        }
        if (futureTimes.isEmpty()) {
            WidgetUpdateScheduler.clearScheduledUpdates(context, name);
        } else {
            WidgetUpdateScheduler.saveScheduledUpdates(context, name, futureTimes);
            WidgetUpdateScheduler.scheduleUpdates(context, name, futureTimes);
        }
    }

    /**
     * Every requested id is rendered with the same timestamp, and an exception for one widget does
     * not stop the others.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.getClass();
        appWidgetManager.getClass();
        appWidgetIds.getClass();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        for (int appWidgetId : appWidgetIds) {
            try {
                appWidgetManager.updateAppWidget(appWidgetId, buildWidgetViews(context, appWidgetManager, appWidgetId, sharedPreferences, currentTimeMillis));
            } catch (Exception e) {
            }
        }
        // Collect the moments at which the widget content changes next
        ArrayList<Long> times = new ArrayList<>();
        // Each candidate time lies just after a state change so the next render sees the new
        // state; here the walkie end plus 500 ms.
        long walkieUntil = readLongPref(sharedPreferences, "tw_walkie_until");
        if (walkieUntil > currentTimeMillis) {
            times.add(walkieUntil + 500);
        }
        long photoAt = readLongPref(sharedPreferences, "tw_photo_at");
        // The photo expires 4 h after it was taken; the refresh is set 500 ms later.
        if (photoAt > 0 && photoAt + 14400000 > currentTimeMillis) {
            times.add(photoAt + 14400500);
        }
        long startsAt = readLongPref(sharedPreferences, "tw_starts");
        if (startsAt > currentTimeMillis) {
            long remaining = startsAt - currentTimeMillis;
            // Within a day of the start, refresh 1 s after the start itself. Otherwise refresh
            // when the hours tile next changes: with 2 d 5 h 20 min left, remaining % 1 h is 20
            // min, so the refresh is 20 min 1 s from now.
            times.add(remaining <= DateUtils.DAY_IN_MILLIS ? 1000 + startsAt : 1000 + ((remaining % DateUtils.HOUR_IN_MILLIS) + currentTimeMillis));
            // With just over 24 h up to 25 h left, also refresh 1 s after one day remains
            // (startsAt - 86400000 + 1000), when the tiles give way to the chronometer.
            if (86400001 <= remaining && remaining < 90000001) {
                times.add(startsAt - 86399000);
            }
        }
        if (readLongPref(sharedPreferences, "tw_day") > 0) {
            // With a trip day set, refresh at 00:01 tomorrow: 86460000 ms is 24 h plus 60 s after
            // today's midnight.
            times.add(startOfDay(currentTimeMillis) + 86460000);
        }
        int[] providerWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TripWidgetProvider.class));
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so the cancel below removes any earlier alarm and at most one stays set. The extras
        // carry every current widget id of this provider.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 4107, new Intent(context, TripWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, providerWidgetIds), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadcast);
        // The earliest candidate becomes the next alarm; with no candidates the cancelled alarm is
        // not replaced.
        Long next = CollectionOps.minOrNull(times);
        if (next == null) {
            return;
        }
        if (providerWidgetIds.length != 0) {
            // RTC is the wall clock without wakeup, so it fires once the device is awake, and
            // set is inexact. Nothing is set when no widgets exist.
            alarmManager.set(AlarmManager.RTC, next, broadcast);
        }
    }
}
