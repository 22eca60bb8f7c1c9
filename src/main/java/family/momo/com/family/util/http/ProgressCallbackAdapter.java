package family.momo.com.family.util.http;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import family.momo.com.family.util.http.HttpUtil.ProgressCallback;

import java.io.IOException;

/**
 * Sends the value of response.body().string() to onSuccess and the IOException message to onFailure, on
 * one ProgressCallback.
 */
final class ProgressCallbackAdapter implements Callback {

    final ProgressCallback listener;

    ProgressCallbackAdapter(ProgressCallback listener) {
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
