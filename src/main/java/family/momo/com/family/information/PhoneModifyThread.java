/*
 * Background step of the phone change. It reads and trims the typed number into the activity's
 * phone field, queues the invalid-number toast on the UI thread, and, only for a valid number,
 * starts Login2 for a result with isFromModify and the phone as extras.
 */
package family.momo.com.family.information;

import android.content.Intent;

import family.momo.com.family.login.Login2;

class PhoneModifyThread extends Thread {

    final PhoneSubmitListener submitListener;

    PhoneModifyThread(PhoneSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void run() {
        // 获取输入的手机号
        submitListener.activity.phone =
                submitListener.activity.phoneEdit.getText().toString().trim();
        // 在 UI 线程提示手机号格式问题
        submitListener.activity.runOnUiThread(new PhoneInvalidToast(this));
        // Checked again here because the toast runnable runs separately on the UI thread and
        // cannot stop this thread.
        if (!Infomation_person_modify_phone.isValidPhone(submitListener.activity.phone)) {
            return;
        }
        // 跳转登录页面
        Intent intent = new Intent(submitListener.activity, Login2.class);
        // Login2 is started only with a valid number, for a result under request code 2.
        intent.putExtra("isFromModify", true);
        intent.putExtra("phone", submitListener.activity.phone);
        submitListener.activity.startActivityForResult(intent, 2);
    }
}
