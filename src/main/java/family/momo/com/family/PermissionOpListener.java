/*
 * Debounced click handler that opens the system notification settings page for this app. It reads
 * the package name from the held MainActivity and starts the settings screen from that activity.
 */
package family.momo.com.family;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * Opens this app's notification settings.
 */
class PermissionOpListener extends DebouncedClickListener {
    final MainActivity activity;

    PermissionOpListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The settings action needs the package extra to know which app's notification page to
        // open.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
