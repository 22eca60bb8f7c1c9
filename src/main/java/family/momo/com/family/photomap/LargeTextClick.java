/*
 * Enlarges both start-time labels to 18 sp and shrinks both end-time labels to 15 sp, then
 * rebuilds the time pickers.
 */
package family.momo.com.family.photomap;

import android.view.View;
import android.widget.TextView;

import family.momo.com.family.album.DebouncedClickListener;

//大号文字点击
class LargeTextClick extends DebouncedClickListener {
    final MapFragment owner;
    final TextView firstText;
    final TextView secondText;
    LargeTextClick(MapFragment fragment, TextView textView, TextView textView1){
        owner = fragment;
        firstText = textView;
        secondText = textView1;
    }
    @Override
    protected void onDebouncedClick(View v) {
        firstText.setTextSize(18);
        owner.startTimeText.setTextSize(18);
        secondText.setTextSize(15);
        owner.endTimeText.setTextSize(15);
        // Passes true here. SmallTextClick swaps the two sizes and passes false.
        owner.initTimePickers(true);
    }
}
