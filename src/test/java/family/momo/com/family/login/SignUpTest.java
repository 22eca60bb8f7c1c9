/*
 * Signs up new phones through Login, Login2, Login3, Login5 and, for joining, Login4. Each test
 * then checks the main screen and the user's row as the server returns it. profile takes a new
 * phone through the SMS code to Login3 and sets a name and a large picked picture. From there a
 * test either creates a circle or joins one by invite code and password. The last test makes each
 * join step fail in turn and checks that Login4 stays open to retry.
 */
package family.momo.com.family.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.CoreTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up of a new phone: name and avatar, then a new circle or an invited one.
 */
public class SignUpTest extends CoreTest {

    /** From the launcher through the SMS code to the profile screen, with name and avatar set. */
    private Login3 profile(String phone, String name) throws IOException {
        // The phone entry is used only after the start-up layout has gone.
        Login login = start(Login.class, null);
        waitFor(() -> login.startUpLayout.getVisibility() == View.GONE);
        login.phoneEdit.setText(phone);
        login.nextStepButton.performClick();
        Login2 login2 = next(Login2.class);
        login2.sureCodeEdit.setText(smsCode(phone));
        login2.nextStepButton.performClick();
        Login3 login3 = next(Login3.class);

        login3.nameEdit.setText(name);
        login3.avatarView.performClick();
        Intent pick = shadowOf(login3).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(phone + ".png");
        // The picked file is over 100 KiB (102400 bytes), and the compressed copy is checked
        // below.
        assertTrue(picture.length() > 100 * 1024);
        shadowOf(login3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The profile screen marks the photo as ready; the compressed copy lives in
        // APPAplication.compressOutputDir.
        waitFor(() -> login3.hasPhoto);
        assertEquals(APPAplication.compressOutputDir, new File(login3.picPath).getParent());
        return login3;
    }

    /** The server's record of the signed-in user. */
    private JSONObject me() throws IOException {
        // Fetches myFriends with the user's token and returns the entry whose user_id is the
        // signed-in user's. If no entry matches, it throws an AssertionError.
        for (Object each : JSON.parseArray(call("GET", UrlPaths.getMyFriendsPath(APPAplication.userId), APPAplication.userToken, null))) {
            if (((JSONObject) each).getString("user_id").equals(APPAplication.userId)) {
                return (JSONObject) each;
            }
        }
        throw new AssertionError("not in any circle");
    }

    @Test
    public void signUpCreatesACircle() throws IOException {
        Login3 login3 = profile("13700000001", "孙七");
        login3.nextButton.performClick();
        Login5 login5 = next(Login5.class);
        login5.groupNameEdit.setText("孙家");
        login5.finishButton.performClick();

        start(MainActivity.class, nextStarted(MainActivity.class));
        assertEquals("孙家", MainActivity.titleText.getText().toString());
        assertEquals("孙七", APPAplication.userName);
        JSONObject me = me();
        assertEquals("孙家", me.getString("circle_name"));
        String avatarUrl = me.getString("avatar_url");
        // The uploaded avatar is served under baseUrl + "/cos/", and the URL is fetched with the
        // user's token.
        assertTrue(avatarUrl.startsWith(APPAplication.baseUrl + "/cos/"));
        call("GET", avatarUrl, APPAplication.userToken, null);
        assertTrue(new File(APPAplication.defaultCircleLogoUrl).exists());
    }

    @Test
    public void signUpJoinsAnInvitedCircle() throws IOException {
        String owner = server.addUser("13700000002", "周八", "owner-phone");
        String circle = server.addCircle(owner, "周家", "135790");
        Login3 login3 = profile("13700000003", "吴九");
        login3.nextButton.performClick();
        Login5 login5 = next(Login5.class);
        login5.joinText.performClick();
        Login4 login4 = next(Login4.class);

        // The invite code is the circle id padded to six digits. Adding 100 gives a code with no
        // circle: for id 7 the wrong code is "000107" and the right one is "000007".
        login4.inviteCodeInput.setText(String.format("%06d", Integer.parseInt(circle) + 100));
        login4.passwordInput.setText("135790");
        login4.nextButton.performClick();
        // The refusal is shown in a dialog, and both fields are emptied.
        waitFor(() -> "没有此邀请码".equals(dialogMessage()));
        assertEquals("", login4.inviteCodeInput.getText().toString());
        assertEquals("", login4.passwordInput.getText().toString());

        pause();
        login4.inviteCodeInput.setText(String.format("%06d", Integer.parseInt(circle)));
        login4.passwordInput.setText("135790");
        login4.nextButton.performClick();
        start(MainActivity.class, nextStarted(MainActivity.class));
        assertEquals("周家", MainActivity.titleText.getText().toString());
        // Joining leaves the circle's owner as controller.
        assertEquals(owner, APPAplication.controllerId);
        assertEquals(circle, me().getString("circle_id"));
        assertFalse(me().getString("avatar_url").isEmpty());
    }

    /** Joining at sign-up: a step that fails is shown, the screen stays to try again. */
    @Test
    public void failedSignUpStepsAreShown() throws IOException {
        String owner = server.addUser("13700000004", "郑十", "owner-phone");
        String circle = server.addCircle(owner, "郑家", "246810");
        Login3 login3 = profile("13700000005", "王十一");
        login3.nextButton.performClick();
        Login5 login5 = next(Login5.class);
        login5.joinText.performClick();
        Login4 login4 = next(Login4.class);
        String code = String.format("%06d", Integer.parseInt(circle));

        // the picked picture is gone by now: its upload fails
        assertTrue(new File(login4.picPath).delete());
        // The toast count is read first, so the wait below can see that a new toast has been
        // shown.
        int shown = ShadowToast.shownToastCount();
        login4.inviteCodeInput.setText(code);
        login4.passwordInput.setText("246810");
        login4.nextButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(finished(login4));

        // no server: the user cannot be made
        int shownBefore = ShadowToast.shownToastCount();
        pause();
        login4.inviteCodeInput.setText(code);
        login4.passwordInput.setText("246810");
        // Stopping the server makes creating the user fail, and the screen stays open again.
        server.stop();
        login4.nextButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shownBefore);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(finished(login4));
    }
}
