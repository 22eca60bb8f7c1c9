/*
 * Wraps several SharedPreferences files: map settings, an excluded-user list, app version info, a
 * token, album visibility and a download flag. Every write commits synchronously through the
 * context given at construction. The excluded list is stored as a JSON array string under
 * "exclude" in "map_exclude". Each getExcludeArray call also republishes the parsed array to
 * APPAplication.excludeArray, so addExclude and deleteExclude re-read after committing to keep
 * that shared copy current.
 */
package family.momo.com.family.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import family.momo.com.family.APPAplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MapSettingsStore {

    private Context context;

    public MapSettingsStore(Context c){
        context = c;
    }

    /**
     * Defaults give a 8:00 to 24:00 range, type 2, easy_type 2, trace_type 1, marker_type 0 and
     * is_open 1. saveMapSettings never writes is_open.
     */
    public Map<String, Integer> getMapSettings(){
        Map<String, Integer> settings = new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences("map_setting", Context.MODE_PRIVATE);
        settings.put("s_hour", sp.getInt("s_hour", 8));
        settings.put("s_minute", sp.getInt("s_minute", 0));
        settings.put("e_hour", sp.getInt("e_hour", 24));
        settings.put("e_minute", sp.getInt("e_minute", 0));
        settings.put("type", sp.getInt("type", 2));
        settings.put("easy_type",sp.getInt("easy_type", 2));
        settings.put("trace_type",sp.getInt("trace_type", 1));
        settings.put("marker_type",sp.getInt("marker_type", 0));
        settings.put("is_open",sp.getInt("is_open", 1));
        return settings;
    }

    public void saveMapSettings(int s_hour, int s_minute, int e_hour, int e_minute
            , int type, int easy_type, int trace_type, int marker_type){
        SharedPreferences sp = context.getSharedPreferences("map_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("s_hour", s_hour);
        editor.putInt("s_minute", s_minute);
        editor.putInt("e_hour", e_hour);
        editor.putInt("e_minute", e_minute);
        editor.putInt("type", type);
        editor.putInt("easy_type", easy_type);
        editor.putInt("trace_type", trace_type);
        editor.putInt("marker_type", marker_type);
        editor.commit();
    }

    /**
     * Removes userId by dropping every string entry equal to it. A whole string must
     * match, so "12" does not remove "123". Every copy of the id is removed.
     */
    public void deleteExclude(String userId){
        SharedPreferences sp = context.getSharedPreferences("map_exclude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONArray array = getExcludeArray();
        JSONArray kept = new JSONArray();
        // Elements are compared with String.equals against the raw JSON value, so an entry stored
        // as the number 5 never matches "5". Example: ["5","7","5"] with "5" keeps ["7"].
        for (int i = 0; i < array.length(); i++) {
            if (!userId.equals(array.opt(i))) {
                kept.put(array.opt(i));
            }
        }
        String js = kept.toString();
        Log.e("momo", "SharedPerefer: deleteExclude: js:" + js +"exclude:"+"\""+userId+"\"");
        try {
            array = new JSONArray(js);
        }catch(JSONException e){
            e.printStackTrace();
        }
        editor.putString("exclude", array.toString());
        editor.commit();
        // Called only to refresh APPAplication.excludeArray from the committed string.
        getExcludeArray();
    }

    public void saveAppVersion(String version, String url, String updateLog, String updateBy, String updateTime){
        SharedPreferences sp = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version", version);
        editor.putString("url", url);
        editor.putString("updateLog", updateLog);
        editor.putString("updateBy", updateBy);
        editor.putString("updateTime", updateTime);
        editor.commit();
    }

    /**
     * Appends without checking for an existing copy, so one id can appear several times.
     * deleteExclude then drops all copies.
     */
    public void addExclude(String userId){
        SharedPreferences sp = context.getSharedPreferences("map_exclude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONArray array = getExcludeArray();
        array.put(userId);
        editor.putString("exclude", array.toString());
        editor.commit();
        getExcludeArray();
    }

    /**
     * The order is version, url, updateLog, updateBy, updateTime, matching saveAppVersion's
     * parameters. The first two fall back to APPAplication defaults.
     */
    public String[] getAppVersion(){
        SharedPreferences sp = context.getSharedPreferences("app_version",
                Context.MODE_PRIVATE);
        return new String[] {sp.getString("version", APPAplication.defaultVersion), sp.getString("url",
                APPAplication.defaultDownloadUrl), sp.getString("updateLog", ""),
                sp.getString("updateBy", ""), sp.getString("updateTime", "")};
    }

    /**
     * A missing key parses as an empty array. Text that is not valid JSON returns null and leaves
     * APPAplication.excludeArray unchanged.
     */
    public JSONArray getExcludeArray(){
        SharedPreferences sp = context.getSharedPreferences("map_exclude", Context.MODE_PRIVATE);
        String exclude = sp.getString("exclude", "[]");
        JSONArray array = null;
        try {
            array = new JSONArray(exclude);
            APPAplication.excludeArray = array;
        }catch(JSONException e){
            e.printStackTrace();
        }
        return array;
    }

    public void saveToken(String token){
        SharedPreferences sp = context.getSharedPreferences("token", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token",token);
        editor.commit();
    }

    public String getToken(){
        return context.getSharedPreferences("token",context.MODE_PRIVATE).
                getString("token", APPAplication.defaultToken);
    }

    public boolean isShowAlbum(){
        SharedPreferences sp = context.getSharedPreferences("easy_album", Context.MODE_PRIVATE);
        return sp.getBoolean("isShowAlbum", true);
    }

    /**
     * Only ever stores true.
     */
    public void saveDownloadFlag(){
        SharedPreferences sp = context.getSharedPreferences("download", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("download", true);
        editor.commit();
    }

    public void toggleAlbumShow(){
        SharedPreferences sp = context.getSharedPreferences("easy_album", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same default of true as isShowAlbum, so the first toggle stores false.
        editor.putBoolean("isShowAlbum", !sp.getBoolean("isShowAlbum", true));
        editor.commit();
    }
}
