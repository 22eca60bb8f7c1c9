/*
 * Opens the new-circle screen from the manage screen, passing isFromManage as true.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.MainActivity;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈新圈圈点击监听器
 */
class ManageCircleNewCircleClickListener extends DebouncedClickListener {
    ManageCircleNewCircleClickListener(Infomation_managecircle activity) {
        this.activity = activity;
    }
    final Infomation_managecircle activity;
    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(activity, Infomation_newcircle.class);
        intent.putExtra("isFromManage", true);
        // The screen is started through MainActivity.currentActivity with request code 2, so its
        // result goes to that activity's onActivityResult and not to the manage activity's.
        MainActivity.currentActivity.startActivityForResult(intent, 2);
    }
}
