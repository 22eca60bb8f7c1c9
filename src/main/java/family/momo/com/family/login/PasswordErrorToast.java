/*
 * Runs on the UI thread after a 401 login response. It shows a short, centred toast built from the
 * toast_success layout with a password-error text, then makes the next button clickable and clears
 * the password field so the user can try again.
 */
package family.momo.com.family.login;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;

class PasswordErrorToast implements Runnable {
    final PassLoginCallback holder;

    PasswordErrorToast(PassLoginCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The toast is created with the application context, while its layout is inflated from the
        // Login2Pass activity reached through the holder.
        Toast toast = new Toast(APPAplication.getAppContext());
        View layout =
            LayoutInflater.from(holder.pass).inflate(R.layout.toast_success, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_toast);
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast);
        tv.setText("密码错误");
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        holder.pass.nextStepButton.setClickable(true);
        holder.pass.passwordEdit.setText("");
    }
}
