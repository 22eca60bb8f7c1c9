/*
 * Background step of saving a new username: it reads the trimmed text from the edit field, stores
 * it on the activity, then sends the update for the current user id.
 */
package family.momo.com.family.information;

import family.momo.com.family.APPAplication;

/**
 * 保存用户名线程类
 */
class UsernameSaveThread extends Thread {
    UsernameSaveThread(UsernameSubmitClickListener savelistener) {
        this.savelistener = savelistener;
    }
    final UsernameSubmitClickListener savelistener;
    @Override
    public void run() {
        // The name is stored before the request because the modify handler copies
        // activity.username into the app-wide name on success.
        savelistener.activity.username = savelistener.activity.usernameEdit.getText().toString().trim();
        savelistener.activity.updateUsername(APPAplication.userId, savelistener.activity.username);
    }
}
