/*
 * Passes the reply to Login6's logo upload to uploadHandler, with what left at its default of 0,
 * since UploadResultHandler reads only obj. Progress and failure post nothing.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class FileUploadCallback implements HttpUtil.ProgressCallback {

    final Login6 login;

    FileUploadCallback(Login6 login){
        this.login = login;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        login.uploadHandler.sendMessage(message);
    }

    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onFailure(String s) {

    }
}
