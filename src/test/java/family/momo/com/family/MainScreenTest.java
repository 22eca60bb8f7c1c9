/*
 * Drives the signed-in main screen under Robolectric against a fresh test server: each test seeds
 * users and a circle through signIn, then checks header texts, tab switching, the drawer, the rows
 * the app writes to its local database, the downloaded avatar and the update link. Two tests open
 * their own WebSocket connections to push a second sign-in or a call invitation at the app, and
 * one draws CircleImageView on a shadow canvas to check its geometry. The helpers call the server
 * over plain HTTP as the app would, signed with a token fetched from the auth path.
 */
package family.momo.com.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.chat.VedioChat_Receive;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.login.Login;
import family.momo.com.family.util.DeviceUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The main screen after sign-in: header, tabs, drawer, the data it loads, the socket and logout.
 */
public class MainScreenTest extends CoreTest {

    /** Stores an avatar for the phone's account on the server, as another device of it would. */
    private String seedAvatar(String phone, String name) throws Exception {
        // The account is registered with this device's key before signIn runs, so the avatar is
        // already on the server when the app starts and looks for it.
        server.addUser(phone, name, DeviceUtil.getDeviceUuid(context()));
        String auth = call("GET", UrlPaths.getAuthPath(phone, DeviceUtil.getDeviceUuid(context())), null, null);
        // The token signs the modifyUserAvatar call below.
        APPAplication.userToken = JSON.parseObject(auth).getString("token");
        String url = APPAplication.baseUrl + "/cos/head_users/" + phone + ".png";
        // The body is a four-byte stub: the test later checks only that a file of this name was
        // downloaded.
        call("PUT", url, null, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Linking the uploaded URL to the user is what lets the signed-in app find it as the
        // avatar to fetch.
        call("GET", "/user/modifyUserAvatar?user_id=" + JSON.parseObject(auth).getString("id")
                + "&avatar_url=" + url, APPAplication.userToken, null);
        // Only the file name is returned, since the test looks for it inside
        // APPAplication.avatarFolder.
        return phone + ".png";
    }

    /**
     * Counts the rows of a table whose key_phone is the signed-in phone (pendingUserId), opening
     * the shared database just for this query.
     */
    private static int rows(String table) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor cursor = db.query(table, null, "key_phone=?", new String[]{APPAplication.pendingUserId},
                null, null, null);
        int count = cursor.getCount();
        // The cursor is closed before the database is released through DatabaseManager, so no open
        // cursor outlives the connection.
        cursor.close();
        DatabaseManager.getInstance().close();
        return count;
    }

    @Test
    public void mainScreenShowsTheCircleTabsDrawerAndLoadsItsData() throws Exception {
        String avatar = seedAvatar("13600000001", "陈一");
        MainActivity main = signIn("13600000001", "陈一", "陈家");

        // The title shows the circle name, while the drawer header shows the user's phone and
        // name.
        assertEquals("陈家", MainActivity.titleText.getText().toString());
        assertEquals("13600000001", MainActivity.leftPhoneText.getText().toString());
        assertEquals("陈一", MainActivity.leftUsernameText.getText().toString());
        // The photo tab is the one shown first; each tab click hides the previous fragment and
        // shows its own.
        assertFalse(MainActivity.photoFragment.isHidden());

        main.findViewById(R.id.mainactivity_layout_location).performClick();
        idle();
        assertTrue(MainActivity.photoFragment.isHidden());
        assertFalse(MainActivity.locationFragment.isHidden());
        pause();
        main.findViewById(R.id.mainactivity_layout_communicate).performClick();
        idle();
        assertTrue(MainActivity.locationFragment.isHidden());
        assertFalse(MainActivity.communicateFragment.isHidden());

        MainActivity.actionbarHeadImg.performClick();
        // 60 steps of 16 ms give the drawer about 960 ms of simulated time to finish sliding open.
        for (int frame = 0; frame < 60; frame++) {
            // nothing is drawn here, so the drawer's slide is stepped as each drawn frame would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MainActivity.drawerLayout.computeScroll();
        }
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));

        // With no other members in the circle, exactly one group row and one user row are expected
        // for this phone.
        waitFor(() -> rows("groups") == 1 && rows("all_users") == 1);
        File downloaded = new File(APPAplication.avatarFolder, avatar);
        // The downloaded avatar file's path is expected to become the default circle logo.
        waitFor(() -> downloaded.exists() && downloaded.getPath().equals(APPAplication.defaultCircleLogoUrl));
        // The update link is built from the server's base URL.
        waitFor(() -> (APPAplication.baseUrl + "/cos/family.apk").equals(APPAplication.downloadUrl));
    }

    /** Waits until the server holds the app's socket for the signed-in phone. */
    private void waitForSocket() {
        // Any failure of the check, such as a non-200 answer that call turns into an exception,
        // counts as not yet connected, so waitFor keeps polling until its 10 s limit.
        waitFor(() -> {
            try {
                String count = call("GET", UrlPaths.getCheckCountPath(APPAplication.pendingUserId, "none"),
                        APPAplication.userToken, null);
                return "true".equals(JSON.parseObject(count).getString("result"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void signInElsewhereAsksToSignInAgainAndLogoutReturnsToLogin() throws Exception {
        MainActivity main = signIn("13600000002", "陈二", "二家");
        waitForSocket();
        // A second connection for the same phone with a different device key in the path; the app
        // is expected to answer it with the signed-in-elsewhere dialog.
        WebSocket other = new WebSocketFactory().createSocket(APPAplication.wsUrl + "13600000002/other-phone").connect();
        try {
            waitFor(() -> "账号在别处登录,是否重新登录".equals(dialogMessage()));
        } finally {
            // Disconnecting in finally keeps this socket from outliving the test even when the
            // wait fails.
            other.disconnect();
        }

        main.logoutLayout.performClick();
        assertEquals("是否确定退出登录", dialogMessage());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming logout must start Login, finish the main screen and clear the saved login
        // phone, as the checks below require.
        dialog.findViewById(R.id.dialog_self_ok).performClick();
        Intent login = nextStarted(Login.class);
        assertTrue(main.isFinishing());
        assertNull(DatabaseUtil.getLoginPhone());
        Login again = start(Login.class, login);
        // With no saved user left, Login hides its start-up overlay instead of signing in by
        // itself.
        waitFor(() -> again.findViewById(R.id.login_start_up).getVisibility() == View.GONE);
    }

    @Test
    public void aBroadcastWithoutCodeOnlyRefreshes() {
        signIn("13600000003", "陈三", "三家");
        // The broadcast carries no extras, so the app is expected only to refresh and show no
        // dialog.
        context().sendBroadcast(new Intent(APPAplication.mainActivityAction));
        idle();
        assertNull(dialogMessage());
    }

    @Test
    public void aCallInviteOpensTheCallScreenWithTheCaller() throws Exception {
        signIn("13600000004", "陈四", "四家");
        String callerId = server.addUser("13600000005", "陈五", "caller-phone");
        server.join(callerId, APPAplication.circleId);
        waitForSocket();
        WebSocket caller = new WebSocketFactory().createSocket(APPAplication.wsUrl + "13600000005/caller-phone").connect();
        try {
            // The frame carries the caller's id as fromid and the room name as message; the call
            // screen must receive them as the extras fromid and chatroom.
            JSONObject invite = new JSONObject();
            invite.put("type", 2);
            invite.put("message", "room-1");
            invite.put("fromid", callerId);
            invite.put("fromusername", "陈五");
            invite.put("toid", APPAplication.userId);
            invite.put("tousername", "陈四");
            invite.put("isgroup", 0);
            invite.put("item", 2);
            invite.put("incircle", APPAplication.circleId);
            invite.put("createtime", System.currentTimeMillis());
            caller.sendText(invite.toJSONString());
            Intent call = nextStarted(VedioChat_Receive.class);
            assertEquals(callerId, call.getStringExtra("fromid"));
            assertEquals("room-1", call.getStringExtra("chatroom"));
        } finally {
            caller.disconnect();
        }
    }

    /** Measures the view in a width x height slot, lays it out and draws it on a canvas of that size. */
    private static ShadowCanvas draw(CircleImageView view, int width, int height) {
        // Both sides are measured EXACTLY, yet the round view may still choose a smaller size, as
        // the first check in the test below shows.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap has the slot's size, so anything drawn outside the slot is clipped.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void headImagesDrawInTheirSquareOrFillTheirRectangle() {
        MainActivity main = signIn("13600000006", "陈六", "六家");
        Bitmap picture = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);

        // round in a 200x100 slot: a 100x100 square, the circle centred in it
        CircleImageView head = new CircleImageView(main);
        head.setImageDrawable(new BitmapDrawable(main.getResources(), picture));
        ShadowCanvas round = draw(head, 200, 100);
        // In a 200x100 slot the round view takes the smaller side, 100, so its circle has centre
        // (50, 50) and radius 50.
        assertEquals(100, head.getMeasuredWidth());
        assertEquals(50f, round.getDrawnCircle(0).centerX, 0f);
        assertEquals(50f, round.getDrawnCircle(0).centerY, 0f);
        assertEquals(50f, round.getDrawnCircle(0).radius, 0f);

        // as a rectangle the picture is stretched over the whole 200x100
        head.setImgRound(false);
        ShadowCanvas rectangle = draw(head, 200, 100);
        Matrix scale = new Matrix();
        rectangle.getLastDrawnRect().paint.getShader().getLocalMatrix(scale);
        float[] corner = {50, 100};
        // The shader's local matrix maps the picture's far corner (50, 100) to (200, 100): x is
        // scaled by 4 and y by 1, so the picture fills the rectangle without keeping its
        // proportions.
        scale.mapPoints(corner);
        assertEquals(200f, corner[0], 0.01f);
        assertEquals(100f, corner[1], 0.01f);

        // made round again, it is measured again
        head.setImgRound(true);
        // Switching back must request a layout, because the round view measures itself as a
        // square.
        assertTrue("no new measure asked", head.isLayoutRequested());

        // no picture yet, and a dot shown before its text is set: the dot alone is drawn
        CircleImageView unread = new CircleImageView(main);
        unread.setDotVisible(true);
        unread.setDotTextVisible(true);
        ShadowCanvas dot = draw(unread, 100, 100);
        // Exactly one circle paint and no text mean the dot's text is skipped while it has never
        // been set.
        assertEquals(1, dot.getCirclePaintHistoryCount());
        assertEquals(0, dot.getTextHistoryCount());
    }
}
