/*
 * Closes the privacy screen on click; AboutAgreementClickListener is one place that opens this
 * screen.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PrivacyFinishClickListener extends DebouncedClickListener {
   final Infomation_about_privicy privacyActivity;

   PrivacyFinishClickListener(final Infomation_about_privicy privacyActivity) {
       this.privacyActivity = privacyActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.privacyActivity.finish();
   }
}
