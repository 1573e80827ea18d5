/*
 * Both methods set ActivityOptions' background activity start mode to allowed. One uses the
 * sender-side setter and the other the creator-side setter.
 */
package unnamed;

import android.app.ActivityOptions;

/**
 * Lets a launch PendingIntent start its activity from the background.
 */
public final class LaunchOptionsHelper {
    public static void applyForApi34(ActivityOptions options) {
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }

    public static void applyForApi35(ActivityOptions options) {
        options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
