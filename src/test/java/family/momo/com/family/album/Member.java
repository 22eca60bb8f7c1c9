package family.momo.com.family.album;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import appserver.AppServer;

/** Another member of the signed-in user's circle, acting on the server stand-in over HTTP. */
final class Member {
    final String baseUrl;
    final String id;
    final String token;

    Member(AppServer server, String phone, String name, String circleId) throws Exception {
        baseUrl = server.baseUrl();
        id = server.addUser(phone, name, "key-" + phone);
        server.join(id, circleId);
        token = new JSONObject(call("GET", "/login/auth?phone=" + phone + "&uuid=key-" + phone, null))
                .getString("token");
    }

    /** Puts a picture and its thumbnail on the object store and into the album; the picture id. */
    String upload(String circleId, byte[] picture) throws Exception {
        return upload(circleId, picture, true);
    }

    /** As upload, but without a thumbnail on the store when withThumbnail is false. */
    String upload(String circleId, byte[] picture, boolean withThumbnail) throws Exception {
        String key = "album/" + System.nanoTime();
        String fileUrl = baseUrl + "/cos/" + key + ".jpg";
        String thumbUrl = baseUrl + "/cos/" + key + "_zip.jpg";
        call("PUT", "/cos/" + key + ".jpg", picture);
        if (withThumbnail) {
            call("PUT", "/cos/" + key + "_zip.jpg", picture);
        }
        long now = System.currentTimeMillis();
        String form = "user_id=" + id + "&upload_time=" + now + "&create_time=" + now + "&latitude=0&longitude=0"
                + "&is_album=true&file_url=" + enc(fileUrl) + "&thumbnail_url=" + enc(thumbUrl)
                + "&circle_id=" + enc("[\"" + circleId + "\"]");
        return new JSONObject(call("POST", "/picture/upload", form.getBytes(StandardCharsets.UTF_8)))
                .getString("picture_id");
    }

    void like(String circleId, String pictureId) throws Exception {
        String like = "[{\"picture_id\":\"" + pictureId + "\",\"user_id\":\"" + id + "\",\"circle_id\":\""
                + circleId + "\"}]";
        call("POST", "/picture/addFavorite", ("id=" + enc(like)).getBytes(StandardCharsets.UTF_8));
    }

    /** The server's answer to a GET of this path (its query included). */
    String get(String path) throws Exception {
        return call("GET", path, null);
    }

    void delete(String circleId, String pictureId) throws Exception {
        String form = "user_id=" + id + "&circle_id=" + circleId + "&picture_id=" + pictureId + "&type=1";
        call("POST", "/picture/delete", form.getBytes(StandardCharsets.UTF_8));
    }

    String call(String method, String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            if (method.equals("POST")) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(method + " " + path + ": " + connection.getResponseCode());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
