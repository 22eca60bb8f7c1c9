/*
 * Opens SelectPhotoActivity for result with request code 273, but only while resumed is set.
 */
package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.SelectPhotoActivity;

//点击选择图片
class SelectPhotoClick extends DebouncedClickListener {
    final PhotoFragment owner;
    SelectPhotoClick(PhotoFragment photoFragment){
        owner = photoFragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        if(owner.resumed){
            // Cleared before the launch, so repeated clicks open one picker until resumed is set
            // true again.
            owner.resumed = false;
            Intent intent = new Intent(owner.getActivity(), SelectPhotoActivity.class);
            owner.startActivityForResult(intent,273);
        }
    }
}
