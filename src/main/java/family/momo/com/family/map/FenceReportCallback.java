/*
 * Receives the HTTP result of a fence report for a LocationService.FenceReceiver. Success logs the
 * response, and failure does nothing.
 */
package family.momo.com.family.map;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

class FenceReportCallback implements HttpUtil.ResponseCallback{

    final LocationService.FenceReceiver receiver;

    FenceReportCallback(LocationService.FenceReceiver r){
        receiver = r;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("momo", "FenceReceiver: onSucess: response"+response);
    }

    @Override
    public void onFailure(String error) {

    }
}
