/*
 * When the download dialog is cancelled, looks up the download label and icon in the host
 * activity, returns them to their plain black look and dismisses the dialog.
 */
package family.momo.com.family.photomap;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;

class ResetDownloadDialogCancelListener implements DialogInterface.OnCancelListener {
    final Dialog_self mCameraDialog;
    final PhotoFragment owner;

    ResetDownloadDialogCancelListener(PhotoFragment owner, Dialog_self mCameraDialog) {
        this.owner = owner;
        this.mCameraDialog = mCameraDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        // The fragment must be attached, since these views are in the host activity's layout
        // rather than in the dialog.
        TextView mDownloadText = (TextView) this.owner.getActivity().findViewById(R.id.main_download_text);
        ImageView mDownloadIcon = (ImageView) this.owner.getActivity().findViewById(R.id.main_download_icon);
        mDownloadText.setTextColor(this.owner.getResources().getColor(R.color.lightBlack));
        mDownloadIcon.setImageResource(R.drawable.download_black);
        this.mCameraDialog.dismiss();
    }
}
