package family.momo.com.family.photomap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class ResetDeleteDialogClickListener extends DebouncedClickListener {
    final Dialog_self val$mCameraDialog;
    final PhotoFragment this$0;

    ResetDeleteDialogClickListener(PhotoFragment this$0, Dialog_self mCameraDialog_p) {
        this.this$0 = this$0;
        this.val$mCameraDialog = mCameraDialog_p;
    }

    /**
     * Puts the delete label and icon back to their black idle look, then dismisses the dialog.
     * Both views are looked up in the activity layout, so they must exist there.
     */
    @Override // family.momo.com.family.album.DebouncedClickListener
    protected void onDebouncedClick(View view_p) {
        TextView mDeleteText_p = (TextView) this.this$0.getActivity().findViewById(R.id.main_delete_text);
        ImageView mDeleteIcon_p = (ImageView) this.this$0.getActivity().findViewById(R.id.main_delete_icon);
        mDeleteText_p.setTextColor(this.this$0.getResources().getColor(R.color.lightBlack));
        mDeleteIcon_p.setImageResource(R.drawable.delete_black);
        this.val$mCameraDialog.dismiss();
    }
}
