/*
 * Opens the privacy screen from the about screen when clicked, putting an integer extra "type"
 * with value 1 in the intent so the opened activity can read which content was asked for.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class AboutAgreementClickListener extends DebouncedClickListener {
   final Infomation_about aboutActivity;

   AboutAgreementClickListener(final Infomation_about aboutActivity) {
       this.aboutActivity = aboutActivity;
   }

   @Override
   public void onDebouncedClick(final View v) {
      final Intent intent = new Intent(this.aboutActivity, Infomation_about_privicy.class);
       intent.putExtra("type", 1);
       this.aboutActivity.startActivity(intent);
   }
}
