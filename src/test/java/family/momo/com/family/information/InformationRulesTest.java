/*
 * Covers the failure and permission rules behind the information screens; each test signs in fresh
 * and works from the main drawer. A name change is sent to a port with nothing listening, to check
 * that a connection error leaves the old name in place. A phone number has to pass a length check
 * and then a form check. A plain member of another user's circle gets only the member's menu, and
 * nothing on another member's row. The circle password screen's finish button has to stay without
 * effect on a bare tap.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.login.Login2;
import family.momo.com.family.util.DeviceUtil;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the information jobs rest on. */
public class InformationRulesTest extends InformationTest {

    /** A name the server never took is neither shown as saved nor kept. */
    @Test
    public void failedNameChangeIsNotSaved() throws Exception {
        MainActivity main = signIn("13800000091", "冯一", "家");
        main.findViewById(R.id.mainactivity_left_img_head).performClick();
        Infomation_person person = start(Infomation_person.class, nextStarted(Infomation_person.class));
        person.findViewById(R.id.Infomation_person_lay1).performClick();
        Infomation_person_modify_username name = start(Infomation_person_modify_username.class,
                nextStarted(Infomation_person_modify_username.class));
        ((EditText) name.findViewById(R.id.Infomation_person_modify_username_edt_username)).setText("冯二");
        // The real base URL is kept and restored after the error toast, so later calls in this
        // test still reach the server.
        String server = APPAplication.baseUrl;
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the app's request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            APPAplication.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        name.findViewById(R.id.Infomation_person_modify_username_btn_finish).performClick();
        waitFor(() -> ShadowToast.showedToast("连接出错"));
        APPAplication.baseUrl = server;
        // After the failure there must be no success toast, the screen must not finish, and the
        // stored user name must still be the one given at sign-in.
        assertFalse(ShadowToast.showedToast("修改成功"));
        assertFalse(name.isFinishing());
        assertEquals("冯一", APPAplication.userName);
    }

    /** A number that is not a mobile number goes no further than the warning. */
    @Test
    public void invalidPhoneIsNotSentOn() throws Exception {
        MainActivity main = signIn("13800000092", "陈一", "家");
        main.findViewById(R.id.mainactivity_left_img_head).performClick();
        Infomation_person person = start(Infomation_person.class, nextStarted(Infomation_person.class));
        person.findViewById(R.id.Infomation_person_lay2).performClick();
        Infomation_person_modify_phone phone = start(Infomation_person_modify_phone.class,
                nextStarted(Infomation_person_modify_phone.class));
        View finish = phone.findViewById(R.id.Infomation_person_modify_phone_btn_finish);
        EditText number = phone.findViewById(R.id.Infomation_person_modify_phone_edt_phone);
        // Ten digits leave the finish button unclickable, while eleven make it clickable. This
        // number therefore passes the length check, and the warning below comes from its form, not
        // its length.
        number.setText("1390000000");
        assertFalse(finish.isClickable());
        number.setText("12900000002");
        assertTrue(finish.isClickable());
        finish.performClick();
        waitFor(() -> ShadowToast.showedToast("请输入正确的手机号"));
        // The sleep and idle give any delayed start time to run; every intent started since is
        // then drained, and none may name Login2.
        Thread.sleep(200);
        idle();
        for (Intent next; (next = shadowOf(phone).getNextStartedActivity()) != null; ) {
            assertFalse(Login2.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    /** A member who does not manage the circle is offered no manager's actions. */
    @Test
    public void onlyTheManagerManages() throws Exception {
        // Me is created with DeviceUtil's uuid for this context, and the other user owns 他家.
        // Joining makes me a plain member there, besides the circle signIn creates.
        String me = server.addUser("13800000093", "褚一", DeviceUtil.getDeviceUuid(context()));
        String owner = server.addUser("13800000094", "卫一", "owner-key");
        String theirs = server.addCircle(owner, "他家", "222222");
        server.join(me, theirs);
        MainActivity main = signIn("13800000093", "褚一", "家");
        // Two local rows for 他家 mean both members have reached the app's database before the
        // manage screen opens.
        waitFor(() -> ManageCircleJobTest.localMembers(theirs) == 2);
        Infomation_managecircle manage = openManage(main);
        View root = manage.getWindow().getDecorView();

        View circleRow = ManageCircleJobTest.rowOf(root, "他家");
        circleRow.performLongClick();
        // A member's long press on the circle offers exactly two items, invite and quit, and none
        // of the manager's actions.
        android.widget.ListAdapter items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("邀请亲友", items.getItem(0).toString());
        assertEquals("退出该圈圈", items.getItem(1).toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Clicking the circle row expands its members, and frame lets the list lay them out. The
        // dialog record is reset so that a null latest dialog below shows the long press opened
        // none.
        circleRow.performClick();
        frame();
        ShadowDialog.reset();
        ManageCircleJobTest.rowOf(root, "卫一").performLongClick();
        assertTrue(ShadowToast.showedToast("只有管理员有操作权限"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 完成 on the circle password screen takes no tap before six digits are typed. */
    @Test
    public void passwordFinishWaitsForSixDigits() throws Exception {
        MainActivity main = signIn("13800000095", "蒋一", "家");
        Infomation_managecircle manage = openManage(main);
        contextMenu(ManageCircleJobTest.rowOf(manage.getWindow().getDecorView(), "家"), "编辑信息");
        Infomation_circle edit = start(Infomation_circle.class, nextStarted(Infomation_circle.class));
        edit.findViewById(R.id.Infomation_circle_lay3).performClick();
        Infomation_cirlce_modify_password password = start(Infomation_cirlce_modify_password.class,
                nextStarted(Infomation_cirlce_modify_password.class));
        View finish = password.findViewById(R.id.Infomation_circle_modify_password_btn_finish);
        // The button is tapped through tap rather than performClick, and the sleep and idle give
        // any request time to return. The screen must stay open and the server's password must
        // still be 123456.
        tap(finish, 1, 1);
        Thread.sleep(500);
        idle();
        assertFalse(password.isFinishing());
        assertEquals("123456", ManageCircleJobTest.myCircle(APPAplication.circleId).getString("circle_password"));
    }
}
