/*
 * Drives the launcher's Login screen through each sign-in path. These are phone entry and
 * validation, an SMS code that is wrong and then right, a password account, and a user with no
 * circle sent to Login5. The rest are a saved user signing in alone, a saved user sent to the SMS
 * code, a leftover user with an empty phone, and the two links. Each test starts from openLogin or
 * from user data saved with DatabaseUtil.saveUserInfo, and reads the outcome from the next started
 * screen, toasts and APPAplication fields.
 */
package family.momo.com.family.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.CoreTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.information.Infomation_about_privicy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in from the launcher: phone entry, SMS, the password account, a saved user, the links.
 */
public class SignInTest extends CoreTest {

    /**
     * Waits until the start-up layout is gone, which is when the phone entry can be used.
     */
    private Login openLogin() {
        Login login = start(Login.class, null);
        waitFor(() -> login.startUpLayout.getVisibility() == View.GONE);
        return login;
    }

    @Test
    public void noSavedUserShowsPhoneEntryAndTipsAnInvalidNumber() {
        Login login = openLogin();
        assertTrue(login.phoneEdit.isShown());
        assertEquals(View.INVISIBLE, login.tipText.getVisibility());

        // An eleven-digit number that is refused shows the tip and starts no screen.
        login.phoneEdit.setText("12345678901");
        login.nextStepButton.performClick();

        assertEquals(View.VISIBLE, login.tipText.getVisibility());
        assertNoScreenStarted();
    }

    @Test
    public void aShortenedNumberCannotGoOn() {
        Login login = openLogin();
        login.phoneEdit.setText("13912345678");
        assertTrue(login.nextStepButton.isClickable());

        // Ten digits make the button unclickable; a tap anyway only shows the tip.
        login.phoneEdit.setText("1391234567");
        assertFalse(login.nextStepButton.isClickable());
        login.nextStepButton.performClick();
        assertEquals(View.VISIBLE, login.tipText.getVisibility());
        assertNoScreenStarted();
    }

    @Test
    public void signInBySmsOpensTheUsersCircle() {
        // The user is registered under a different device key, so the sign-in goes through an SMS
        // code.
        String id = server.addUser("13900000002", "李四", "another-phone");
        server.addCircle(id, "李家", "654321");
        Login login = openLogin();
        login.phoneEdit.setText("13900000002");
        login.nextStepButton.performClick();
        Login2 login2 = next(Login2.class);
        String code = smsCode("13900000002");

        // A wrong code brings a toast and leaves the button usable.
        login2.sureCodeEdit.setText(otherCode(code));
        login2.nextStepButton.performClick();
        waitFor(() -> "验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login2.nextStepButton.isClickable());

        pause();
        login2.sureCodeEdit.setText(code);
        login2.nextStepButton.performClick();
        // The main screen is started with the forcelogin extra set to true, and the user, circle
        // and login phone are already stored.
        Intent main = nextStarted(MainActivity.class);
        assertTrue(main.getBooleanExtra("forcelogin", false));
        assertEquals(id, APPAplication.userId);
        assertEquals("李家", APPAplication.circleName);
        assertEquals("13900000002", DatabaseUtil.getLoginPhone());
        start(MainActivity.class, main);
        assertEquals("李家", MainActivity.titleText.getText().toString());
    }

    @Test
    public void aFailedCodeCheckCanBeSentAgain() {
        Login login = openLogin();
        login.phoneEdit.setText("13900000006");
        login.nextStepButton.performClick();
        Login2 login2 = next(Login2.class);
        login2.sureCodeEdit.setText(smsCode("13900000006"));
        // With the server stopped, the code check fails with "请求失败" and the button stays usable.
        server.stop();
        login2.nextStepButton.performClick();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login2.nextStepButton.isClickable());
    }

    @Test
    public void passwordAccountSignsInWithItsPassword() {
        String id = server.addUser("18888888888", "测试", "8888");
        server.addCircle(id, "测试圈", "111111");
        Login login = openLogin();
        login.phoneEdit.setText("18888888888");
        login.nextStepButton.performClick();
        // This phone leads to the password screen instead of the SMS code.
        Login2Pass pass = next(Login2Pass.class);

        pass.passwordEdit.setText("1234");
        pass.nextStepButton.performClick();
        // A wrong password shows a toast with its own view, whose text is read by toastText. The
        // password field is then emptied.
        waitFor(() -> ShadowToast.getLatestToast() != null && "密码错误".equals(toastText()));
        assertEquals("", pass.passwordEdit.getText().toString());

        pause();
        pass.passwordEdit.setText("8888");
        pass.nextStepButton.performClick();
        start(MainActivity.class, nextStarted(MainActivity.class));
        assertEquals("测试圈", MainActivity.titleText.getText().toString());
        // The password used becomes APPAplication.appKey.
        assertEquals("8888", APPAplication.appKey);
    }

    /**
     * Reads the message from the tv_toast TextView inside the toast's view.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void aSignedInUserWithoutCircleCreatesOne() {
        server.addUser("13900000003", "赵五", "another-phone");
        Login login = openLogin();
        login.phoneEdit.setText("13900000003");
        login.nextStepButton.performClick();
        Login2 login2 = next(Login2.class);
        login2.sureCodeEdit.setText(smsCode("13900000003"));
        login2.nextStepButton.performClick();

        // A user with no circle is sent to Login5 with the isNoCircle extra set.
        Intent create = nextStarted(Login5.class);
        assertTrue(create.getBooleanExtra("isNoCircle", false));
        Login5 login5 = start(Login5.class, create);
        login5.groupNameEdit.setText("赵家");
        login5.finishButton.performClick();
        start(MainActivity.class, nextStarted(MainActivity.class));
        assertEquals("赵家", MainActivity.titleText.getText().toString());
        // The user who made the circle is its controller.
        assertEquals(APPAplication.userId, APPAplication.controllerId);
    }

    @Test
    public void savedUserSignsInByItself() {
        MainActivity main = signIn("13900000004", "钱六", "钱家");
        assertEquals("钱家", MainActivity.titleText.getText().toString());
        assertFalse(APPAplication.userToken.isEmpty());
        // The main screen stays open after the saved user signs in alone.
        assertFalse(finished(main));
    }

    @Test
    public void aSavedUserThatCannotSignInGetsTheSmsCode() {
        // The user is saved locally, but the server holds another device key for them. Login then
        // starts Login2 straight away, and the start-up layout still hides afterwards.
        String id = server.addUser("13900000005", "孙六", "the-phone-used-since");
        APPAplication.pendingUserId = "13900000005";
        APPAplication.userId = id;
        APPAplication.userName = "孙六";
        APPAplication.circleName = "孙家";
        APPAplication.circleId = server.addCircle(id, "孙家", "222222");
        APPAplication.circlePassword = "222222";
        APPAplication.controllerId = id;
        DatabaseUtil.saveUserInfo();

        Login login = start(Login.class, null);
        nextStarted(Login2.class);
        waitFor(() -> login.startUpLayout.getVisibility() == View.GONE);
    }

    @Test
    public void aLeftoverUserWithoutPhoneStillGetsPhoneEntry() {
        // Saved data with an empty pending user id still leads to the phone entry, with no screen
        // started.
        APPAplication.pendingUserId = "";
        APPAplication.userName = "无名";
        APPAplication.circleName = "无圈";
        APPAplication.circleId = "0";
        APPAplication.circlePassword = "0";
        APPAplication.controllerId = "0";
        APPAplication.userId = "0";
        DatabaseUtil.saveUserInfo();
        Login login = openLogin();
        assertTrue(login.phoneEdit.isShown());
        assertNoScreenStarted();
    }

    @Test
    public void sentBackWithoutCircleGoesToCircleCreation() {
        // Login started with isNoCircle passes the flag on to Login5 and finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class);
        intent.putExtra("isNoCircle", true);
        Login login = start(Login.class, intent);
        assertTrue(nextStarted(Login5.class).getBooleanExtra("isNoCircle", false));
        assertTrue(finished(login));
    }

    @Test
    public void linksOpenTheAgreementAndThePrivacyPolicy() {
        // Both links open Infomation_about_privicy; only the title tells the agreement from the
        // privacy policy.
        Login login = openLogin();
        login.contractText.performClick();
        Infomation_about_privicy agreement = next(Infomation_about_privicy.class);
        login.privacyText.performClick();
        Infomation_about_privicy privacy = next(Infomation_about_privicy.class);

        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.Infomation_about_privicy_txt_title)).getText());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.Infomation_about_privicy_txt_title)).getText());
    }
}
