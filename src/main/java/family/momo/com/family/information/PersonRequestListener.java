/*
 * Progress callback for a personal info request. Only success has an effect, posting what 1 with
 * the response text to the activity's handler; progress and failure send nothing.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class PersonRequestListener implements HttpUtil.ProgressCallback {

    final Infomation_person activity;

    PersonRequestListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long progress, long total) {
        // 无需处理进度
    }

    @Override
    public void onSuccess(String response) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = response;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error) {
        // 失败暂无特殊处理
    }
}
