/*
 * Checks the invite flow from the drawer. The invite list's row for the current circle opens a
 * share screen; its shown text and its share chooser's text must carry the circle's code and
 * password, and the chooser text also the user's name. It then checks the drawer's own share item,
 * which reaches a chooser only after a server round trip, so the test polls for it.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;

import org.junit.Test;

/** Job 6: the invite screen shows a circle's code and password and hands a share text on. */
public class InviteJobTest extends InformationTest {

    @Test
    public void invitesToACircle() throws Exception {
        MainActivity main = signIn("13800000061", "郑一", "家");
        // The expected code is 000- plus the circle id padded to three digits; for example, id 7
        // gives 000-007. The password is expected to show as 123-456.
        String code = "000-" + String.format("%03d", Integer.parseInt(APPAplication.circleId));
        main.findViewById(R.id.infomation_layout_invitecircle).performClick();
        Infomation_invitecircle invite = start(Infomation_invitecircle.class, nextStarted(Infomation_invitecircle.class));
        ((View) withText(invite.getWindow().getDecorView(), "家").getParent()).performClick();
        Infomation_sharecircle_share share = start(Infomation_sharecircle_share.class,
                nextStarted(Infomation_sharecircle_share.class));
        String shown = ((TextView) share.findViewById(R.id.Infomation_sharecircle_share_txt_invitecode)).getText().toString();
        assertTrue(shown, shown.contains(code) && shown.contains("123-456"));

        share.findViewById(R.id.Infomation_sharecircle_share_btn_nextstep).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the message is that inner
        // intent's EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("邀请码:" + code) && text.contains("密码:123-456") && text.contains("郑一"));

        // the drawer's share item asks the server (/user/shareCircle) for the current circle's
        main.findViewById(R.id.infomation_layout_sharecircle).performClick();
        Intent[] fromServer = new Intent[1];
        // Each poll drains all started intents and keeps the last chooser, since the main screen
        // may start other activities along the way.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    fromServer[0] = next;
                }
            }
            return fromServer[0] != null;
        });
        text = ((Intent) fromServer[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("邀请码:" + code) && text.contains("密码:123-456"));
    }
}
