package family.momo.com.family.album;

import static family.momo.com.family.AppTest.call;
import static family.momo.com.family.AppTest.callAs;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

import appserver.AppServer;

/** Another member of the signed-in user's circle, acting on the server stand-in over HTTP. */
final class Member {
    final String baseUrl;
    final String id;
    final String phone;

    Member(AppServer server, String phone, String name, String circleId) {
        baseUrl = server.baseUrl();
        this.phone = phone;
        id = server.addUser(phone, name, "key" + phone);
        server.join(id, circleId);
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
        call("PUT", fileUrl, null, picture);
        if (withThumbnail) {
            call("PUT", thumbUrl, null, picture);
        }
        long now = System.currentTimeMillis();
        String form = "user_id=" + id + "&upload_time=" + now + "&create_time=" + now + "&latitude=0&longitude=0"
                + "&is_album=true&file_url=" + enc(fileUrl) + "&thumbnail_url=" + enc(thumbUrl)
                + "&circle_id=" + enc("[\"" + circleId + "\"]");
        return new JSONObject(callAs(phone, "/picture/upload", form)).getString("picture_id");
    }

    void like(String circleId, String pictureId) throws Exception {
        String like = "[{\"picture_id\":\"" + pictureId + "\",\"user_id\":\"" + id + "\",\"circle_id\":\""
                + circleId + "\"}]";
        callAs(phone, "/picture/addFavorite", "id=" + enc(like));
    }

    /** The server's answer to a GET of this path (its query included). */
    String get(String path) {
        return callAs(phone, path, null);
    }

    void delete(String circleId, String pictureId) {
        callAs(phone, "/picture/delete",
                "user_id=" + id + "&circle_id=" + circleId + "&picture_id=" + pictureId + "&type=1");
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
