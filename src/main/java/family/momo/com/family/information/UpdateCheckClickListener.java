/*
 * Checks for a newer app version when clicked: if VersionUtil.hasNewVersion reports one for the
 * string "1.0.4", it opens APPAplication.downloadUrl, otherwise it shows a short custom toast
 * saying the app is already the latest version.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.util.VersionUtil;

class UpdateCheckClickListener implements View.OnClickListener {
   final Infomation_about aboutActivity;

   UpdateCheckClickListener(final Infomation_about aboutActivity) {
       this.aboutActivity = aboutActivity;
   }

   @Override
   public void onClick(View v) {
      if (VersionUtil.hasNewVersion("1.0.4")) {
         // ACTION_VIEW with the download URL lets the system choose an app, such as the browser,
         // that can open the link.
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse(APPAplication.downloadUrl));
          this.aboutActivity.startActivity(intent);
      } else {
         Toast toast = new Toast(APPAplication.getAppContext());
         // The toast uses the toast_success layout and only its text view is filled; the toast is
         // built with the application context while the layout is inflated from the about screen.
         View toastView = LayoutInflater.from(this.aboutActivity).inflate(R.layout.toast_success, null);
         ImageView tastImage = (ImageView) toastView.findViewById(R.id.iv_toast);
         TextView toastText = (TextView) toastView.findViewById(R.id.tv_toast);
         toastText.setText("已是最新版");
         toast.setView(toastView);
         toast.setDuration(Toast.LENGTH_SHORT);
         toast.show();
         toast.setGravity(Gravity.CENTER, 0, 0);
      }
   }
}
