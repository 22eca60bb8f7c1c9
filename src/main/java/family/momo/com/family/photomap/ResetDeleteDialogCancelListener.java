/*
 * When the delete dialog is cancelled, looks up the delete label and icon in the host activity,
 * returns them to their plain black look and dismisses the dialog.
 */
package family.momo.com.family.photomap;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;

class ResetDeleteDialogCancelListener implements DialogInterface.OnCancelListener {
    final Dialog_self mCameraDialog;
    final PhotoFragment owner;

    ResetDeleteDialogCancelListener(PhotoFragment owner, Dialog_self mCameraDialog) {
        this.owner = owner;
        this.mCameraDialog = mCameraDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        // The fragment must be attached, since these views are in the host activity's layout
        // rather than in the dialog.
        TextView mDeleteText = (TextView) this.owner.getActivity().findViewById(R.id.main_delete_text);
        ImageView mDeleteIcon = (ImageView) this.owner.getActivity().findViewById(R.id.main_delete_icon);
        mDeleteText.setTextColor(this.owner.getResources().getColor(R.color.lightBlack));
        mDeleteIcon.setImageResource(R.drawable.delete_black);
        this.mCameraDialog.dismiss();
    }
}
