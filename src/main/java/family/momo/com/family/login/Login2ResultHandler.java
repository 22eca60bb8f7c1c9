/*
 * Reacts to the Login2 result request. In a successful response, the boolean result field chooses
 * between asking APPAplication to log in and opening Login3. A failure shows a toast and makes the
 * next button green and clickable again.
 */
package family.momo.com.family.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;

class Login2ResultHandler extends Handler {
    final Login2 login2;

    Login2ResultHandler(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void handleMessage(Message message) {
        if ( message.what == 1) {
            Boolean hasAnswer = false;
            try {
                JSONObject jsonObject = JSON.parseObject((String)(message.obj));
                // A true result requests login with a callback that does nothing, and false starts
                // Login3. A body that fastjson can't parse only prints the exception, so the
                // button keeps its current state.
                hasAnswer = jsonObject.getBoolean("result");
                if (hasAnswer) {
                    APPAplication.requestLogin(true, true, new EmptyAppCallback(this), false);
                } else {
                    Intent intent = new Intent(login2, Login3.class);
                    login2.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(login2, "请求失败", Toast.LENGTH_SHORT).show();
            login2.nextStepButton.setClickable(true);
            login2.nextStepButton.setBackground(login2.getResources().getDrawable(R.drawable.corner_green));
        }
    }
}
