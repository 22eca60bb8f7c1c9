/*
 * Shows a set of photos one per page in a swipeable, zoomable pager and, outside chat mode, the
 * likes, comments and upload details of the photo on screen. Photo and display paths arrive by
 * Intent and are reversed into parallel lists. Every per-page list (like states, like counts,
 * comment counts) is indexed by the same page number held in position. Pages show a local copy
 * first and ask AlbumUtils.savePhoto for the full copy; a broadcast naming the finished photo
 * swaps that page's display path and rebuilds the pager. ResultHandler replaces a page's comment
 * or like rows and counts when a JSON result arrives for it, while like taps stay in memory until
 * the back press sends only the changes.
 */
package family.momo.com.family.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends BaseActivity {
    String type;
    private List<String> localFiles;
    private RelativeLayout mainLayout;
    /**
     * File names, not paths, already present in norPath, plus every name this activity has asked
     * savePhoto for outside chat, so the non-chat pager requests each name at most once per
     * activity.
     */
    private List<String> downloadedNames;
    PopupWindow popupWindow;
    LinearLayout bottomLayout, editLayout, commentLayout;
    private RelativeLayout sendLayout, openEditLayout, openEditLayout2, likeLayout, commentButtonLayout;
    private ScrollView commentScroll;
    private ImageView likeImage, commentImage;
    /**
     * One entry per page in page order. initialLikeStates records whether this user's like row
     * existed when the activity opened, and likeStates holds the current choice; together they
     * decide both the shown count and what syncLikes sends.
     */
    ArrayList<Boolean> likeStates, initialLikeStates;
    private TextView likeNumText, commentNumText;
    /**
     * Comments of the page last answered by the server, replaced whole by ResultHandler. The
     * AlbumNode fields carry title = content, tag = user id, id = publish time in milliseconds and
     * path = user name.
     */
    ArrayList<AlbumNode> comments;
    /**
     * Likes of the page last answered by the server; each PhotoInfo path holds the user id and its
     * name holds the user name.
     */
    private ArrayList<PhotoInfo> likes;
    private RelativeLayout dragLayout;
    ImageView topLikeImage, topCommentImage;
    TextView topLikeNumText, topCommentNumText;
    private RelativeLayout likeButtonLayout, commentButtonLayout2;
    /**
     * Per-page counts read from myAlbum in initCommentViews and overwritten by ResultHandler with
     * the fetched list sizes. They count stored likes only, so toggleLike adds or subtracts this
     * user's unsynced change when showing them.
     */
    ArrayList<Integer> likeCounts, commentCounts;
    FixedEditText commentEdit;
    RecyclerView commentRecycler, likeRecycler;
    LikeAdapter likeAdapter;
    CommentAdapter commentAdapter;
    private LinearLayoutManager commentLayoutManager, likeLayoutManager;
    View titleView;
    private Animation slideInTitleAnim, slideOutTitleAnim;
    Animation menuInAnim, menuOutAnim;
    /**
     * Directory for full-size copies: downloaded names are looked up in it, and refreshed display
     * paths point into it.
     */
    private String norPath;
    private Animation fadeOutAnim;
    private String zipPath;
    private Animation fadeInAnim;
    /**
     * Photo paths in reversed Intent order; they are the picture_nor keys of myAlbum and the
     * cosPath values that the refresh broadcast carries.
     */
    ArrayList<String> photoPaths;
    ImageView menuImage;
    /**
     * Paths actually displayed, parallel to photoPaths; the file name of each, up to the first
     * dot, serves as the picture id for likes, comments and requests.
     */
    ArrayList<String> showPaths;
    LinearLayout detailLayout;
    PhotoViewPager viewPager;
    private TextView detailNameText, photoTimeText, uploadTimeText;
    private RelativeLayout backButton;
    /**
     * Index of the page on screen; it is -1 if the Intent gives none.
     */
    int position;
    private PhotoRefreshReceiver refreshReceiver;
    /**
     * In chat mode pages load through Picasso from a sibling nor directory, and no like or comment
     * UI is set up.
     */
    boolean isChat;
    RelativeLayout menuButton;
    private final String TAG = "PreviewActivity";
    /**
     * Returned to the caller as the delete? extra on back press.
     */
    boolean photoDeleted = false;
    final Integer ONE = 1;
    final Integer TWO = 2;
    int mode = ONE;
    /**
     * Created by initViewPager if missing, otherwise listed into localFiles.
     */
    private final String familyDir = "/storage/emulated/0/family/";
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so its messages are handled on the main looper.
     */
    ResultHandler resultHandler = new ResultHandler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets teardown continue in that case.
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the path lists and the per-page like states. It must run before any view setup, since
     * the adapters, counts and requests all index these lists.
     */
    private void readIntent() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        isChat = intent.getBooleanExtra("is_chat", false);
        norPath = intent.getStringExtra("norPath");
        zipPath = intent.getStringExtra("zipPath");
        type = intent.getStringExtra("type");
        ArrayList<String> photos = intent.getStringArrayListExtra("photos");
        ArrayList<String> recSPaths = (ArrayList<String>) intent.getStringArrayListExtra("showPath");
        photoPaths = new ArrayList<>();
        showPaths = new ArrayList<>();
        // Both lists are reversed, so page i shows element size-1-i: for photos [a, b, c] the
        // pages are c, b, a. showPath must hold at least as many entries as photos, and its last
        // photos.size() entries are the ones kept.
        for (int i = 0; i < photos.size(); i++) {
            photoPaths.add(photos.get(photos.size() - i - 1));
            showPaths.add(recSPaths.get(recSPaths.size() - i - 1));
        }
        likeStates = new ArrayList<>();
        initialLikeStates = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        // Only this user's like rows are read; their pic_id values are matched against page file
        // names below.
        Cursor cursor = db.rawQuery("select * from photo_likes where user_id =?", new String[]{APPAplication.userId});
        Log.d("size:" + cursor.getCount(), "check like cursor");
        ArrayList<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("pic_id")));
        }
        Log.d("size:" + ids.size(), "check like");
        // The cursor is closed before the shared database is released through DatabaseManager.
        cursor.close();
        DatabaseManager.getInstance().close();
        Boolean yes= true;
        Boolean no = false;
        for (int i = 0; i < showPaths.size(); i++) {
            // A page counts as liked when its display file name up to the first dot, for example
            // abc for .../abc.jpg, is among this user's pic_id values.
            if (ids.contains(AlbumUtils.getFileName(showPaths.get(i)).split("\\.")[0])) {
                initialLikeStates.add(yes);
                likeStates.add(yes);
                Log.d("like:" + i, " check like");
            } else {
                initialLikeStates.add(no);
                likeStates.add(no);
            }
        }
    }

    /**
     * Builds one PhotoView per page. The page count comes from the list passed in, while the image
     * path is read from the outer showPaths, so both lists must have the same length.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        final PreviewActivity activity = PreviewActivity.this;
        private ArrayList<String> photoPaths;
        private Context context;

        public PhotoPagerAdapter(ArrayList<String> photoPaths, Context context) {
            this.photoPaths = photoPaths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = showPaths.get(position);
            String[] stringList = path.split("/");
            String imgName = stringList[stringList.length - 1];
            uk.co.senab.photoview.PhotoView imageView = new uk.co.senab.photoview.PhotoView(context);
            // In chat the parent directory of the display path decides: a path already inside a
            // directory ending in nor is loaded as is, otherwise the full copy is looked for in a
            // nor directory beside it.
            if (isChat) {
                String name2 = showPaths.get(position).substring(showPaths.get(position).lastIndexOf("/") + 1);
                String name1 = photoPaths.get(position).substring(photoPaths.get(position).lastIndexOf("/") + 1);
                String name3 = showPaths.get(position).substring(0, showPaths.get(position).lastIndexOf("/"));
                if (name3.endsWith("nor")) {
                    Log.e("momo", "MyViewPagerAdapter: instantiateItem: 高清图存在");
                    RequestCreator createor = Picasso.get().load(new File(showPaths.get(position)));
                    createor.placeholder(R.mipmap.uploading_img);
                    createor.into(imageView);
                } else {
                    // For display path /x/zip/p.jpg and photo path .../q.jpg, name3 is /x/zip and
                    // realPath is /x/nor/q.jpg.
                    String realPath = name3.substring(0, name3.lastIndexOf("/")) + "/nor/" + name1;
                    File file = new File(realPath);
                    if (!file.exists()) {
                        Log.e("momo", "MyViewPagerAdapter: instantiateItem: 高清图不存在");
                        RequestCreator createor = Picasso.get().load(R.mipmap.uploading_img);
                        createor.placeholder(R.mipmap.uploading_img);
                        createor.into(imageView);
                        // Until the full copy exists the placeholder is shown and a download is
                        // started; the refresh broadcast later swaps this page's display path.
                        AlbumUtils.savePhoto(PreviewActivity.this, photoPaths.get(position), norPath, isChat, false, false);
                    } else {
                        Log.e("momo", "MyViewPagerAdapter: instantiateItem: 高清图存在");
                        RequestCreator createor = Picasso.get().load(file);
                        createor.placeholder(R.mipmap.uploading_img);
                        createor.into(imageView);
                    }
                }
            } else {
                Log.e("momo", "MyViewPagerAdapter: instantiateItem: 非聊天");
                // Outside chat the display path is shown through Glide, with the upload image as
                // both placeholder and error image.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.uploading_img).error(R.mipmap.uploading_img);
                RequestBuilder<Drawable> builder = Glide.with(context).load(new File(path));
                builder.apply(options);
                builder.into(imageView);
                // downloadedNames starts with the names already in norPath, and each request adds
                // its name, so a page scrolled back into view does not start a second download.
                if (!downloadedNames.contains(imgName)) {
                    Log.d("download photo", "instantiateItem: ");
                    AlbumUtils.savePhoto(PreviewActivity.this, photoPaths.get(position), norPath, isChat, false, false);
                    downloadedNames.add(imgName);
                }
            }
            // The second setScaleType call replaces the first, so FIT_XY is the scale type in
            // effect.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The width limits run from the screen width to five times it, and the height is
            // capped at the screen height; the max limits only take effect because
            // adjustViewBounds is on.
            imageView.setMinimumWidth(ResHelper.getScreenWidth(context));
            imageView.setMaxHeight(ResHelper.getScreenHeight(context));
            imageView.setMaxWidth(5*ResHelper.getScreenWidth(context));
            imageView.setAdjustViewBounds(true);
            Log.d("实例化", String.valueOf(position));
            // Taps and long presses go to listeners that are given this adapter.
            imageView.setOnViewTapListener(new PreviewPagerTapListener(this));
            imageView.setOnLongClickListener(new PreviewPagerLongClickListener(this));
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity and destroyItem removes that same object.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Applies a server result for one page. arg2 is the page index, so it must be valid in
     * showPaths and in the count lists, and those lists exist only outside chat.
     */
    class ResultHandler extends Handler {
        final PreviewActivity activity = PreviewActivity.this;
        @Override
        public void handleMessage(Message msg) {
            // The picture id is taken from the page the request was made for (arg2), and the rows
            // and counts for that id are replaced.
            String picId = AlbumUtils.getFileName(showPaths.get(msg.arg2)).split("\\.")[0];
            // A what of 1 with arg1 of 1 carries a JSON array of comments as a String in obj, and
            // arg1 of 2 carries a JSON array of likes; any other message only reaches super.
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    try {
                        JSONArray array = new JSONArray((String) msg.obj);
                        // The list is rebuilt from scratch and the local rows for this picture are
                        // deleted first, so the table and the list hold exactly the fetched set.
                        comments = new ArrayList<>();
                        SQLiteDatabase db = DatabaseManager.getInstance().open();
                        db.execSQL("delete from photo_comments where picture_id =?", new String[]{picId});
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String updateTime = object.getString("update_time");
                            String circleId = object.getString("circle_id");
                            String userId = object.getString("user_id");
                            String secondaryId = object.getString("secondary_id");
                            String publishTime = object.getString("publish_time");
                            String pictureId = object.getString("picture_id");
                            String replyId = object.getString("reply_id");
                            String id = object.getString("id");
                            String content = object.getString("content");
                            String isDeleted = object.getString("is_deleted");
                            //更新UI
                            AlbumNode comment = new AlbumNode();
                            comment.setTitle(content);
                            comment.setTag(userId);
                            comment.setId(publishTime);
                            // The name shown comes from the local user table by id, not from the
                            // response.
                            String username = DatabaseUtil.getUsername(userId);
                            comment.setPath(username);
                            comments.add(comment);
                            //存入数据库
                            ContentValues values = new ContentValues();
                            values.put("comment_id", id);
                            values.put("picture_id", pictureId);
                            values.put("reply_id", replyId);
                            values.put("secondary_id", secondaryId);
                            values.put("user_id", userId);
                            values.put("groupcode", circleId);
                            values.put("publish_time", publishTime);
                            values.put("update_time", updateTime);
                            values.put("content", content);
                            values.put("is_deleted", isDeleted);
                            // key_phone is filled from pendingUserId rather than from the comment
                            // data.
                            values.put("key_phone", APPAplication.pendingUserId);
                            db.insert("photo_comments", null, values);
                        }
                        int len = comments.size();
                        String listSize = len + "";
                        // comment_num is set to the number of entries received, matching the rows
                        // just inserted.
                        db.execSQL("update myAlbum set comment_num= ? where picture_id =? ", new String[]{listSize, picId});
                        DatabaseManager.getInstance().close();
                        // The in-memory count is updated too, so toggleLike shows the new value
                        // for this page.
                        commentCounts.set(msg.arg2, len);
                        // handleMessage already runs on the main thread, and runOnUiThread runs a
                        // task at once when called there.
                        runOnUiThread(new DismissProgressTask(this));
                        Log.d("size:" + comments.size(), "get comment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.arg1 == 2) {
                    try {
                        String s = (String) msg.obj;
                        JSONArray array = new JSONArray(s);
                        likes = new ArrayList<>();
                        SQLiteDatabase db = DatabaseManager.getInstance().open();
                        // Same replace pattern as for comments: every like row for this picture,
                        // this user's included, is deleted and rebuilt from the fetched list.
                        db.execSQL("delete from photo_likes where pic_id =?", new String[]{picId});
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String pictureId = object.getString("picture_id");
                            String userId = object.getString("user_id");
                            String circleId = object.getString("circle_id");
                            PhotoInfo like = new PhotoInfo();
                            like.setPath(userId);
                            String name = DatabaseUtil.getUsername(userId);
                            like.setName(name);
                            likes.add(like);
                            ContentValues values = new ContentValues();
                            values.put("pic_id", pictureId);
                            values.put("user_id", userId);
                            values.put("groupcode", circleId);
                            values.put("key_phone", APPAplication.pendingUserId);
                            db.insert("photo_likes", null, values);
                        }
                        // favorite_num becomes the fetched list size, and likeCounts for the page
                        // follows below.
                        db.execSQL("update myAlbum set favorite_num= ? where picture_id =? ", new String[]{likes.size() + "", picId});
                        DatabaseManager.getInstance().close();
                        likeCounts.set(msg.arg2, likes.size());
                        runOnUiThread(new DismissDialogTask(this));
                        Log.d("size:" + likes.size(), "get like");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Binds the outer comments list; each adapter position maps straight to a list index.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        private View headerView;
        private View footerView;

        @Override
        public int getItemCount() {
            // Nothing in this class assigns headerView or footerView, so the count is the list
            // size, and a null list gives zero rows.
            int count = (comments == null) ? 0 : comments.size();
            if (headerView != null) {
                count++;
            }
            if (footerView != null) {
                count++;
            }
            return count;
        }

        @Override
        public void onBindViewHolder(CommentAdapter.CommentViewHolder holder, int position) {
            holder.contentText.setText(comments.get(position).getTitle());
            // The id field holds the publish time in milliseconds as text. It is parsed and shown
            // as hour:minute year/month/day, where kk gives hours 1 to 24.
            holder.timeText.setText((String) DateFormat.format("kk:mm yyyy/MM/dd", Long.valueOf(comments.get(position).getId())));
            holder.nameText.setText(comments.get(position).getPath());
            // The tag field is the commenter's user id, used to look up the head image.
            String name = comments.get(position).getTag();
            // A member who has left the circle has no local head image: the logo stands in.
            String headImg = DatabaseUtil.getHeadImg(name);
            RequestCreator createor = Picasso.get().load(headImg == null ? null : new File(headImg));
            createor.placeholder(R.mipmap.logo);
            createor.error(R.mipmap.logo);
            // Head images are scaled to 400 by 400 pixels before display.
            createor.resize(400, 400);
            createor.into(holder.headImage);
        }

        @Override
        public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(PreviewActivity.this).inflate(R.layout.comment_item, parent, false));
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView headImage;
            public TextView nameText, timeText, contentText;

            public CommentViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.comment_user_head);
                nameText = (TextView) itemView.findViewById(R.id.comment_user_name);
                timeText = (TextView) itemView.findViewById(R.id.comment_time);
                contentText = (TextView) itemView.findViewById(R.id.comment_content);
            }

        }

    }
    @Override
    protected void onStop() {
        // Stopping runs slideBars once: it closes an open edit or comment panel, or otherwise
        // flips the title and bottom bars.
        slideBars();
        super.onStop();
    }

    /**
     * 非聊天时，依次收起详情、编辑框或评论区；都不可见时切换标题栏与底栏
     */
    final void slideBars() {
        if (!isChat) {
            // The detail panel is hidden without returning, so the checks below still run in the
            // same call.
            if (detailLayout.getVisibility() == View.VISIBLE) {
                detailLayout.setVisibility(View.INVISIBLE);
                detailLayout.startAnimation(menuOutAnim);
            }
            LinearLayout layout;
            // An open edit box is closed before the comment panel is considered; in either case
            // the panel slides out and the bottom bar slides back in.
            if (editLayout.getVisibility() == View.VISIBLE) {
                Log.d("pre_edit out", "slide_title: ");
                editLayout.setVisibility(View.INVISIBLE);
                layout = editLayout;
            } else {
                if (commentLayout.getVisibility() != View.VISIBLE) {
                    int colorId;
                    // With no panel open, the title and the bottom bar flip together; the
                    // background turns black while they are hidden and white while they are shown.
                    if (titleView.getVisibility() == View.VISIBLE) {
                        Log.d("pre_bottom & title out", "slide_title: ");
                        titleView.setVisibility(View.INVISIBLE);
                        titleView.startAnimation(slideOutTitleAnim);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.startAnimation(menuOutAnim);
                        colorId = R.color.black;
                    } else {
                        Log.d("pre_bottom & title in", "slide_title: ");
                        titleView.setVisibility(View.VISIBLE);
                        titleView.startAnimation(slideInTitleAnim);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(menuInAnim);
                        colorId = R.color.white;
                    }
                    mainLayout.setBackground(getResources().getDrawable(colorId));
                    // The status bar is kept in both cases; only the sticky immersive flags are
                    // applied.
                    setImmersiveMode(true);
                    // Returning here skips the slide-out below, since no panel was open.
                    return;
                }
                Log.d("pre_comment out", "slide_title: ");
                commentLayout.setVisibility(View.INVISIBLE);
                layout = commentLayout;
            }
            layout.startAnimation(menuOutAnim);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(menuInAnim);
        }
    }

    /**
     * Also looks up detailLayout, so it must run before slideBars or showDetail use it.
     */
    private void initAnimations() {
        detailLayout = (LinearLayout) findViewById(R.id.pre_detail);
        slideInTitleAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_title);
        slideOutTitleAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_title);
        menuInAnim = AnimationUtils.loadAnimation(this, R.anim.pre_menu_in);
        menuOutAnim = AnimationUtils.loadAnimation(this, R.anim.pre_menu_out);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    /**
     * Returns bare file names of the directory's direct entries, without paths or recursion.
     * listFiles gives null when the path is missing or is not a directory; in that case one
     * directory level is created, without parents, and an empty list is returned.
     */
    public static List<String> listFileNames(String path) {
        File f = new File(path);
        File[] fs = f.listFiles();
        if (fs == null) {
            f.mkdir();
            Log.e("error", "空目录");
            return (new ArrayList<String>());
        } else {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < fs.length; i++) {
                Log.d("filename", fs[i].getName());
                names.add(fs[i].getName());
            }
            return (names);
        }
    }

    void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.preview_menu, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PreviewMenuClickListener(this));
        // The dismiss listener is called whenever the menu closes, whether through an item or a
        // tap outside it.
        popupMenu.setOnDismissListener(new PreviewDismissListener(this));
        popupMenu.show();
    }

    /**
     * Stores a new display path in the row whose picture_nor equals the old photo path;
     * synchronized on the activity, so calls to it run one at a time.
     */
    private synchronized void updateShowPath(final String newPath, final String oldPath) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        db.execSQL("update myAlbum set show_path = ? where picture_nor =? ", new String[]{newPath, oldPath});
        DatabaseManager.getInstance().close();
    }

    /**
     * Rebuilds every page with a new adapter, which reloads the images from the current showPaths,
     * then restores the page index.
     */
    void refreshViewPager(boolean isDelete) {
        viewPager.setAdapter(new PhotoPagerAdapter(photoPaths, this));
        // This replaces the PageChangeListener set in initViewPager with a ScrollPageListener.
        viewPager.setOnPageChangeListener(new ScrollPageListener(this));
        Log.d("current index:" + position, "refreshViewpager: ");
        // After a deletion the index can sit one past the end: with three photos and page 2 on
        // screen, a deletion leaves two photos, so both the pager and position move to page 1.
        if (isDelete && position > photoPaths.size() - 1) {
            viewPager.setCurrentItem(position - 1);
            position--;
        } else {
            viewPager.setCurrentItem(position);
        }
        // Outside chat, the current page's checked flag is set and its comments and likes are
        // fetched again.
        if (!isChat) {
            setFullScreen();
        }
    }

    private void setImmersiveMode(boolean showStatusBar) {
        // 不显示状态栏时额外加上 SYSTEM_UI_FLAG_FULLSCREEN
        int newUiOptions = showStatusBar ?
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Setting these flags on the decor view replaces whatever system UI flags it had before.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


    /**
     * Handles a finished download. The cosPath extra names a photo path, which must be in
     * photoPaths; otherwise indexOf returns -1 and the list access throws
     * IndexOutOfBoundsException.
     */
    private class PhotoRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newPath = "";
            String oldPath = intent.getStringExtra("cosPath");
            if (isChat) {
                Log.e("momo", "正在刷新");
                // In chat the new path is the photo's own file name under norPath: cosPath
                // .../q.jpg with norPath /x/nor gives /x/nor/q.jpg.
                newPath = norPath + "/" + oldPath.substring(oldPath.lastIndexOf("/")+1);
            } else {
                Log.e("momo", "正在刷新");
                // Outside chat the page keeps its display file name, and only its directory
                // changes to norPath.
                String normalFileName = AlbumUtils.getFileName(showPaths.get(photoPaths.indexOf(oldPath)));
                newPath = norPath + "/" + normalFileName;

                Log.d(newPath, "onReceive: ");
                Log.d(oldPath, "onReceive: ");
            }
            showPaths.set(photoPaths.indexOf(oldPath), newPath);

            //刷新ViewPager
            refreshViewPager(false);
            // Only non-chat display paths are saved to myAlbum, and only after the pager has been
            // rebuilt.
            if (!isChat) {
                updateShowPath(newPath, oldPath);
            }
        }
    }

    /**
     * Listens for previewActivityAction for the activity's lifetime; onDestroy unregisters the
     * receiver.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new PhotoRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(APPAplication.previewActivityAction);
        registerReceiver(refreshReceiver, filter);
    }


    /**
     * Fills the detail panel from the myAlbum row of the current photo path and slides it in. Such
     * a row must exist, since the cursor is read right after moveToFirst.
     */
    final void showDetail() {
        Log.d("pre_detail", "showDetail: ");
        detailNameText = (TextView) findViewById(R.id.pre_detail_name);
        photoTimeText = (TextView) findViewById(R.id.pre_detail_phototime);
        uploadTimeText = (TextView) findViewById(R.id.pre_detail_uploadtime);
        String[] tempPaths = photoPaths.get(position).split("//");
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor cursor = db.rawQuery("select * from myAlbum where picture_nor = ? ", new String[]{photoPaths.get(position)});
        cursor.moveToFirst();
        // upload_time and create_time are stored as millisecond text and shown as year/month/day,
        // hour:minute.
        String upTime = cursor.getString(cursor.getColumnIndex("upload_time"));
        uploadTimeText.setText("上传时间： " + (String) DateFormat.format("yyyy/MM/dd, kk:mm", Long.valueOf(upTime)));
        String phoTime = cursor.getString(cursor.getColumnIndex("create_time"));
        photoTimeText.setText("拍摄时间： " + (String) DateFormat.format("yyyy/MM/dd, kk:mm", Long.valueOf(phoTime)));
        String senderId = cursor.getString(cursor.getColumnIndex("user_id"));
        // The uploader is the row's user_id, named through the local user table.
        String senderName = DatabaseUtil.getUsername(senderId);
        detailNameText.setText("上传成员： " + senderName);
        detailLayout.setVisibility(View.VISIBLE);
        detailLayout.startAnimation(menuInAnim);
        cursor.close();
        DatabaseManager.getInstance().close();
    }


    /**
     * Focus is cleared before the edit box's window token is used to hide the input method.
     */
    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        commentEdit.clearFocus();
        inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    /**
     * Decides whether a down touch should hide the keyboard. It returns false when no view has
     * focus and true whenever the edit box is hidden; otherwise it returns true only for a touch
     * outside the box's on-screen rectangle.
     */
    public boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        if (v != null) {
            Log.e("momo", "点击了view");
            if (editLayout.getVisibility() != View.VISIBLE) {
                Log.e("momo", "都不可见");
                return true;
            } else {
                Log.e("momo", "pre_edit可见");
                int[] l = {0, 0};
                // getLocationInWindow gives window coordinates, matching the event coordinates an
                // activity receives; the strict comparisons count the border itself as outside.
                editLayout.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + editLayout.getHeight(), right = left + editLayout.getWidth();
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                    Log.e("momo", "点击pre_edit的区域");
                    return false;
                } else {
                    if (v instanceof Button) {
                        Log.e("momo", "没有点击pre_edit的区域,点击了button");
                    }
                    Log.e("momo", "没有点击pre_edit的区域");
                    return true;
                }
            }
        } else {
            Log.e("momo", "没有点击view");
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down events are checked, so each gesture can hide the keyboard at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // v is not null here, because isTouchOutsideEdit returns false for a null view.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent, the same steps the
        // base Activity takes apart from its down-only onUserInteraction call.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Moves the edit box above the soft keyboard by watching how much of the content view's window
     * stays visible.
     */
    public class KeyboardLayoutListener {
        private int lastVisibleHeight;
        int lastHeight;
        boolean fullscreen = true;
        View contentView;
        private FrameLayout.LayoutParams contentParams;

        /**
         * The public constructor touches no views; it only gives access to attach.
         */
        public KeyboardLayoutListener() {
        }

        /**
         * Hooks the first child of the content frame, which is the root inflated by
         * setContentView, so setContentView must already have run.
         */
        private KeyboardLayoutListener(Activity a) {
            contentView = ((FrameLayout) a.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutRedrawListener(this, PreviewActivity.this));
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * Returns the bottom of the window area left visible, which moves up when the soft
         * keyboard covers part of the window.
         */
        private int getVisibleBottom() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom;
        }

        /**
         * Places the edit box directly above the keyboard whenever more than a quarter of the root
         * height is hidden.
         */
        final void relayout() {
            int now = getVisibleBottom();
            Log.d("Now:" + now + ", pre:" + lastVisibleHeight, "height usable");
            Log.d("重绘", "界面不相等");
            int height = contentView.getRootView().getHeight();
            int diff = height - now;
            // With a root height of 1920 and a visible bottom of 1100, diff is 820, more than 480,
            // so an edit box 150 high is laid out from 950 to 1100. A small gap such as a
            // navigation bar stays under the quarter and leaves the layout alone.
            if (diff > height / 4) {
                Log.d("重绘", "界面不相等，键盘弹出");
                // layout is called directly, so the move holds only until the next layout pass
                // positions the box again.
                editLayout.layout(0, height - editLayout.getHeight() - diff, editLayout.getWidth(), height - diff);
            } else {
                Log.d("重绘", "界面不相等，键盘收起");
            }
            // lastVisibleHeight is read only by the log line above.
            lastVisibleHeight = now;
        }

        /**
         * Creates the working instance bound to the given activity; that instance stays reachable
         * through the layout listener it registers.
         */
        public void attach(Activity a) {
            new KeyboardLayoutListener(a);
        }
    }

    /**
     * Focus is requested first because showSoftInput only acts on the focused view.
     */
    final void showKeyboard() {
        commentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEdit, 0);
    }


    /**
     * Works like CommentAdapter, over the outer likes list.
     */
    public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {
        private View headerView;
        private View footerView;

        @Override
        public int getItemCount() {
            Log.d("like:" + (likes == null ? 0 : likes.size()), "getItemCount: ");
            int count = (likes == null) ? 0 : likes.size();
            if (headerView != null) {
                count++;
            }
            if (footerView != null) {
                count++;
            }
            return count;
        }

        @Override
        public void onBindViewHolder(LikeViewHolder holder, int position) {
            // The path field holds the user id, which is used to look up the head image; a missing
            // image falls back to the logo.
            holder.nameText.setText(likes.get(position).getName());
            String headImg = DatabaseUtil.getHeadImg(likes.get(position).getPath());
            RequestCreator createor = Picasso.get().load(headImg == null ? null : new File(headImg));
            createor.placeholder(R.mipmap.logo);
            createor.error(R.mipmap.logo);
            createor.resize(400, 400);
            createor.into(holder.headImage);
        }

        @Override
        public LikeAdapter.LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LikeViewHolder(LayoutInflater.from(PreviewActivity.this).inflate(R.layout.like_item, parent, false));
        }

        public class LikeViewHolder extends RecyclerView.ViewHolder {
            public ImageView headImage;
            public TextView nameText;

            public LikeViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.like_user_head);
                nameText = (TextView) itemView.findViewById(R.id.like_user_name);
            }
        }
    }

    /**
     * Asks for confirmation before deleting; each listener is given the dialog so it can close it.
     */
    final void showDeleteDialog() {
        Dialog_self dialog = new Dialog_self(this);
        dialog.setMsg("您确定删除TA的照片吗？");
        dialog.setOpListener("删除", new DeleteClickListener(this, dialog));
        dialog.setNeListener(new CancelClickListener(this, dialog));
        // Cancelling by the back key or an outside touch goes to a listener of its own.
        dialog.setOnCancelListener(new DialogCancelListener(this, dialog));
        dialog.show();
    }

//保存照片---非聊天

    final void showSaveDialog() {
        // Asks whether to save the photo; the dialog can be cancelled, and its negative button
        // goes to a dismiss listener.
        Dialog_self dialog = new Dialog_self(this);
        dialog.setMsg("您确定保存TA的照片吗？");
        dialog.setOpListener("保存", new DownloadClickListener(this, dialog));
        dialog.setNeListener(new DismissClickListener(this, dialog));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * With true, flips the current page's like and updates the likes list. With false, only
     * redraws the icon and the counts for the current page, for example after a page change.
     */
    void toggleLike(Boolean triggerViaLike) {
        if (triggerViaLike) {
            // When unliking, this user's entry, found by user id, is removed if the fetched list
            // has one.
            if (likeStates.get(position)) { //取消点赞
                int index = findOwnLikeIndex();
                if (index >= 0) {
                    likes.remove(index);
                    likeAdapter.notifyItemRemoved(index);
                }
                likeImage.setImageResource(R.drawable.pre_like_black);
                likeStates.set(position, false);
                // The shown count is the stored count plus this user's unsynced change. Liked at
                // open and now unliked shows the count minus 1; unliked at open and now liked
                // shows the count plus 1; otherwise the count itself. With a stored 5 and a like
                // at open, unliking shows (4) and liking again shows (5).
                if(initialLikeStates.get(position)){
                    likeNumText.setText("(" + (likeCounts.get(position) - 1) + ")");
                    topLikeNumText.setText("(" + (likeCounts.get(position) - 1) + ")");
                }else {
                    likeNumText.setText("(" + String.valueOf(likeCounts.get(position)) + ")");
                    topLikeNumText.setText("(" + likeCounts.get(position) + ")");
                }
            } else { //点赞
                PhotoInfo like = new PhotoInfo();
                like.setPath(APPAplication.userId);
                String userName = DatabaseUtil.getUsername(APPAplication.userId);
                like.setName(userName);
                // The user is put first in the list, and the adapter is told of the insert at
                // index 0.
                likes.add(0, like);
                likeAdapter.notifyItemInserted(0);
                likeImage.setImageResource(R.drawable.pre_like_red);
                likeStates.set(position, true);
                if(initialLikeStates.get(position)){
                    likeNumText.setText("(" + String.valueOf(likeCounts.get(position)) + ")");
                    topLikeNumText.setText("(" + likeCounts.get(position) + ")");
                }else {
                    likeNumText.setText("(" + (likeCounts.get(position) + 1) + ")");
                    topLikeNumText.setText("(" + (likeCounts.get(position) + 1) + ")");
                }
            }
        } else {
            // The same count rule as above, applied without changing any state.
            if (likeStates.get(position)) {
                likeImage.setImageResource(R.drawable.pre_like_red);
                if(initialLikeStates.get(position)){
                    likeNumText.setText("(" + String.valueOf(likeCounts.get(position)) + ")");
                    topLikeNumText.setText("(" + likeCounts.get(position) + ")");
                }else {
                    likeNumText.setText("(" + (likeCounts.get(position) + 1) + ")");
                    topLikeNumText.setText("(" + (likeCounts.get(position) + 1) + ")");
                }
            } else {
                likeImage.setImageResource(R.drawable.pre_like_black);
                if(initialLikeStates.get(position)){
                    likeNumText.setText("(" + (likeCounts.get(position) - 1) + ")");
                    topLikeNumText.setText("(" + (likeCounts.get(position) - 1) + ")");
                }else {
                    likeNumText.setText("(" + String.valueOf(likeCounts.get(position)) + ")");
                    topLikeNumText.setText("(" + likeCounts.get(position) + ")");
                }
            }
        }
        // Comment counts are redrawn on every call from the stored per-page value.
        commentNumText.setText("(" + String.valueOf(commentCounts.get(position)) + ")");
        topCommentNumText.setText("(" + String.valueOf(commentCounts.get(position)) + ")");
    }

    /**
     * Marks the current picture as checked in myAlbum and requests its comments and likes for the
     * current circle; the id is the display file name up to the first dot.
     */
    public void setFullScreen() {
        String Id = AlbumUtils.getFileName(showPaths.get(position)).split("\\.")[0];
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        db.execSQL("update myAlbum set is_check = ? where picture_id =? ", new String[]{"1", Id});
        DatabaseManager.getInstance().close();
        // Both requests start together, and each callback is given the activity.
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getPictureCommentPath(Id, "" + APPAplication.circleId), new GetCommentCallback(this));
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getFavoritePath(Id, "" + APPAplication.circleId), new GetFavoriteCallback(this));
    }

    private void findTopViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.pre_main);
        titleView = findViewById(R.id.Pv_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_back3);
        menuButton = (RelativeLayout) findViewById(R.id.pre_menu);
        menuButton.setOnClickListener(new ActionClickListener(this));
        backButton.setOnClickListener(new PreviewConfirmClickListener(this));
    }

    private void findBottomViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.pre_bottom);
        editLayout = (LinearLayout) findViewById(R.id.pre_edit);
        commentLayout = (LinearLayout) findViewById(R.id.pre_comment_view);
        openEditLayout = (RelativeLayout) findViewById(R.id.pre_open_edit);
        openEditLayout2 = (RelativeLayout) findViewById(R.id.pre_open_edit2);
        likeLayout = (RelativeLayout) findViewById(R.id.pre_like);
        commentButtonLayout = (RelativeLayout) findViewById(R.id.pre_comment);
        commentScroll = (ScrollView) findViewById(R.id.comment_scroll);
        likeImage = (ImageView) findViewById(R.id.like_img);
        commentImage = (ImageView) findViewById(R.id.comment_img);
        likeNumText = (TextView) findViewById(R.id.pre_like_num);
        commentNumText = (TextView) findViewById(R.id.pre_comment_num);
        sendLayout = (RelativeLayout) findViewById(R.id.pre_send);
        dragLayout = (RelativeLayout) findViewById(R.id.pre_comment_drag);
    }

    /**
     * Sends the typed text as a comment on the current picture; empty text sends nothing.
     */
    public void uploadComment() {
        String content = commentEdit.getText().toString();
        if (content.equals("")) {
            Log.d("PreviewActivity", "upload_comment: null");
            return;
        }
        // The box is cleared and keeps focus before the request goes out, so the next comment can
        // be typed at once.
        commentEdit.setText("");
        commentEdit.requestFocus();
        String[] fileName = AlbumUtils.getFileName(showPaths.get(position)).split("\\.");
        String Id = fileName[0];
        Log.d("content:" + content + " pic_id:" + Id, "upload comment: ");
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("picture_id", Id));
        parts.add(new HttpUtil.FormPart("circle_id", APPAplication.circleId));
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("content", content));
        // publish_time is the device clock in milliseconds, the same unit the comment list parses.
        parts.add(new HttpUtil.FormPart("publish_time", new Date().getTime() + ""));

        // The callback receives the picture id and the text that were sent.
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getAddCommentPath(), parts, new CommentUploadCallback(this, Id, content));
    }

    /**
     * This user's like rows for the pages in this preview are deleted, then one row is re-inserted
     * for each page liked now. Only the changes against the start state are sent: new likes go to
     * the add endpoint and removed likes go to the remove endpoint.
     */
    public void syncLikes() {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        for (String path : showPaths) {
            // Only this user's rows for these pages are deleted; other users' like rows remain.
            db.execSQL("delete from photo_likes where user_id =? and pic_id =?", new String[]{APPAplication.userId, AlbumUtils.getFileName(path).split("\\.")[0]});
        }
        JSONArray liked = new JSONArray();
        JSONArray unliked = new JSONArray();
        // For states that opened as [true, false] and are now [false, true], page 0 goes to
        // unliked and page 1 to liked, and a local row is inserted only for page 1.
        for (int i = 0; i < likeStates.size(); i++) {
            //同步并更新缓存
            if (likeStates.get(i)) {
                if(!initialLikeStates.get(i)){
                    try {
                        String picId = AlbumUtils.getFileName(showPaths.get(i)).split("\\.")[0];
                        JSONObject temp = new JSONObject();
                        temp.put("picture_id", picId);
                        temp.put("user_id", APPAplication.userId);
                        temp.put("circle_id", APPAplication.circleId);
                        liked.put(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A row is inserted for each page liked now, whether or not it was liked at open,
                // replacing the row deleted above.
                ContentValues values = new ContentValues();
                values.put("pic_id", AlbumUtils.getFileName(showPaths.get(i)).split("\\.")[0]);
                values.put("user_id", APPAplication.userId);
                values.put("groupcode", APPAplication.circleId);
                values.put("key_phone", APPAplication.pendingUserId);
                db.insert("photo_likes", null, values);
                Log.d(values.toString(), "check like");
            } else {
                if(initialLikeStates.get(i)){
                    try {
                        String picId = AlbumUtils.getFileName(showPaths.get(i)).split("\\.")[0];
                        JSONObject temp = new JSONObject();
                        temp.put("picture_id", picId);
                        temp.put("user_id", APPAplication.userId);
                        temp.put("circle_id", APPAplication.circleId);
                        unliked.put(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The database is released before the two uploads begin.
        DatabaseManager.getInstance().close();
        LinkedList<HttpUtil.FormPart> likedParam = new LinkedList<>();
        // The JSON array text is the only form field, and both requests are sent even when an
        // array is empty, as the text [].
        likedParam.add(new HttpUtil.FormPart("id", liked.toString()));
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getAddFavoritePath(), likedParam, new UploadLikesCallback(this, liked));
        LinkedList<HttpUtil.FormPart> unlikedParam = new LinkedList<>();
        unlikedParam.add(new HttpUtil.FormPart("id", unliked.toString()));
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getRemoveFavoritePath(), unlikedParam, new DeleteLikesCallback(this, unliked));
    }

    /**
     * Returns the index of the first like whose path equals this user's id, or -1 if there is
     * none; the likes list must already be loaded.
     */
    private int findOwnLikeIndex() {
        for (int j = 0; j < likes.size(); j++) {
            if (likes.get(j).getPath().equals(APPAplication.userId)) {
                return j;
            }
        }
        return -1;
    }


    @Override
    public void onBackPressed() {
        // Display paths are reversed again to restore the order the caller sent, and they are
        // returned with result code 272.
        ArrayList<String> backPaths = new ArrayList<>();
        for (int index = 0; index < showPaths.size(); index++) {
            backPaths.add(showPaths.get(showPaths.size() - index - 1));
        }
        Intent intent = new Intent();
        intent.putExtra("delete?", photoDeleted);
        intent.putExtra("showPath", backPaths);
        setResult(272, intent);

        // Likes are synced first, then finish is called in place of the base back handling.
        syncLikes();
        finish();
    }

    /**
     * Creates norPath and zipPath, one level each, when they are missing; norPath may already have
     * been created by listFileNames during initViewPager.
     */
    private void ensureDirs() {
        File normalFile = new File(norPath);
        if (!normalFile.exists()) {
            normalFile.mkdir();
        }
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            zipFile.mkdir();
        }


    }

    /**
     * Sets the adapter and the start page, then seeds downloadedNames from norPath so photos
     * already there are not requested again.
     */
    private void initViewPager() {
        viewPager = (PhotoViewPager) findViewById(R.id.pre_ViewPager);
        viewPager.setAdapter(new PhotoPagerAdapter(photoPaths, this));
        viewPager.setCurrentItem(position);
        localFiles = null;
        downloadedNames = listFileNames(norPath);
        // familyDir is created when missing; otherwise its file names are kept in localFiles.
        File v = new File(familyDir);
        if (!v.exists()) {
            v.mkdir();
        }
        else {
            localFiles = listFileNames(familyDir);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener(PreviewActivity.this));
    }

    private void initCommentViews() {
        dragLayout.setOnClickListener(new PreviewHideBarClickListener(this));
        sendLayout.setOnClickListener(new PreviewBackClickListener(this));
        commentCounts = new ArrayList<>();
        likeCounts = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Log.e("momo","数量："+photoPaths.size());
        // Counts are read from myAlbum per photo path. A photo with no row adds nothing, so the
        // count lists line up with the pages only when every photo has a row.
        for (int i = 0; i <photoPaths.size() ; i++) {
            Cursor cursor = db.rawQuery("select * from myAlbum where picture_nor =? ", new String[]{photoPaths.get(i)});
            if (cursor.moveToNext()) {
                int likeCount = cursor.getInt(cursor.getColumnIndex("favorite_num"));
                int commentCount = cursor.getInt(cursor.getColumnIndex("comment_num"));
                commentCounts.add(commentCount);
                likeCounts.add(likeCount);
            }else {
                Log.e("momo","没有cursor次数："+i);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
        likeLayout.setOnClickListener(new PreviewShowBarClickListener(this));
        commentEdit = (FixedEditText) findViewById(R.id.comment_edit);
        commentEdit.setHint("", R.color.comment_back_top);
        commentEdit.addTextChangedListener(new LineCountWatcher(this));
        openEditLayout.setOnClickListener(new PreviewHideImageClickListener(this));
        openEditLayout2.setOnClickListener(new SelectHideImageClickListener(this));
    }

    /**
     * Wires the like and comment tabs and their lists, then fetches the first page's data through
     * setFullScreen.
     */
    private void initLikeAndCommentLists() {
        commentButtonLayout2 = (RelativeLayout) findViewById(R.id.pre_comment_comment);
        likeButtonLayout = (RelativeLayout) findViewById(R.id.pre_comment_like);
        topCommentImage = (ImageView) findViewById(R.id.pre_top_comment);
        topLikeImage = (ImageView) findViewById(R.id.pre_top_like);
        topCommentNumText = (TextView) findViewById(R.id.pre_top_comment_num);
        topLikeNumText = (TextView) findViewById(R.id.pre_top_like_num);
        commentRecycler = (RecyclerView) findViewById(R.id.pre_comment_recycleview);
        likeRecycler = (RecyclerView) findViewById(R.id.pre_like_recycleview);
        commentButtonLayout = (RelativeLayout) findViewById(R.id.pre_comment);
        commentButtonLayout.setOnClickListener(new HideBarsAction(PreviewActivity.this));
        commentAdapter = new CommentAdapter();
        commentLayoutManager = new LinearLayoutManager(this);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setItemAnimator(new DefaultItemAnimator());
        likeLayoutManager = new LinearLayoutManager(this);
        likeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        likeAdapter = new LikeAdapter();
        likeRecycler.setLayoutManager(likeLayoutManager);
        likeRecycler.setAdapter(likeAdapter);
        likeRecycler.setItemAnimator(new DefaultItemAnimator());
        likeButtonLayout.setOnClickListener(new ShowLikeTabAction(PreviewActivity.this));
        commentButtonLayout2.setOnClickListener(new ShowCommentTabAction(PreviewActivity.this));
        // Needs position and showPaths from readIntent, which onCreate runs earlier.
        setFullScreen();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The keyboard listener attached next relies on setContentView having run just above.
        registerRefreshReceiver();
        new KeyboardLayoutListener().attach(this);
        // readIntent must run before view setup, because the adapters and counts index its lists.
        readIntent();
        findTopViews();
        //底部的一些view初始化
        findBottomViews();
        // The comment and like views and their counts are only set up outside chat. In chat
        // likeCounts, commentCounts and the adapters stay null, so code that uses them has to run
        // outside chat as well.
        if (!isChat) {
            initCommentViews();
            initLikeAndCommentLists();
        }

        // Animations are loaded after the comment setup; nothing earlier in onCreate starts one.
        initAnimations();
        initViewPager();

        ensureDirs();
    }

}
