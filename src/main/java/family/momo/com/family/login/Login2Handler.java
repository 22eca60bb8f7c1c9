/*
 * Handles the messages posted to Login2's SMS handler: countdown ticks, the countdown finish and
 * SMSSDK event results. Ticks and the finish are told apart by what values -9 and -8. Every other
 * message is read as an SMS event, with the event in arg1, the result in arg2 and the payload in
 * obj.
 */
package family.momo.com.family.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;

import org.json.JSONException;
import org.json.JSONObject;

class Login2Handler extends Handler {
    final Login2 login2;

    Login2Handler(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("momo", "Login2: handleMessage: msg: " + msg.obj);
        if (msg.what == -9) {
            // A tick shows the seconds still left on the resend button, read from the shared
            // static counter.
            login2.resendButton.setText(Login2.countdownSeconds + "s之后");
            return;
        }
        if (msg.what == -8) {
            login2.resendButton.setText("获取验证码");
            login2.resendButton.setClickable(true);
            // Setting the counter back to 30 makes the next countdown start at full length; the
            // button is also made clickable again so a new code can be requested.
            Login2.countdownSeconds = 30;
            return;
        }
        //传过来的事件
        int event = msg.arg1;
        //操作的结果
        int result = msg.arg2;
        //结果数据
        Object data = msg.obj;
        Log.e("event", "回调完成：event=" + event);
        String res = null;
        // When the result is complete, a submitted code leads to verification only if the screen
        // was opened for modifying. Event 2 shows a toast saying the code is being fetched. Any
        // other event shows the tip text and prints the payload's stack trace.
        if (result == SMSSDK.RESULT_COMPLETE) {
            Log.e("momo", "Login2: handleMessage: SMSSDK.RESULT_COMPLETE: -1");
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                Log.e("momo", "sucess： SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE： 3");
                if (login2.isFromModify) {
                    login2.verifyCode(APPAplication.userId, login2.phone);
                }
                return;
            } else if (event != 2) {
                login2.tipText.setVisibility(View.VISIBLE);
                ((Throwable) data).printStackTrace();
                return;
            }
            //获取验证码事件
            Toast.makeText(login2.getApplicationContext(), "正在获取验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Otherwise the payload's message is parsed as JSON for its status and detail. If
            // parsing fails, the toast falls back to a fixed code-error text and status stays at
            // 0.
            int status = 0;
            try {
                Throwable throwable = (Throwable) msg.obj;
                String str = throwable.getMessage();
                JSONObject jsonObject = new JSONObject(str);
                status = jsonObject.getInt("status");
                res = jsonObject.getString("detail");
            } catch (JSONException e) {
                res = "验证码出错";
                e.printStackTrace();
            }
            // Status 468 shows its own toast, turns the next button green and clickable again, and
            // returns. Status 472 replaces the detail with a text saying there are too many
            // requests.
            if (status == 468) {
                Toast.makeText(login2, "验证码错误，请重新获取", Toast.LENGTH_SHORT).show();
                login2.nextStepButton.setClickable(true);
                login2.nextStepButton.setBackground(login2.getResources().getDrawable(R.drawable.corner_green));
                return;
            }
            if (status == 472)
                res = "验证码请求频繁，请稍后再试";
        }
        Toast.makeText(login2, res, Toast.LENGTH_SHORT).show();
    }
}
