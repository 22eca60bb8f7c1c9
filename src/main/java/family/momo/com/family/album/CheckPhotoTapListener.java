/*
 * Photo tap handler: in chat mode a tap finishes the owner's activity. While the title bar is
 * visible, only taps below its height and above the bottom layout's top call slideBars. While it
 * is hidden, every tap calls slideBars.
 */
package family.momo.com.family.album;

import android.view.View;

class CheckPhotoTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {

    final PageChangeListener owner;

    CheckPhotoTapListener(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTap(View view, float x,float y) {
        if (owner.activity.isChat) owner.activity.finish();
        if (owner.activity.titleView.getVisibility() == View.VISIBLE){
            //点击图片中间的部分隐藏
            if (y > owner.activity.titleView.getLayoutParams().height && y < owner.activity.bottomLayout.getTop()){
                owner.activity.slideBars();
            }
        }
        else {
            owner.activity.slideBars();
        }
    }

}
