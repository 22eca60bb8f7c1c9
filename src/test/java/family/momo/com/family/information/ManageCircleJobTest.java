/*
 * Exercises the manage-circles screen against both the server and the app's local database. Each
 * test sets up users and circles on the server, signs in, opens the screen, and acts on rows found
 * by their visible text through rowOf, confirming each menu choice. Results are checked on both
 * sides: on the server through myCircle and circle, which ask with the app's token, and in the app
 * through localMembers, which counts rows in all_users. frame follows each change so the list lays
 * out rows that were added or removed.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.login.Login;
import family.momo.com.family.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: managing circles and their members. */
public class ManageCircleJobTest extends InformationTest {

    @Test
    public void removesTransfersQuitsAndDissolves() throws Exception {
        // Me manages 老家 with two other members. Signing in with 新家 gives me a second circle, which
        // the quit and dissolve steps below depend on.
        String me = server.addUser("13800000021", "周一", DeviceUtil.getDeviceUuid(context()));
        String wu = server.addUser("13800000022", "吴二", "wu-key");
        String zheng = server.addUser("13800000023", "郑三", "zheng-key");
        String home = server.addCircle(me, "老家", "111111");
        server.join(wu, home);
        server.join(zheng, home);
        MainActivity main = signIn("13800000021", "周一", "新家");
        // All three members must be in the local database before the screen opens, so that their
        // rows can be found below.
        waitFor(() -> localMembers(home) == 3);
        Infomation_managecircle manage = openManage(main);
        View root = manage.getWindow().getDecorView();

        // Clicking a circle row expands its members, and frame lets the list lay them out before
        // they are searched.
        rowOf(root, "老家").performClick();
        frame();
        assertNotNull(withText(root, "吴二"));
        contextMenu(rowOf(root, "吴二"), "移除该成员");
        confirm();
        // The removal must show both locally and on the server, with two members left in each.
        waitFor(() -> localMembers(home) == 2);
        assertEquals(2, circle(home).size());
        frame();

        // The circle row is clicked again to expand it afresh after the list changed.
        rowOf(root, "老家").performClick();
        frame();
        contextMenu(rowOf(root, "郑三"), "转让管理员");
        confirm();
        waitFor(() -> ShadowToast.showedToast("转让成功"));
        // controller_id on the server names the circle's manager, which must now be zheng.
        assertEquals(zheng, myCircle(home).getString("controller_id"));
        frame();

        // With the manager role handed over, me quits 老家, which leaves 新家 as the only local
        // circle.
        contextMenu(rowOf(root, "老家"), "退出该圈圈");
        confirm();
        waitFor(() -> MyCirclesJobTest.localCircles() == 1);
        frame();
        assertNull(withText(root, "老家"));
        assertFalse(circle(home).contains(me));

        // Dissolving the last circle must start Login with isNoCircle set, and the server must
        // then list no circles for me.
        contextMenu(rowOf(root, "新家"), "解散该圈圈");
        confirm();
        Intent login = nextStarted(Login.class);
        assertTrue(login.getBooleanExtra("isNoCircle", false));
        assertEquals(0, ((JSONArray) ask("/user/myCircle?user_id=" + me)).size());
    }

    @Test
    public void editsNamePasswordAvatarAndShowPhone() throws Exception {
        MainActivity main = signIn("13800000031", "钱七", "书房");
        String id = APPAplication.circleId;
        Infomation_managecircle manage = openManage(main);
        contextMenu(rowOf(manage.getWindow().getDecorView(), "书房"), "编辑信息");
        Intent editIntent = nextStarted(Infomation_circle.class);
        Infomation_circle edit = start(Infomation_circle.class, editIntent);

        // Each sub-screen's result is handed to the edit screen with returnTo before the shown
        // text is read, since the edit screen is checked to show the new value only after
        // receiving it.
        edit.findViewById(R.id.Infomation_circle_lay1).performClick();
        Intent nameIntent = nextStarted(Infomation_cirlce_modify_circlename.class);
        Infomation_cirlce_modify_circlename name = start(Infomation_cirlce_modify_circlename.class, nameIntent);
        ((EditText) name.findViewById(R.id.Infomation_circle_modify_username_edt_username)).setText("大书房");
        name.findViewById(R.id.Infomation_circle_modify_username_btn_finish).performClick();
        waitFor(name::isFinishing);
        returnTo(edit, nameIntent, name);
        assertEquals("大书房", text(edit, R.id.Infomation_circle_txt_circlename));
        assertEquals("大书房", myCircle(id).getString("circle_name"));

        edit.findViewById(R.id.Infomation_circle_lay3).performClick();
        Intent passwordIntent = nextStarted(Infomation_cirlce_modify_password.class);
        Infomation_cirlce_modify_password password = start(Infomation_cirlce_modify_password.class, passwordIntent);
        ((EditText) password.findViewById(R.id.Infomation_circle_modify_password_edt_phone)).setText("345678");
        password.findViewById(R.id.Infomation_circle_modify_password_btn_finish).performClick();
        waitFor(password::isFinishing);
        returnTo(edit, passwordIntent, password);
        assertEquals("345678", text(edit, R.id.Infomation_circle_txt_password));
        assertEquals("345678", myCircle(id).getString("circle_password"));

        // The toast record is reset so that only a 修改成功 shown by the avatar upload can satisfy the
        // wait below.
        ShadowToast.reset();
        edit.findViewById(R.id.Infomation_circle_img_head).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = new File(context().getCacheDir(), "circle.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The picker is answered with a 300x300 JPEG written to the cache; the upload must end
        // with a server avatar_url under the base URL's /cos/ path.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        assertTrue(myCircle(id).getString("avatar_url").startsWith(APPAplication.baseUrl + "/cos/"));

        ((Switch) edit.findViewById(R.id.Infomation_circle_switch)).setChecked(false);

        // The switch is checked on the server only after the back tap and its confirm dialog, when
        // show_phone must be 0.
        edit.findViewById(R.id.Infomation_circle_actionbar_img_back).performClick();
        confirm();
        waitFor(edit::isFinishing);
        assertEquals(0, myCircle(id).getIntValue("show_phone"));
    }

    /** Once the list has been scrolled down and back, the own row on top opens no circle's menu. */
    @Test
    public void ownRowOpensNoCircleMenu() throws Exception {
        String me = server.addUser("13800000024", "冯四", DeviceUtil.getDeviceUuid(context()));
        // Nine circles created here plus the one from signIn make the ten that the wait below
        // expects.
        for (int i = 1; i <= 9; i++) {
            server.addCircle(me, "圈" + i, "111111");
        }
        MainActivity main = signIn("13800000024", "冯四", "家");
        waitFor(() -> MyCirclesJobTest.localCircles() == 10);
        Infomation_managecircle manage = openManage(main);
        frame();
        manage.listview.scrollToPosition(0);
        frame();
        // The dialog record is reset so that a null latest dialog shows the long press on the own
        // row opened none.
        ShadowDialog.reset();
        rowOf(manage.getWindow().getDecorView(), "冯四").performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The row (the clickable layout) that shows this text. */
    static View rowOf(View root, String text) {
        // withText returns null when no view shows the text, so this then throws
        // NullPointerException.
        return (View) withText(root, text).getParent();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The circle as the server's /user/myCircle lists it for the signed-in user. */
    static JSONObject myCircle(String id) throws Exception {
        // Asks for the circles of the user now signed in; an id missing from the list fails the
        // test.
        JSONArray circles = (JSONArray) ask("/user/myCircle?user_id=" + APPAplication.userId);
        for (int i = 0; i < circles.size(); i++) {
            if (id.equals(circles.getJSONObject(i).getString("id"))) {
                return circles.getJSONObject(i);
            }
        }
        throw new AssertionError("not among my circles: " + id);
    }

    /** The members' ids of a circle, from the server's /user/myFriends of a member. */
    static java.util.List<String> circle(String id) throws Exception {
        java.util.List<String> members = new java.util.ArrayList<>();
        // Only friend entries whose circle_id matches are kept, so the list is empty when none
        // match.
        JSONArray friends = (JSONArray) ask("/user/myFriends?user_id=" + APPAplication.userId);
        for (int i = 0; i < friends.size(); i++) {
            if (id.equals(friends.getJSONObject(i).getString("circle_id"))) {
                members.add(friends.getJSONObject(i).getString("user_id"));
            }
        }
        return members;
    }

    static int localMembers(String circleId) {
        // Counts local rows whose groupcode is the circle id. The cursor and the database are
        // closed before returning, so each waitFor poll opens them afresh.
        Cursor users = DatabaseManager.getInstance().open()
                .rawQuery("select * from all_users where groupcode = ?", new String[]{circleId});
        int count = users.getCount();
        users.close();
        DatabaseManager.getInstance().close();
        return count;
    }
}
