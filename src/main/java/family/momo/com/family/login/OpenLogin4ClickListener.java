/*
 * Starts Login4 from Login5, passing the static Login5.noCircle flag as the isNoCircle extra and
 * the activity's picPath as the pic extra.
 */
package family.momo.com.family.login;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class OpenLogin4ClickListener extends DebouncedClickListener {

    final Login5 activity;

    OpenLogin4ClickListener(Login5 activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(activity, Login4.class);
        intent.putExtra("isNoCircle", Login5.noCircle);
        intent.putExtra("pic", activity.picPath);
        activity.startActivity(intent);
    }
}
