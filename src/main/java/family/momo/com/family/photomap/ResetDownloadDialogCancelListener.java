package family.momo.com.family.photomap;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;

class ResetDownloadDialogCancelListener implements DialogInterface.OnCancelListener {
    final Dialog_self val$mCameraDialog;
    final PhotoFragment this$0;

    ResetDownloadDialogCancelListener(PhotoFragment this$0, Dialog_self mCameraDialog_p) {
        this.this$0 = this$0;
        this.val$mCameraDialog = mCameraDialog_p;
    }

    /**
     * Applies the same reset when the dialog is cancelled, for example by back, so the download
     * button does not stay highlighted.
     */
    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        TextView mDownloadText_p = (TextView) this.this$0.getActivity().findViewById(R.id.main_download_text);
        ImageView mDownloadIcon_p = (ImageView) this.this$0.getActivity().findViewById(R.id.main_download_icon);
        mDownloadText_p.setTextColor(this.this$0.getResources().getColor(R.color.lightBlack));
        mDownloadIcon_p.setImageResource(R.drawable.download_black);
        this.val$mCameraDialog.dismiss();
    }
}
