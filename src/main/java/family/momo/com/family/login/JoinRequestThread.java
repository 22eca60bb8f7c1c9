/*
 * Runs Login6.joinGroup off the main thread; submitCode starts it as soon as Login6 is created.
 */
package family.momo.com.family.login;

import family.momo.com.family.APPAplication;

class JoinRequestThread extends Thread {

    final Login6 login;

    JoinRequestThread(Login6 login){
        this.login = login;
    }

    @Override
    public void run() {
        login.joinGroup(APPAplication.userName, APPAplication.pendingUserId);
    }
}
