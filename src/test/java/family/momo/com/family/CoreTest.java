package family.momo.com.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import java.io.File;
import java.io.IOException;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the sign-in and main-screen tests: each starts from a device with no saved user.
 */
public abstract class CoreTest extends AppTest {

    /** Waits for the app to start an activity of this type and starts it. */
    protected <T extends Activity> T next(Class<T> type) {
        return start(type, nextStarted(type));
    }

    /** The code the SMS stand-in logged for the phone. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains(phone)) {
                return logs.get(i).msg.substring(logs.get(i).msg.lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no code for " + phone);
    }

    /** A code the SMS stand-in did not issue. */
    protected static String otherCode(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.dialog_self_msg)).getText().toString();
    }

    /** A picture file of over 100 KB (noise), as the gallery would hand one over. */
    protected static File picture(String name) throws IOException {
        File file = new File(context().getCacheDir(), name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** Fails if the app started one of its screens since the last look. */
    protected static void assertNoScreenStarted() {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                throw new AssertionError("started " + next.getComponent().getShortClassName());
            }
        }
    }

    /** Whether the activity was finished. */
    protected static boolean finished(Activity activity) {
        return activity.isFinishing();
    }
}
