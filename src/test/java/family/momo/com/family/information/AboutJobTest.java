package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: about (version, privacy, agreement) and the feedback page. */
public class AboutJobTest extends InformationTest {

    @Test
    public void aboutAndFeedback() throws Exception {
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
        assertEquals(APPAplication.baseUrl + "/feedback", shadowOf(page).getLastLoadedUrl());
        // the page's history once a link in it was followed (the stand-in has no engine to follow it)
        shadowOf(page).pushEntryToHistory(APPAplication.baseUrl + "/feedback");
        shadowOf(page).pushEntryToHistory(APPAplication.baseUrl + "/feedback/sent");
        View back = feedback.findViewById(R.id.Infomation_fedback_actionbar_img_back);
        back.performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(feedback.isFinishing());
        clickAgain(back);
        assertTrue(feedback.isFinishing());
    }

    /** Opens the privacy/agreement screen just started, returns its title and leaves it. */
    private String documentTitle() {
        Infomation_about_privicy document = start(Infomation_about_privicy.class, nextStarted(Infomation_about_privicy.class));
        String title = ((TextView) document.findViewById(R.id.Infomation_about_privicy_txt_title)).getText().toString();
        document.findViewById(R.id.Infomation_about_privicy_actionbar_img_back).performClick();
        assertTrue(document.isFinishing());
        return title;
    }
}
