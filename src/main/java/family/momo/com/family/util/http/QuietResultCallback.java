package family.momo.com.family.util.http;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import family.momo.com.family.util.http.HttpUtil.ResponseCallback;

import java.io.IOException;

/**
 * Uses the same mapping as ResultCallback: response.body().string() goes to onSuccess and the IOException
 * message to onFailure. uploadWithToken() uses it.
 */
final class QuietResultCallback implements Callback {

    final ResponseCallback listener;

    QuietResultCallback(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        listener.onSuccess(response.body().string());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        listener.onFailure(e.getMessage());
    }
}
