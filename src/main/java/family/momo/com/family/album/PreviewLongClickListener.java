/*
 * A long press asks the owner's activity to show its save dialog. It returns false, so the long
 * click is reported as not consumed.
 */
package family.momo.com.family.album;

import android.view.View;

class PreviewLongClickListener implements View.OnLongClickListener {

    final PageChangeListener owner;

    PreviewLongClickListener(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.activity.showSaveDialog();
        return false;
    }
}
