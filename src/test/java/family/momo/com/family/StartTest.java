/*
 * Finds the app's single launcher activity through the package manager, starts it against the
 * fresh test server set up by AppTest, and waits for its start-up overlay to go. It then saves the
 * whole window as target/start.png and prints every shown text. Native graphics mode makes drawing
 * the decor view produce real pixels in the screenshot.
 */
package family.momo.com.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): opens the launcher activity named in the manifest against the
 * server stand-in, writes target/start.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensPhoneEntry() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry is expected; with more, the one to start would be ambiguous.
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>)
                Class.forName(found.get(0).activityInfo.name);
        Activity activity = start(launcher, null);

        View overlay = activity.findViewById(R.id.login_start_up);
        // The overlay stays visible until the app has decided whether to sign in by itself; a
        // shown phone field then means the sign-in form is up.
        waitFor(() -> overlay.getVisibility() != View.VISIBLE);
        assertTrue(activity.findViewById(R.id.login_edt_phone).isShown());

        View root = activity.getWindow().getDecorView();
        // The decor view has its size from the layout done by setup; a zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory the tests run in.
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + launcher.getName() + ", screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the views depth first: a shown TextView prints its text, or its hint in brackets when
     * the text is empty, so an empty field with hint "phone" prints "[phone]"; empty text with no
     * hint prints nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
