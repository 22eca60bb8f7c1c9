package family.momo.com.family.login;

import family.momo.com.family.APPAplication;

/**
 * After login succeeds, uploads Login5's picked picture as the avatar. A login error goes to
 * joinHandler as a failure.
 */
class UserLoginListener implements APPAplication.ResultCallback {

    final Login5.UserCreateHandler handler;

    UserLoginListener(Login5.UserCreateHandler handler){
        this.handler = handler;
    }

    @Override
    public void onError(int code, String msg) {
        handler.outer.joinHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess() {
        handler.outer.uploadAvatar(handler.outer.picPath);
    }
}
