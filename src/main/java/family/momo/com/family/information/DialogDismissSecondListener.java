/*
 * Click listener for a second join-circle prompt. Like the first dismiss listener, a debounced
 * click only dismisses the dialog it was given and leaves the activity, its inputs and the join
 * handler untouched.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class DialogDismissSecondListener extends DebouncedClickListener {

    final Infomation_joincircle.JoinHandler joinHandler;
    final Dialog_self dialog;

    DialogDismissSecondListener(Infomation_joincircle.JoinHandler joinHandler, Dialog_self dialog) {
        this.joinHandler = joinHandler;
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        // 仅关闭提示弹窗
        dialog.dismiss();
    }
}
