/*
 * Callback for a location upload made for a LocationService. Success and failure are both ignored.
 */
package family.momo.com.family.map;

import family.momo.com.family.util.http.HttpUtil;

class LocationUploadCallback implements HttpUtil.ResponseCallback{
    final LocationService service;
    LocationUploadCallback(LocationService s){
        service = s;
    }
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(String error) {

    }
}
