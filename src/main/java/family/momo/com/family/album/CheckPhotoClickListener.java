/*
 * Handles the three buttons of CheckPhotoActivity by reading and changing the activity's fields
 * directly. Back returns the delete list and closes the screen. The select button moves the
 * current photo between the picked list and the delete list and repaints the upload button. Upload
 * returns the picked list, but only when it holds something.
 */
package family.momo.com.family.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import family.momo.com.family.R;

class CheckPhotoClickListener extends DebouncedClickListener {
    final CheckPhotoActivity activity;

    CheckPhotoClickListener(CheckPhotoActivity checkPhotoActivity) {
        activity = checkPhotoActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        Intent intent;
        switch (view.getId()){
            //返回
            case R.id.btn_back2:

                // Back reports result code 0 and puts the items deselected on this screen under
                // "DeleteList".
                intent = new Intent();
                intent.putStringArrayListExtra("DeleteList", activity.deleteList);
                activity.setResult(0, intent);
                activity.finish();
                break;
            //选择按钮
            case R.id.iv_select_state2:
                // An enabled item is currently picked, so this tap unpicks it: its label leaves
                // pickedPhotos and its checkedPhotos entry joins deleteList; the else branch
                // undoes both steps.
                if (activity.photoItems.get(activity.currentPosition).enabled) {
                    activity.pickedPhotos.remove(activity.photoItems.get(activity.currentPosition).label);
                    activity.deleteList.add(activity.checkedPhotos.get(activity.currentPosition));
                    // The upload button turns grey once nothing is picked; for example,
                    // deselecting the only picked photo shows "上传(0)" in grey.
                    if (activity.pickedPhotos.size() == 0) {
                        activity.uploadButton.setBackgroundResource(R.drawable.button_sp_noupload);
                        activity.uploadButton.setTextColor(Color.rgb(0xb8, 0xb8, 0xb8));
                    }
                    activity.uploadButton.setText("上传(" + activity.pickedPhotos.size() + ")");
                } else {
                    activity.pickedPhotos.add(activity.photoItems.get(activity.currentPosition).label);
                    activity.deleteList.remove(activity.checkedPhotos.get(activity.currentPosition));
                    activity.uploadButton.setBackgroundResource(R.drawable.button_sp_upload);
                    activity.uploadButton.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    activity.uploadButton.setText("上传(" + activity.pickedPhotos.size() + ")");
                }
                // The flag flips only after both lists are updated, because the branch above reads
                // its old value; the icon then follows the new value.
                activity.photoItems.get(activity.currentPosition).enabled = !activity.photoItems.get(activity.currentPosition).enabled;
                activity.selectStateView.setImageResource(activity.photoItems.get(activity.currentPosition).enabled ? R.mipmap.btn_photo_seletcted
                        : R.mipmap.btn_photo_unseletcted);
                break;
            //上传按钮
            case R.id.btn_upload2:
                // With an empty pick list the tap does nothing and the screen stays open.
                if (activity.pickedPhotos.size() == 0) {
                    return;
                }
                intent = new Intent();
                // The picked labels go back under the key "pikcedList" with RESULT_OK.
                intent.putStringArrayListExtra("pikcedList", activity.pickedPhotos);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }
}
