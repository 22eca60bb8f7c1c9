package family.momo.com.family.util.http;

import e.O;
import e.i_2;
import e.j;

import family.momo.com.family.util.http.HttpUtil.ResponseCallback;

import java.io.IOException;

/**
 * Sends the value of response.l().q() to onSuccess and the IOException message to onFailure.
 * upload() uses it.
 */
final class ResultCallback implements j {

    final ResponseCallback listener;

    ResultCallback(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(i_2 call, O response) {
        listener.onSuccess(response.l().q());
    }

    @Override
    public void a(i_2 call, IOException e) {
        e.printStackTrace();
        listener.onFailure(e.getMessage());
    }
}
