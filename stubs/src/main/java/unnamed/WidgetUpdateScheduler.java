package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONArray;

/**
 * Stand-in for the home-widget plugin's scheduled updates (the plugin is not served here): keeps a
 * provider's update times in its internal preferences and sets an alarm for each.
 */
public final class WidgetUpdateScheduler {
    private static final String PREFERENCES = "InternalHomeWidgetPreferences";

    public static void saveScheduledUpdates(Context context, String providerName, List<Long> times) {
        context.getSharedPreferences(PREFERENCES, 0).edit()
                .putString("scheduledUpdates." + providerName, new JSONArray(times).toString()).apply();
    }

    public static void clearScheduledUpdates(Context context, String providerName) {
        context.getSharedPreferences(PREFERENCES, 0).edit().remove("scheduledUpdates." + providerName).apply();
    }

    /**
     * Each time gets its own request code, so the alarms do not replace each other.
     */
    public static void scheduleUpdates(Context context, String providerName, List<Long> times) {
        ComponentName provider = new ComponentName(context, providerName);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        for (int i = 0; i < times.size(); i++) {
            PendingIntent update = PendingIntent.getBroadcast(context, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC, times.get(i), update);
        }
    }
}
