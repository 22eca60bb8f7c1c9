/*
 * Runs on its own thread so the three-second pause does not block the caller. After the pause it
 * takes the owning CancelNoticeService out of the foreground, cancels the notification with id 100
 * and stops the service.
 */
package family.momo.com.family.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

class CancelNoticeThread extends Thread {
    final CancelNoticeService service;

    CancelNoticeThread(CancelNoticeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.e("momo", "进入了线程");
        try {
            // If interrupted, the stack trace is printed and the teardown below runs at once
            // instead of after the full 3000 ms.
            sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e("momo", "进入了线程3000后");

        service.stopForeground(true);
        Log.e("momo", "取消CancelNoticeService的前台");

        NotificationManager manager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(100);
        Log.e("momo", "移除DaemonService弹出的通知");
        service.stopSelf();
    }
}
