/*
 * Switches the new-circle screen's finish button between an active green style and a disabled grey
 * style as the group name field changes; only onTextChanged does anything.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class NewCircleNameWatcher implements TextWatcher {
   final Infomation_newcircle newCircleActivity;

   NewCircleNameWatcher(final Infomation_newcircle newCircleActivity) { this.newCircleActivity = newCircleActivity; }

    @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

   }

    @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Any non-empty text enables the button, so a single character or even one space counts,
      // unlike the two-character minimum in ModifyCircleNameWatcher.
      if (charSequence.length() != 0) {
         Drawable sendGrey = this.newCircleActivity.getResources()
                                       .getDrawable(R.drawable.ripple_green);
         this.newCircleActivity.finishButton.setTextColor(Color.parseColor("#ffffff"));
         this.newCircleActivity.finishButton.setBackground(sendGrey);
         this.newCircleActivity.finishButton.setClickable(true);
      } else {
         // Clearing the field returns the button to the grey, unclickable state with text colour
         // #7c7c7c.
         Drawable sendGrey = this.newCircleActivity.getResources()
                                       .getDrawable(R.drawable.ripple_grey);
         this.newCircleActivity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
         this.newCircleActivity.finishButton.setBackground(sendGrey);
         this.newCircleActivity.finishButton.setClickable(false);
      }
   }

    @Override
   public void afterTextChanged(Editable editable) {

   }
}
