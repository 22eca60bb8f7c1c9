/*
 * Creates a circle from the information drawer and checks that it becomes the current circle. The
 * check covers the app fields, the title, the server and the share screen that follows. A second
 * test taps the finish button twice and checks that the password kept by the app matches the
 * password the server stored.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;

import org.junit.Test;

/** Job 4: a new circle becomes the current one. */
public class NewCircleJobTest extends InformationTest {

    @Test
    public void newCircleBecomesCurrent() throws Exception {
        MainActivity main = signIn("13800000041", "孙八", "家");
        String home = APPAplication.circleId;
        main.findViewById(R.id.infomation_layout_newcircle).performClick();
        Intent newIntent = nextStarted(Infomation_newcircle.class);
        Infomation_newcircle create = start(Infomation_newcircle.class, newIntent);
        Button next = create.findViewById(R.id.Infomation_newcircle_btn_finish);
        // With the name still empty, the finish button cannot be tapped.
        assertFalse(next.isClickable());
        ((EditText) create.findViewById(R.id.Infomation_newcircle_edt_groupname)).setText("球队");
        assertTrue(next.isClickable());
        next.performClick();
        waitFor(create::isFinishing);
        returnTo(main, newIntent, create);

        // Creating the circle replaces the home circle id held in APPAplication.
        assertFalse(home.equals(APPAplication.circleId));
        assertEquals("球队", ((TextView) main.findViewById(R.id.mainactivity_actionbar_txt_title)).getText().toString());
        // The server's current circle is the new one, as read through MyCirclesJobTest.nowCircle.
        assertEquals(APPAplication.circleId, MyCirclesJobTest.nowCircle());
        // After creating the circle, the next screen started is the share screen.
        Infomation_sharecircle_share share = start(Infomation_sharecircle_share.class,
                nextStarted(Infomation_sharecircle_share.class));
        String shown = ((TextView) share.findViewById(R.id.Infomation_sharecircle_share_txt_invitecode)).getText().toString();
        String password = APPAplication.circlePassword;
        // The invite text shows the password split after its third digit, so "123450" must appear
        // as "123-450".
        assertTrue(shown, shown.contains(password.substring(0, 3) + "-" + password.substring(3)));
        // The password is six digits, each from 0 to 5.
        assertTrue(password.matches("[0-5]{6}"));
    }

    /** A second tap while the circle is being made keeps the password the server got. */
    @Test
    public void secondTapKeepsThePassword() throws Exception {
        MainActivity main = signIn("13800000042", "孙九", "家");
        main.findViewById(R.id.infomation_layout_newcircle).performClick();
        Infomation_newcircle create = start(Infomation_newcircle.class, nextStarted(Infomation_newcircle.class));
        ((EditText) create.findViewById(R.id.Infomation_newcircle_edt_groupname)).setText("球队");
        Button next = create.findViewById(R.id.Infomation_newcircle_btn_finish);
        next.performClick();
        // This second tap comes while the first request is still running.
        clickAgain(next);
        waitFor(create::isFinishing);
        // The password the server stored for the new circle must equal the one the app kept.
        assertEquals(ManageCircleJobTest.myCircle(APPAplication.circleId).getString("circle_password"),
                APPAplication.circlePassword);
    }
}
