/*
 * Makes the password screen's next button clickable again and empties its password field, reaching
 * that screen through the given token handler's pass reference.
 */
package family.momo.com.family.login;

class ClearPasswordRunnable implements Runnable {
    final Login2Pass.TokenHandler holder;

    ClearPasswordRunnable(Login2Pass.TokenHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.pass.nextStepButton.setClickable(true);
        holder.pass.passwordEdit.setText("");
    }
}
