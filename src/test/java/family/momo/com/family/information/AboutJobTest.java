/*
 * Drives the drawer's about and feedback screens from a signed-in main screen. aboutAndFeedback
 * checks the version row when the server has no newer version and opens both legal documents
 * through documentTitle. It then posts feedback forms straight to the page's URL with send, checks
 * that the server kept only the non-empty texts, and checks that the first back tap steps back in
 * the page's history. newerVersion sets a newer version first and waits until the app holds the
 * download URL, because the version marker and the version tap are checked against it.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: about (version, privacy, agreement) and the feedback page. */
public class AboutJobTest extends InformationTest {

    @Test
    public void aboutAndFeedback() throws Exception {
        // With no newer version set on the server, the version marker stays invisible and a tap
        // only shows the custom toast.
        MainActivity main = signIn("13800000081", "李三", "家");
        main.findViewById(R.id.infomation_layout_about).performClick();
        Infomation_about about = start(Infomation_about.class, nextStarted(Infomation_about.class));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.infomation_about_img_version).getVisibility());
        about.findViewById(R.id.infomation_about_layout_version).performClick();
        assertTrue(ShadowToast.showedCustomToast("已是最新版", R.id.tv_toast));

        about.findViewById(R.id.infomation_about_layout_privicy).performClick();
        assertEquals("隐私政策", documentTitle());
        about.findViewById(R.id.infomation_about_layout_agreement).performClick();
        assertEquals("用户协议", documentTitle());

        main.findViewById(R.id.infomation_layout_fedback).performClick();
        Infomation_fedback feedback = start(Infomation_fedback.class, nextStarted(Infomation_fedback.class));
        WebView page = feedback.findViewById(R.id.Infomation_fedback_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page at the loaded URL is fetched directly, to check that it carries the content
        // textarea that send fills in.
        assertTrue(call("GET", url, null, null).contains("<textarea name=\"content\">"));
        // Robolectric's web view runs no HTML: the test sends the page's form as the page would
        send(url, "很好用");
        // An empty content is sent as well; the assertion below expects the server to keep only
        // the two non-empty texts, in the order they were sent.
        send(url, "");
        send(url, "希望能加夜间模式");
        assertEquals(Arrays.asList("很好用", "希望能加夜间模式"), server.feedback());
        // the page's history once its form was sent
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(url);
        View back = feedback.findViewById(R.id.Infomation_fedback_actionbar_img_back);
        back.performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(feedback.isFinishing());
        clickAgain(back);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void newerVersion() throws Exception {
        // The newest version is set before signing in, and the wait below polls until the app has
        // taken the apk URL into APPAplication.downloadUrl.
        server.setNewestVersion("1.0.5");
        MainActivity main = signIn("13800000082", "李四", "家");
        String apk = server.baseUrl() + "/cos/family.apk";
        waitFor(() -> apk.equals(APPAplication.downloadUrl));
        main.findViewById(R.id.infomation_layout_about).performClick();
        Infomation_about about = start(Infomation_about.class, nextStarted(Infomation_about.class));
        assertEquals(View.VISIBLE, about.findViewById(R.id.infomation_about_img_version).getVisibility());
        about.findViewById(R.id.infomation_about_layout_version).performClick();
        // The version tap is expected to start an ACTION_VIEW intent whose data is that same apk
        // URL.
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    /** The page's form at url, posted with this content. */
    private static void send(String url, String content) throws Exception {
        // The body is URL-encoded form data, so Chinese text travels as UTF-8 percent escapes, and
        // an empty content is sent as just content=.
        call("POST", url, null, ("content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the privacy/agreement screen just started, returns its title and leaves it. */
    private String documentTitle() {
        // Both legal rows start the same screen class, so only the title tells them apart; the
        // back tap is asserted to finish the screen before the next document is opened.
        Infomation_about_privicy document = start(Infomation_about_privicy.class, nextStarted(Infomation_about_privicy.class));
        String title = ((TextView) document.findViewById(R.id.Infomation_about_privicy_txt_title)).getText().toString();
        document.findViewById(R.id.Infomation_about_privicy_actionbar_img_back).performClick();
        assertTrue(document.isFinishing());
        return title;
    }
}
