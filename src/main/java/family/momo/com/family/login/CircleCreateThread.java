/*
 * Sends Login6's circle-creation GET request on its own thread; CircleCreateCallback relays the
 * reply to Login6.circleHandler.
 */
package family.momo.com.family.login;

import family.momo.com.family.util.http.HttpUtil;

class CircleCreateThread extends Thread {
    final Login6 login;
    final String url;

    CircleCreateThread(Login6 login, String url){
        this.login= login;
        this.url = url;
    }

    @Override
    public void run() {
        HttpUtil.getRequest(url,new CircleCreateCallback(this));
    }
}
