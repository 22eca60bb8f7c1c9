package family.momo.com.family.information;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import family.momo.com.family.AppTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.map.MapSettingsStore;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** What the information screens' tests share on top of AppTest. */
abstract class InformationTest extends AppTest {

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    static void returnTo(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A GET to the server stand-in with the app's own token; the reply parsed as JSON. */
    static Object ask(String pathAndQuery) {
        return JSON.parse(call("GET", pathAndQuery, new MapSettingsStore(context()).getToken(), null));
    }

    /** Clicks a view whose listener was clicked before: the app lets one click through per 200 ms. */
    static void clickAgain(View view) {
        pause();
        view.performClick();
    }

    /** Lets the next frames be drawn, so lists lay out their new rows. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Infomation_managecircle openManage(MainActivity main) {
        main.findViewById(R.id.infomation_layout_managecircle).performClick();
        return start(Infomation_managecircle.class, nextStarted(Infomation_managecircle.class));
    }

    /** Long-presses the view and picks the item of that title in the context menu it opens. */
    static void contextMenu(View view, String title) {
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Presses the positive button of the message dialog now showing. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_ok).performClick();
        idle();
    }

    /** The first view under root whose text is exactly text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
