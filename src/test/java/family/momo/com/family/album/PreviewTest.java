/*
 * Exercises PreviewActivity, opened by clicking a grid cell after a second Member has uploaded
 * photos: swiping between pages, liking, commenting, the detail, save and delete menu items, bar
 * visibility on taps, and which photo late comment and like replies are stored for. The helpers
 * act as a user would: menu clicks the menu button and fires the latest popup's listener, and
 * tapPhoto taps the page now on screen. Readiness is read from ShadowLog: settled and answered
 * compare the requests the app logs with the replies it logs as handled, so both depend on those
 * exact log texts. one, favorites and comments check what was stored, in the app's database or on
 * the server as the other member.
 */
package family.momo.com.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.photomap.PhotoFragment;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job 3: the full-screen preview of the album's photos. */
public class PreviewTest extends AlbumTest {

    static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    /**
     * The popup is never shown and clicked; its listener is called directly with the item of this
     * id from the latest popup menu.
     */
    static void menu(PreviewActivity preview, int item) {
        preview.findViewById(R.id.pre_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** A finger tap in the middle of the photo shown; PhotoView takes it once no second tap follows. */
    static void tapPhoto(PreviewActivity preview) {
        // Only the child whose left edge equals the pager's scroll offset is the page on screen;
        // the others are neighbouring pages the pager keeps.
        for (int i = 0; i < preview.viewPager.getChildCount(); i++) {
            View page = preview.viewPager.getChildAt(i);
            if (page.getLeft() == preview.viewPager.getScrollX()) {
                tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
            }
        }
        // Advancing the main looper by a second lets the double-tap wait run out, so the tap is
        // delivered as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    PreviewActivity open(MainActivity main, int position) {
        cell(main, position).performClick();
        // Clicking a cell starts the preview for a result; nextStarted takes that intent and start
        // creates the activity from it.
        return start(PreviewActivity.class, nextStarted(PreviewActivity.class));
    }

    @Test
    public void swipeLikeCommentDetailSaveDelete() throws Exception {
        MainActivity main = signIn("13900000041", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000042", "赵六", circle);
        // Fetching the circle detail first gives this phone a user row for the second member,
        // which the uploader name in the detail view needs; the wait polls until the name is
        // stored.
        MainActivity.fetchCircleDetail(APPAplication.userId);
        waitFor(() -> "赵六".equals(DatabaseUtil.getUsername(member.id)));
        String older = member.upload(circle, jpeg(red(1)));
        String newer = member.upload(circle, jpeg(red(2)));
        member.like(circle, newer);
        pullToRefresh(main, 2);

        PreviewActivity preview = open(main, 1);
        // Position 1 is the newest photo, liked once by the member; settled also waits for its
        // full-size file and the comment fetch that follows.
        waitFor(() -> text(preview, R.id.pre_like_num).equals("(1)") && settled(preview));
        assertEquals(Arrays.asList("1"), album("favorite_num", "picture_id = " + newer));
        // The local like shows at once, taking the count from (1) to (2).
        preview.findViewById(R.id.pre_like).performClick();
        assertEquals("(2)", text(preview, R.id.pre_like_num));
        // Two taps toggle the title bar to hidden and back to shown.
        tapPhoto(preview);
        assertEquals(View.INVISIBLE, preview.titleView.getVisibility());
        tapPhoto(preview);
        assertEquals(View.VISIBLE, preview.titleView.getVisibility());

        // pre_send is clicked once before the editor is opened and once after the text is set;
        // only the second click is expected to bring the comment count to (1).
        preview.findViewById(R.id.pre_send).performClick();
        preview.findViewById(R.id.pre_open_edit).performClick();
        preview.commentEdit.setText("好看");
        pause();
        preview.findViewById(R.id.pre_send).performClick();
        waitFor(() -> text(preview, R.id.pre_comment_num).equals("(1)"));
        RecyclerView comments = (RecyclerView) preview.findViewById(R.id.pre_comment_recycleview);
        // A zero height spec is UNSPECIFIED, so measuring with an exact width and then laying out
        // makes the list create its rows and getChildAt(0) exists.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        comments.layout(0, 0, 1080, 400);
        assertEquals("王五", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_user_name)).getText());
        preview.findViewById(R.id.pre_comment_like).performClick();
        // A like on the comment is checked through the top like count turning the text_green
        // color.
        assertEquals(preview.getResources().getColor(R.color.text_green), preview.topLikeNumText.getCurrentTextColor());

        // Page 1 is the older photo, which nobody has liked.
        preview.viewPager.setCurrentItem(1);
        waitFor(() -> text(preview, R.id.pre_like_num).equals("(0)"));
        menu(preview, R.id.detail);
        assertEquals("上传成员： 赵六", text(preview, R.id.pre_detail_name));
        // The saved file is named by picture id in the shared family folder; deleting it first
        // makes the later waitFor prove a fresh save.
        File saved = new File("/storage/emulated/0/family/" + older + ".jpeg");
        saved.delete();
        menu(preview, R.id.download);
        confirmDialog();
        assertEquals("保存成功", lastToast());
        waitFor(saved::exists);
        saved.delete();
        menu(preview, R.id.delete);
        confirmDialog();
        // Deleting the older photo leaves one path, the newer photo, whose count shows (2) with
        // this user's like.
        waitFor(() -> preview.photoPaths.size() == 1);
        waitFor(() -> "图片删除成功".equals(lastToast()));
        waitFor(() -> text(preview, R.id.pre_like_num).equals("(2)"));
        // Back finishes with the delete flag in the result; once it is returned to MainActivity
        // the grid holds the header plus one photo.
        preview.onBackPressed();
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("delete?", false));
        returnResult(main, shadowOf(main).getNextStartedActivityForResult().intent, preview);
        assertEquals(2, PhotoFragment.adapter.getItemCount());
        // The like and the comment sent from the preview are checked on the server as the other
        // member, and the favorites are polled until this user's id appears.
        waitFor(() -> favorites(member, newer).contains("\"user_id\":\"" + APPAplication.userId + "\""));
        JSONArray sent = new JSONArray(comments(member, newer));
        assertEquals(1, sent.length());
        assertEquals("好看", sent.getJSONObject(0).getString("content"));

        PreviewActivity again = open(main, 1);
        waitFor(() -> text(again, R.id.pre_like_num).equals("(2)"));
        // Unliking and leaving must make the server drop this user's id from the favorites.
        again.findViewById(R.id.pre_like).performClick();
        again.onBackPressed();
        waitFor(() -> !favorites(member, newer).contains("\"user_id\":\"" + APPAplication.userId + "\""));
    }

    /** With location off a tap still hides the bars; a swipe closes the comments and brings the menu back. */
    @Test
    public void barsWithLocationOffAndAfterASwipe() throws Exception {
        MainActivity main = signIn("13900000043", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000044", "赵六", circle);
        member.upload(circle, jpeg(red(1)));
        member.upload(circle, jpeg(red(2)));
        pullToRefresh(main, 2);
        LocationManager location = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before the preview opens, so the taps below run with location
        // disabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        PreviewActivity preview = open(main, 1);
        waitFor(() -> settled(preview));
        tapPhoto(preview);
        assertEquals(View.INVISIBLE, preview.titleView.getVisibility());
        tapPhoto(preview);
        // Opening the comments and then swiping without animation must hide the comment layout and
        // show the bottom bar again.
        preview.findViewById(R.id.pre_comment).performClick();
        preview.viewPager.setCurrentItem(1, false);
        assertEquals(View.INVISIBLE, preview.commentLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.bottomLayout.getVisibility());
    }

    /**
     * Comment and like replies asked for one page and taken in after a swipe to the next are
     * stored for their own photo.
     */
    @Test
    public void repliesAfterASwipeBelongToTheirOwnPage() throws Exception {
        MainActivity main = signIn("13900000045", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000046", "赵六", circle);
        MainActivity.fetchCircleDetail(APPAplication.userId);
        waitFor(() -> "赵六".equals(DatabaseUtil.getUsername(member.id)));
        String older = member.upload(circle, jpeg(red(1)));
        String newer = member.upload(circle, jpeg(red(2)));
        comment(member, newer, "好看");
        member.like(circle, newer);
        pullToRefresh(main, 2);

        PreviewActivity preview = open(main, 1);
        // Waits until the comment and like lists asked for when the preview opened have both been
        // handled.
        waitFor(PreviewTest::answered);
        preview.viewPager.setCurrentItem(1, false);
        waitFor(PreviewTest::answered);
        assertEquals("1", one("select count(*) from photo_likes where pic_id = ?", newer));
        // A second comment on the server changes the newer photo's count to 2 only if its late
        // reply is stored for that photo.
        comment(member, newer, "真好");
        // Back to the newer photo and on to the older one: the main thread does not run in
        // between, so the newer photo's replies are taken in while the older one is shown.
        preview.viewPager.setCurrentItem(0, false);
        preview.viewPager.setCurrentItem(1, false);
        waitFor(PreviewTest::answered);
        // The newer photo's likes were fetched again, yet it must still have one photo_likes row,
        // not two.
        assertEquals("1", one("select count(*) from photo_likes where pic_id = ?", newer));
        // The late replies must land on the newer photo's row, while the older photo and the page
        // now shown stay at zero.
        assertEquals("2", one("select comment_num from myAlbum where picture_id = ?", newer));
        assertEquals("1", one("select favorite_num from myAlbum where picture_id = ?", newer));
        assertEquals("0", one("select comment_num from myAlbum where picture_id = ?", older));
        assertEquals("0", one("select favorite_num from myAlbum where picture_id = ?", older));
        assertEquals("(0)", text(preview, R.id.pre_comment_num));
        assertEquals("(0)", text(preview, R.id.pre_like_num));
    }

    /** A comment and a like by a member this phone has no row for show with the logo for a head. */
    @Test
    public void anUnknownMembersCommentAndLikeShow() throws Exception {
        MainActivity main = signIn("13900000047", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000048", "赵六", circle);
        String photo = member.upload(circle, jpeg(red(1)));
        comment(member, photo, "好看");
        member.like(circle, photo);
        pullToRefresh(main, 1);

        PreviewActivity preview = open(main, 1);
        waitFor(() -> text(preview, R.id.pre_like_num).equals("(1)") && text(preview, R.id.pre_comment_num).equals("(1)"));
        // Neither the commenter nor the liker has a user row here, as fetchCircleDetail is not
        // called, yet each list must still lay out one row.
        for (RecyclerView list : new RecyclerView[]{preview.commentRecycler, preview.likeRecycler}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 1080, 400);
            assertEquals(1, list.getChildCount());
        }
        assertEquals("好看", ((TextView) preview.commentRecycler.getChildAt(0).findViewById(R.id.comment_content)).getText());
    }

    /**
     * Every comment and like list the preview asked for is taken in: it asks for both when it
     * opens, on each page change and after each refresh for a full-size file.
     */
    static boolean answered() {
        // Starts at 2 for the comment and like lists asked for when the preview opens.
        int asked = 2;
        int handled = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log under the tag 切换中 or with the refreshViewpager message adds another pair;
            // e.g. an open plus one page change asks for 4, and two "get comment" and two "get
            // like" messages make handled 4.
            asked += item.tag.equals("切换中") || item.msg.equals("refreshViewpager: ") ? 2 : 0;
            handled += item.msg.equals("get comment") || item.msg.equals("get like") ? 1 : 0;
        }
        return asked == handled;
    }

    static void comment(Member member, String picture, String content) throws Exception {
        // Posts the comment as the member directly, with the content URL-encoded and the current
        // time as publish_time.
        callAs(member.phone, "/picture/addComment", "picture_id=" + picture + "&circle_id=" + APPAplication.circleId
                + "&user_id=" + member.id + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&publish_time=" + System.currentTimeMillis());
    }

    /** The first column of the query's first row in the app's database. */
    static String one(String sql, String... args) {
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery(sql, args);
        // Null when the query returns no row.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        DatabaseManager.getInstance().close();
        return value;
    }

    /**
     * The page shows its full-size file, whose arrival fetches the comments again, and every
     * comment list asked for has been taken in.
     */
    static boolean settled(PreviewActivity preview) {
        int asked = 0;
        int answered = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            asked += item.msg.contains("/picture/getComment?") ? 1 : 0;
            answered += item.msg.equals("get comment") ? 1 : 0;
        }
        // A shown path containing /photo/ marks the full-size file; e.g. one logged getComment URL
        // and one "get comment" message give 1 == 1, and the page counts as settled.
        return preview.showPaths.get(preview.position).contains("/photo/") && asked == answered;
    }

    static String favorites(Member member, String picture) {
        try {
            return member.get("/picture/getFavorite?picture_id=" + picture + "&circle_id=" + APPAplication.circleId);
        } catch (Exception e) {
            // The checked exception is wrapped, so favorites declares none and can be called
            // inside a waitFor lambda.
            throw new AssertionError(e);
        }
    }

    static String comments(Member member, String picture) throws Exception {
        return member.get("/picture/getComment?picture_id=" + picture + "&circle_id=" + APPAplication.circleId);
    }
}
