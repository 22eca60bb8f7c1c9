/*
 * Joins a circle owned by another user from the drawer's join screen. A wrong password first
 * clears the code field and shows a dialog; the right password then finishes the screen. The
 * result is handed back to the main screen with returnTo, after which the app's current circle and
 * the server's member list must both show the new circle.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.util.DeviceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: joining a circle by code and password, after a wrong code. */
public class JoinCircleJobTest extends InformationTest {

    @Test
    public void wrongCodeThenJoin() throws Exception {
        String me = server.addUser("13800000051", "周九", DeviceUtil.getDeviceUuid(context()));
        String neighbour = server.addUser("13800000052", "吴十", "neighbour-key");
        String street = server.addCircle(neighbour, "邻居", "246810");
        MainActivity main = signIn("13800000051", "周九", "家");
        main.findViewById(R.id.infomation_layout_joincircle).performClick();
        Intent joinIntent = nextStarted(Infomation_joincircle.class);
        Infomation_joincircle join = start(Infomation_joincircle.class, joinIntent);
        EditText code = join.findViewById(R.id.Infomation_joincircle_edt_invitecode);
        EditText password = join.findViewById(R.id.Infomation_joincircle_edt_password);

        // The code typed is the circle id padded to six digits, so 12 becomes 000012; 000000 is
        // not the password this circle was created with.
        code.setText(sixDigits(street));
        password.setText("000000");
        join.findViewById(R.id.Infomation_joincircle_btn_nextstep).performClick();
        waitFor(() -> code.getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        code.setText(sixDigits(street));
        password.setText("246810");
        // The button was clicked just before, so clickAgain waits out the app's click guard first.
        clickAgain(join.findViewById(R.id.Infomation_joincircle_btn_nextstep));
        waitFor(join::isFinishing);
        returnTo(main, joinIntent, join);
        assertEquals(street, APPAplication.circleId);
        assertEquals("邻居", APPAplication.circleName);
        assertTrue(ManageCircleJobTest.circle(street).contains(me));
    }

    static String sixDigits(String id) {
        // Integer.parseInt throws NumberFormatException when the id is not a decimal integer.
        return String.format("%06d", Integer.parseInt(id));
    }
}
