/*
 * Scrolls the photo grid back to its first item when the title is clicked, but only while
 * inFragment is set; otherwise it only logs the click.
 */
package family.momo.com.family.photomap;

import android.util.Log;
import android.view.View;

import family.momo.com.family.album.ThrottledClickListener;

//单击标题回到顶端
class PhotoScrollTopClick extends ThrottledClickListener {
    final PhotoFragment owner;
    PhotoScrollTopClick(PhotoFragment fragment){
        owner = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        if(owner.inFragment){
            owner.recyclerView.getLayoutManager().scrollToPosition(0);
        }
        else{
            Log.e("momo","PhotoFragment: onFastClick: 不在相册界面点击标题");
        }
    }
}
