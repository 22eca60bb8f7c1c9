/*
 * Opens the privacy page from the about screen on a debounced tap.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 隐私点击监听器
 */
class AboutPrivacyClickListener extends DebouncedClickListener {
    AboutPrivacyClickListener(Infomation_about activity) {
        this.activity = activity;
    }
    final Infomation_about activity;
    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(activity, Infomation_about_privicy.class);
        // Type 0 is passed under the key "type" for the privacy activity to read when it starts.
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }
}
