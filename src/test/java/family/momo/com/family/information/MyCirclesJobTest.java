/*
 * Drives the my-circles screen end to end against the test server. A user who belongs to two
 * circles switches the current circle by tapping a row. The user then leaves that circle through
 * the row's context menu. Each step is checked in three places: the main screen and the
 * APPAplication fields, the server's current circle and circle list, and the local groups table.
 * The two static helpers, nowCircle and localCircles, read the server and the local table, and
 * NewCircleJobTest also calls nowCircle.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.DeviceUtil;

import org.junit.Test;

/** Job 2: my circles, switching and leaving. */
public class MyCirclesJobTest extends InformationTest {

    @Test
    public void switchesAndLeavesCircles() throws Exception {
        // This user is registered with this device's uuid, while the friend gets a plain key of
        // its own.
        String me = server.addUser("13800000011", "王五", DeviceUtil.getDeviceUuid(context()));
        String friend = server.addUser("13800000012", "赵六", "friend-key");
        String friends = server.addCircle(friend, "朋友", "654321");
        server.join(me, friends);
        MainActivity main = signIn("13800000011", "王五", "家");
        // Two local rows are expected: the "家" circle passed to signIn, plus the friend's circle
        // joined above.
        waitFor(() -> localCircles() == 2);

        main.findViewById(R.id.infomation_layout_mycircle).performClick();
        Intent listIntent = nextStarted(Infomation_mycircle.class);
        Infomation_mycircle list = start(Infomation_mycircle.class, listIntent);
        ((View) withText(list.getWindow().getDecorView(), "朋友").getParent()).performClick();
        returnTo(main, listIntent, list);
        assertEquals("朋友", ((TextView) main.findViewById(R.id.mainactivity_actionbar_txt_title)).getText().toString());
        // The server's current circle is polled rather than read once, because the title can
        // change before the server has been told.
        waitFor(() -> nowCircle().equals(friends));

        clickAgain(main.findViewById(R.id.infomation_layout_mycircle));
        list = start(Infomation_mycircle.class, nextStarted(Infomation_mycircle.class));
        contextMenu((View) withText(list.getWindow().getDecorView(), "朋友").getParent(), "退出该圈圈");
        confirm();
        // Leaving removes one of the two local rows.
        waitFor(() -> localCircles() == 1);
        frame();
        // After leaving the circle that was current, the app is back on "家".
        assertEquals("家", APPAplication.circleName);
        assertNull(withText(list.getWindow().getDecorView(), "朋友"));
        // The server's own list for this user also holds one circle.
        assertEquals(1, ((com.alibaba.fastjson.JSONArray) ask("/user/myCircle?user_id=" + APPAplication.userId)).size());
    }

    /**
     * Checked exceptions from ask are rethrown as AssertionError, so this can be called inside a
     * waitFor lambda with no throws clause.
     */
    static String nowCircle() {
        try {
            return ((com.alibaba.fastjson.JSONObject) ask("/user/getNowCircle?user_id=" + APPAplication.userId)).getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the local groups rows filed under APPAplication.pendingUserId. The database is opened
     * and closed on every call, so it can be polled repeatedly.
     */
    static int localCircles() {
        Cursor groups = DatabaseManager.getInstance().open()
                .rawQuery("select * from groups where key_phone = ?", new String[]{APPAplication.pendingUserId});
        int count = groups.getCount();
        groups.close();
        DatabaseManager.getInstance().close();
        return count;
    }
}
