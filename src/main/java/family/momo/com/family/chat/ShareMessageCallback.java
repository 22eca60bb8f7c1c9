/*
 * After an upload finishes, replaces the message field of the prepared JSON with a string holding
 * the nor and zip values from the upload, then sends the whole JSON through Chat_msg.sendMessage.
 */
package family.momo.com.family.chat;

import org.json.JSONException;
import org.json.JSONObject;

import family.momo.com.family.util.http.FileDownloader;

class ShareMessageCallback implements FileDownloader.OnUploadListener {
    final Chat_msg chatMsg;
    final JSONObject messageJson;

    ShareMessageCallback(Chat_msg chatMsg, JSONObject messageJson) {
        this.chatMsg = chatMsg;
        this.messageJson = messageJson;
    }

    @Override
    public void onSuccess(String nor, String zip) {
        messageJson.remove("message");
        try {
            JSONObject json = new JSONObject();
            json.put("nor", nor);
            json.put("zip", zip);
            // message holds the object serialized as a string, not a nested object; if a
            // JSONException occurs nothing is sent, though message has already been removed.
            messageJson.put("message", json.toString());
            chatMsg.sendMessage(messageJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
