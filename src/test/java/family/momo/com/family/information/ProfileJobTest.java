/*
 * Walks the profile screen opened from the drawer's head picture. It changes the avatar through a
 * picked file, the name through its edit screen, and the phone through an SMS code on Login2.
 * After each change it checks the screen, the server row returned by me(), and the local database.
 * A second test tries a phone number already held by another account and checks that nothing
 * moves. smsCode reads the codes from the SMSSDK log, so no real SMS is needed.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.login.Login2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the profile reached from the drawer's head. */
public class ProfileJobTest extends InformationTest {

    @Test
    public void profileChangesAvatarNameAndPhone() throws Exception {
        MainActivity main = signIn("13800000001", "张三", "家");
        main.findViewById(R.id.mainactivity_left_img_head).performClick();
        Infomation_person person = start(Infomation_person.class, nextStarted(Infomation_person.class));

        // avatar: pick, compress, upload, /user/modifyUserAvatar
        person.findViewById(R.id.Infomation_person_img_head).performClick();
        // Tapping the avatar starts an ACTION_PICK for a result, which is answered below by hand.
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank 400×400 JPEG in the cache directory serves as the picked picture.
        File picture = new File(context().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The pick result carries the file's Uri, as a gallery would.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        // After upload, defaultCircleLogoUrl names an existing local file, and the server's
        // avatar_url ends with that file's name.
        assertTrue(new File(APPAplication.defaultCircleLogoUrl).isFile());
        String avatarUrl = me().getString("avatar_url");
        assertTrue(avatarUrl.endsWith(new File(APPAplication.defaultCircleLogoUrl).getName()));

        // user name: one character cannot be saved, two can
        person.findViewById(R.id.Infomation_person_lay1).performClick();
        Intent nameIntent = nextStarted(Infomation_person_modify_username.class);
        Infomation_person_modify_username nameScreen = start(Infomation_person_modify_username.class, nameIntent);
        EditText nameEdit = nameScreen.findViewById(R.id.Infomation_person_modify_username_edt_username);
        Button nameButton = nameScreen.findViewById(R.id.Infomation_person_modify_username_btn_finish);
        // One character leaves the finish button unclickable; a second character enables it.
        nameEdit.setText("李");
        assertFalse(nameButton.isClickable());
        nameEdit.setText("李四");
        assertTrue(nameButton.isClickable());
        nameButton.performClick();
        waitFor(nameScreen::isFinishing);
        // returnTo brings the result back to the profile screen before its text is read.
        returnTo(person, nameIntent, nameScreen);
        assertEquals("李四", ((TextView) person.findViewById(R.id.Infomation_person_txt_username)).getText().toString());
        assertEquals("李四", me().getString("user_name"));

        // phone: SMS code, /user/modifyUserPhone, local data moved to the new phone
        person.findViewById(R.id.Infomation_person_lay2).performClick();
        Intent phoneIntent = nextStarted(Infomation_person_modify_phone.class);
        Infomation_person_modify_phone phoneScreen = start(Infomation_person_modify_phone.class, phoneIntent);
        ((EditText) phoneScreen.findViewById(R.id.Infomation_person_modify_phone_edt_phone)).setText("13900000002");
        phoneScreen.findViewById(R.id.Infomation_person_modify_phone_btn_finish).performClick();
        // Changing the phone goes through the Login2 code screen.
        Intent codeIntent = nextStarted(Login2.class);
        Login2 codeScreen = start(Login2.class, codeIntent);
        ((EditText) codeScreen.findViewById(R.id.login2_edt_surecode)).setText(smsCode("13900000002"));
        codeScreen.findViewById(R.id.login2_btn_nextstep).performClick();
        waitFor(codeScreen::isFinishing);
        // The locally saved login phone has switched before the screens return.
        assertEquals("13900000002", DatabaseUtil.getLoginPhone());
        returnTo(phoneScreen, codeIntent, codeScreen);
        returnTo(person, phoneIntent, phoneScreen);
        assertEquals("13900000002", ((TextView) person.findViewById(R.id.Infomation_person_txt_phone)).getText().toString());
        assertEquals("13900000002", ((TextView) main.findViewById(R.id.mainactivity_left_txt_phone)).getText().toString());
        assertEquals("13900000002", me().getString("phone"));
        // The circle saved locally under the old phone is now filed under the new one: exactly one
        // groups row.
        Cursor groups = DatabaseManager.getInstance().open()
                .rawQuery("select * from groups where key_phone = ?", new String[]{"13900000002"});
        assertEquals(1, groups.getCount());
        groups.close();
        DatabaseManager.getInstance().close();
    }

    /** A number another account has is refused: nothing changes and the code screen stays. */
    @Test
    public void phoneOfAnotherAccountIsRefused() throws Exception {
        MainActivity main = signIn("13800000003", "王五", "王家", "13800000004", "王六");
        main.findViewById(R.id.mainactivity_left_img_head).performClick();
        Infomation_person person = start(Infomation_person.class, nextStarted(Infomation_person.class));
        person.findViewById(R.id.Infomation_person_lay2).performClick();
        Infomation_person_modify_phone phoneScreen = start(Infomation_person_modify_phone.class,
                nextStarted(Infomation_person_modify_phone.class));
        ((EditText) phoneScreen.findViewById(R.id.Infomation_person_modify_phone_edt_phone)).setText("13800000004");
        phoneScreen.findViewById(R.id.Infomation_person_modify_phone_btn_finish).performClick();
        // Built through a controller so the screen can be destroyed at the end of the test.
        ActivityController<Login2> code = Robolectric.buildActivity(Login2.class, nextStarted(Login2.class)).setup();
        Login2 codeScreen = code.get();
        ((EditText) codeScreen.findViewById(R.id.login2_edt_surecode)).setText(smsCode("13800000004"));
        Button next = codeScreen.findViewById(R.id.login2_btn_nextstep);
        next.performClick();
        // Waiting for either toast makes an unexpected success fail the assertion below instead of
        // timing out.
        waitFor(() -> ShadowToast.showedToast("请求失败") || ShadowToast.showedToast("修改成功"));
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // The code screen stays open and its button stays usable, so the user can retry.
        assertFalse(codeScreen.isFinishing());
        assertTrue(next.isClickable());
        // The local login phone, the pending user id and the server's phone all keep the old
        // number.
        assertEquals("13800000003", DatabaseUtil.getLoginPhone());
        assertEquals("13800000003", APPAplication.pendingUserId);
        assertEquals("13800000003", me().getString("phone"));
        code.pause().stop().destroy(); // its SMS listener is static: no later test may reach it
    }

    /** The signed-in user's row in the server's /user/myFriends. */
    static JSONObject me() throws Exception {
        // Searches the myFriends list for the row whose user_id is the signed-in user's. If no row
        // matches, it throws an AssertionError.
        JSONArray friends = (JSONArray) ask("/user/myFriends?user_id=" + APPAplication.userId);
        for (int i = 0; i < friends.size(); i++) {
            if (APPAplication.userId.equals(friends.getJSONObject(i).getString("user_id"))) {
                return friends.getJSONObject(i);
            }
        }
        throw new AssertionError("not on the server: " + APPAplication.userId);
    }

    /**
     * Scans every SMSSDK log entry that mentions the phone. The last matching entry wins, and the
     * code is the text after its final space: "… 13900000002 4321" gives "4321". It returns null
     * if no entry matches.
     */
    static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }
}
