/*
 * On a debounced click inside the delete dialog, looks up the delete label and icon in the host
 * activity, returns them to their plain black look and dismisses the dialog.
 */
package family.momo.com.family.photomap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class ResetDeleteDialogClickListener extends DebouncedClickListener {
    final Dialog_self mCameraDialog;
    final PhotoFragment owner;

    ResetDeleteDialogClickListener(PhotoFragment owner, Dialog_self mCameraDialog) {
        this.owner = owner;
        this.mCameraDialog = mCameraDialog;
    }

    @Override // family.momo.com.family.album.DebouncedClickListener
    protected void onDebouncedClick(View view) {
        // The fragment must be attached, since these views are in the host activity's layout
        // rather than in the dialog.
        TextView mDeleteText = (TextView) this.owner.getActivity().findViewById(R.id.main_delete_text);
        ImageView mDeleteIcon = (ImageView) this.owner.getActivity().findViewById(R.id.main_delete_icon);
        mDeleteText.setTextColor(this.owner.getResources().getColor(R.color.lightBlack));
        mDeleteIcon.setImageResource(R.drawable.delete_black);
        this.mCameraDialog.dismiss();
    }
}
