/*
 * Result callback for APPAplication login requests whose success and error methods both do
 * nothing.
 */
package family.momo.com.family.login;

import family.momo.com.family.APPAplication;

class EmptyAppCallback implements APPAplication.ResultCallback {
    final Login2ResultHandler handler;

    EmptyAppCallback(Login2ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
