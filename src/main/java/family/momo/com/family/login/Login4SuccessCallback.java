/*
 * When the APPAplication call succeeds, starts Login4's avatar upload with picPath; onError does
 * nothing, so after an error the upload never starts.
 */
package family.momo.com.family.login;

import family.momo.com.family.APPAplication;

class Login4SuccessCallback implements APPAplication.ResultCallback {

    final Login4.UserIdHandler owner;

    Login4SuccessCallback(Login4.UserIdHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        Login4 login = owner.login4;
        login.uploadAvatar(login.picPath);
    }

    @Override
    public void onError(int code, String message) {
    }
}
