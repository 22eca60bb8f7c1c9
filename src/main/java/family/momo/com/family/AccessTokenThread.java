package family.momo.com.family;

import family.momo.com.family.map.MapSettingsStore;

/**
 * Loads the saved access token in the background as the key of the speech service.
 */
class AccessTokenThread extends Thread {
    final MainActivity activity;

    AccessTokenThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        APPAplication.apiKey = new MapSettingsStore(activity).getToken();
    }
}
