/*
 * Runs Login6.joinGroup off the main thread after a finish click, reaching the activity through
 * the click listener's outer field.
 */
package family.momo.com.family.login;

import family.momo.com.family.APPAplication;

class JoinGroupThread extends Thread {
    final Login6.JoinClickListener clickListener;
    JoinGroupThread(Login6.JoinClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.outer.joinGroup(APPAplication.userName, APPAplication.pendingUserId);
    }
}
