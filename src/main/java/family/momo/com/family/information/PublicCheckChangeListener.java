/*
 * Mirrors the phone-visibility switch into Infomation_circle.showPhone on every toggle;
 * CircleSettingClickListener later compares that field with the launch extra to decide whether to
 * ask for confirmation.
 */
package family.momo.com.family.information;

import android.widget.CompoundButton;

class PublicCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   final Infomation_circle circleActivity;

   PublicCheckChangeListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

   @Override
   public void onCheckedChanged(
           final CompoundButton buttonView,
           final boolean isChecked
   ) {
       this.circleActivity.showPhone = isChecked;
   }
}
