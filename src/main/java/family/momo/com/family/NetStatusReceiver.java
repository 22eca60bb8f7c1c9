package family.momo.com.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import family.momo.com.family.util.http.GpsUtil;
import family.momo.com.family.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Watches the connectivity. It holds the GETs the server refused with 403 until a new sign-in
 * (resendPendingTasks), and when the network comes back it signs in again, which sends them and
 * opens the websocket under the new session.
 */
public class NetStatusReceiver extends BroadcastReceiver {
    private static final LinkedList<HttpUtil.PendingRequest> pendingTasks = new PendingList();

    /** The refused GETs; the request threads add to it. */
    public static LinkedList<HttpUtil.PendingRequest> getPendingTasks() {
        return pendingTasks;
    }

    /** Sends each held GET again with the current token and empties the list. */
    public static void resendPendingTasks() {
        ArrayList<HttpUtil.PendingRequest> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        Log.e("momo", "NetStatusReceiver: resendPendingTasks: " + tasks.size());
        for (HttpUtil.PendingRequest task : tasks) {
            HttpUtil.getRequest(task.getUrl(), task.getCallback());
        }
    }

    /**
     * The state at registration arrives as a sticky broadcast and is skipped: only a change
     * counts. Nothing is done before a first sign-in.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean online = GpsUtil.isNetworkAvailable(context);
        Log.e("momo", "NetStatusReceiver: onReceive: online:" + online);
        if (online && !APPAplication.userToken.isEmpty()) {
            APPAplication.requestLogin(false, false, null, true);
        }
    }

    /** Request threads add to the list at the same time: adds lock the list, as the resend does. */
    static class PendingList extends LinkedList<HttpUtil.PendingRequest> {
        @Override
        public synchronized boolean add(HttpUtil.PendingRequest request) {
            return super.add(request);
        }
    }
}
