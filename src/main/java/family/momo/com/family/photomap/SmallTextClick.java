/*
 * Shrinks both start-time labels to 15 sp and enlarges both end-time labels to 18 sp, then
 * rebuilds the time pickers.
 */
package family.momo.com.family.photomap;

import android.view.View;
import android.widget.TextView;

import family.momo.com.family.album.DebouncedClickListener;

//小号文字点击
class SmallTextClick extends DebouncedClickListener {
    final MapFragment owner;
    final TextView firstText;
    final TextView secondText;
    SmallTextClick(MapFragment fragment, TextView textView, TextView textView1){
        owner = fragment;
        firstText = textView;
        secondText = textView1;
    }
    @Override
    protected void onDebouncedClick(View v) {
        firstText.setTextSize(15);
        owner.startTimeText.setTextSize(15);
        secondText.setTextSize(18);
        owner.endTimeText.setTextSize(18);
        // Passes false here; LargeTextClick swaps the sizes back and passes true.
        owner.initTimePickers(false);
    }
}
