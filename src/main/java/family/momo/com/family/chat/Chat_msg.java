/*
 * Runs one chat screen, either one-to-one with a user or with a group, backed by the local
 * chat_msg SQLite table and a WebSocket sender. onCreate wires the views, reads the peer from the
 * launching Intent and loads the stored rows into the messages list that MsgAdapter renders. It
 * then registers MsgReceiver, so each chatMsgAction broadcast reloads and redraws the whole list.
 * Outgoing text, pictures and call invitations are JSON objects with one shared field set, handed
 * either to WsManager or to a file upload. The area under the input bar switches between keyboard,
 * attachment options and an emoji grid. That switching runs on attachState, emojiState and the
 * pending flags, which SoftKeyboardHelper acts on once the keyboard has closed.
 */
package family.momo.com.family.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.myEditText;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.PreviewActivity;
import family.momo.com.family.album.SelectPhotoActivity;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.information.Infomation_person;
import family.momo.com.family.photomap.MapFragment;
import family.momo.com.family.util.DisplayUtil;
import family.momo.com.family.util.ImageUtil;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat_msg extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
     * newer chat screen created before the old one is destroyed keeps its own reference.
     */
    public static Activity currentActivity = null;
    RelativeLayout rootLayout, inputContainer, inputBar;
    myEditText inputEdit;
    Button sendButton;
    LinearLayout attachPanel, attachOptions, voiceLayout, photoLayout, videoLayout, pictureLayout;
    RelativeLayout emojiPanel;
    RecyclerView emojiList;
    /**
     * Grid entries built in initViews: getFirst is the emoji file path that gets decoded,
     * getSecond is the bracketed token such as "[smile]" that is typed into the input box.
     */
    List<NamePair> emojiItems;
    /**
     * Maps an emoji file name without its extension to the file's absolute path; the input box and
     * MsgAdapter both resolve every "[name]" token through it. Static and rebuilt on each
     * initViews.
     */
    public static Map<String, String> emojiPaths;
    /**
     * Built the same way from the files in bubbleFolder; call rows in MsgAdapter read only the
     * keys "vedio" and "audio" from it.
     */
    public static Map<String, String> mediaIcons;
    private ImageView rightButton, headImage;
    ImageView attachButton, emojiButton;
    private LinearLayout headLayout;
    private TextView titleText;
    TextView nameText;
    PopupWindow copyPopup;
    /**
     * Shown as the title only until initFromIntent overwrites it with the otherName extra.
     */
    String otherName = "666";
    boolean isGroup = false;
    RecyclerView msgList;
    boolean emojiShown = false;
    /**
     * inputRows feeds the emoji panel and input container height formulas, adding 10dp per row;
     * selectionStart records the caret when the emoji button is pressed.
     */
    int inputRows = 1, selectionStart = 0;
    /**
     * The same list object is handed to MsgAdapter, so loadMessages must clear and refill it in
     * place; assigning a new list would leave the adapter drawing the old one.
     */
    List<MsgInfo> messages = new ArrayList<>();
    Chat_msg.MsgAdapter msgAdapter;
    /**
     * Static so that the requestCode 1 branch of onActivityResult can still read the file created
     * before the camera opened, even if this instance is recreated in the same process meanwhile.
     */
    private static File photoFile;
    LinearLayoutManager msgLayoutManager;
    private static String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    private static String[] callPermissions = {Manifest.permission.CALL_PHONE};
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume the
     * matching action once the user has answered.
     */
    private static int cameraRequestCode = 12697, voiceRequestCode = 12698, spareRequestCode = 12699, callRequestCode = 12700;
    static Handler handler = new Handler();
    private String otherId;
    private MsgReceiver receiver;
    /**
     * Both are filled together in loadMessages, one entry per picture row whose JSON parsed, so a
     * given index names the same picture in both; the preview receives copies of them.
     */
    private ArrayList<String> norUrls = new ArrayList<>(), showPaths = new ArrayList<>();
    /**
     * Grows in step with norUrls and showPaths: one ChatPicEntity per parsed picture row.
     */
    private ArrayList<ChatPicEntity> picEntities = new ArrayList<>();
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Caret offset at which EmojiClickListener inserts the next token; it must lie between 0 and
     * the current text length, otherwise the substring calls there throw.
     */
    public static int inputCursor = 0;
    public static int inputCursorEnd = 0;
    /**
     * attachState 1 means the panel under the input bar is closed and -1 that it is open;
     * emojiState 1 means the emoji grid is not the active panel and -1 that it is or is about to
     * be.
     */
    int attachState = 1, emojiState = 1;
    /**
     * Returns the absolute path of each entry in the folder, in whatever order File.listFiles
     * gives them, which is unspecified; the emoji grid inherits that order.
     */
    public static List<String> listFilePaths(String emojiFolder) {
        File file = new File(emojiFolder);
        File[] files = file.listFiles();
        // listFiles yields null for a missing path, a non-directory or an I/O error, and callers
        // must check for null; an existing empty folder gives an empty list instead.
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> fileList = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            fileList.add(files[i].getAbsolutePath());
        }
        return fileList;
    }

    /**
     * Hands the input view and a PanelStateListener bound to this activity to
     * DisplayUtil.watchKeyboard, which is how keyboard visibility changes reach this screen.
     */
    private void setupInputListener(View inputEdit) {
        DisplayUtil displayUtil = new DisplayUtil(this);
        View rootView = inputEdit;
        displayUtil.watchKeyboard(rootView, new PanelStateListener(this));
    }

    /**
     * Sets isread_my to 1 on the stored rows of this conversation, then broadcasts
     * mainActivityAction so the main screen's receivers can refresh their unread state.
     */
    private void markRead(String fromId, String toId) {
        final SQLiteDatabase db = DatabaseManager.getInstance().open();
        ContentValues values = new ContentValues();
        values.put("isread_my", 1);
        // Group rows are matched by the group id in to_phone alone, whoever sent them; one-to-one
        // rows are matched only in the direction fromId to toId, which callers pass as peer to
        // self, so the user's own sent rows stay untouched.
        if (isGroup)
            db.update("chat_msg", values, "key_phone=? and to_phone=? and isgroup=?", new String[]{APPAplication.pendingUserId, otherId, "1"});
        else
            db.update("chat_msg", values, "key_phone=? and from_phone=? and to_phone=? and isgroup=?", new String[]{APPAplication.pendingUserId, fromId, toId, "0"});
        // Balances the open() above on the shared DatabaseManager; each open here must be paired
        // with one close.
        DatabaseManager.getInstance().close();
        this.sendBroadcast(new Intent(APPAplication.mainActivityAction));
    }
    /**
     * Fires a GET to the path UrlPaths builds from the user id, the peer or group id, the notify
     * flag and isGroup; SilentResultCallback receives the response. onResume sends needNotify
     * true, leaving the screen sends false.
     */
    private void syncMessages(String userId, String messageId, boolean needNotify) {
        String address = APPAplication.baseUrl + UrlPaths.getSetCurrentPath(userId, messageId, needNotify, isGroup);
        HttpUtil.getRequest(address, new SilentResultCallback(this));
    }

    /**
     * Uploads the local file through FileDownloader; the prepared JSON message travels with
     * ShareMessageCallback rather than being sent here.
     */
    private void sendFileMessage(String path, JSONObject msgObject) {
        File file = new File(path);
        // 上传图片
        FileDownloader.upload(this, file, new ShareMessageCallback(this, msgObject));
    }

    /**
     * Every outgoing chat payload passes through here as a JSON string; NetworkFailureCallback is
     * bound to this activity for failures.
     */
    void sendMessage(String s) {
        WsManager.getInstance().sendMessage(s, new NetworkFailureCallback(this), 3 * 1000L, 1);
    }

    /**
     * Opens a bottom popup for a long-pressed message text; CopyTextClickListener gets the text
     * for the copy entry and the second entry dismisses the popup.
     */
    private void showCopyPopup(final String content) {
        // Width is 90% of MapFragment.screenWidth, a static value, so it must have been measured
        // before a long press reaches here.
        int width = (int) (MapFragment.screenWidth * 0.9);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_copy_text, null);
        copyPopup = new PopupWindow(contentView, width, height, true);
        copyPopup.setContentView(contentView);
        TextView textView = (TextView) contentView.findViewById(R.id.pop_1);
        TextView cancel = (TextView) contentView.findViewById(R.id.pop_2);
        textView.setOnClickListener(new CopyTextClickListener(this, content));
        cancel.setOnClickListener(new DismissClickListener(this));
        // Anchored to rootLayout at the bottom and raised 16 pixels above the edge.
        copyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 16);
        copyPopup.setFocusable(false);
        copyPopup.setOutsideTouchable(true);
        // Dims the chat behind the popup; PopupDismissListener is registered for the dismiss event
        // that ends this state.
        rootLayout.setAlpha(0.7f);
        copyPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Resizes the activity's content view to the space above the keyboard and, once the keyboard
     * has gone, opens whichever panel a button press left pending.
     */
    public class SoftKeyboardHelper {
        int originalHeight;
        private FrameLayout.LayoutParams contentParams;
        private int statusBarInset, lastVisibleBottom;
        View contentView;
        boolean resizeEnabled = true;
        /**
         * Bottom edge, in window coordinates, of the area the keyboard and system bars leave
         * visible.
         */
        private int getVisibleBottom(View contentView) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }

        /**
         * Serves only as the receiver for attachTo in onCreate; this constructor registers nothing
         * itself.
         */
        public SoftKeyboardHelper() {

        }

        /**
         * Takes the first child of android.R.id.content, so it needs setContentView to have run,
         * and registers HeightMeasureListener with this helper and the activity for global layout
         * changes.
         */
        private SoftKeyboardHelper(Activity activity) {
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new HeightMeasureListener(this, Chat_msg.this));
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * Compares the visible bottom with the root height to find the keyboard height. Example:
         * root 2000px with visible bottom 1200 gives 800, which is above 2000/4 = 500, so the
         * content shrinks to 1200 plus statusBarInset on API 19 and later. When the keyboard
         * closes and the gap drops to 500 or less, originalHeight comes back.
         */
        final void possiblyResizeChildOfContent() {
            int bottom = getVisibleBottom(contentView);
            // Acts only when the visible bottom changed since the last call, so repeated layout
            // passes with no keyboard movement do nothing, including no panel changes.
            if (bottom != this.lastVisibleBottom) {
                int i = contentView.getRootView().getHeight();
                int sub = i - bottom;//这里就是键盘高度
                // A gap of no more than a quarter of the root height counts as no keyboard, which
                // keeps system bars from being taken for one.
                if (sub > i / 4) {
                    if (Build.VERSION.SDK_INT >= 19)
                        this.contentParams.height = (i - sub) + this.statusBarInset;
                    else
                        this.contentParams.height = i - sub;
                } else
                    contentParams.height = this.originalHeight;
                contentView.requestLayout();
                // Recorded only after the resize so the next layout pass caused by requestLayout
                // sees an unchanged bottom and returns early.
                this.lastVisibleBottom = bottom;
                // With no panel pending, any frame change collapses the input bar to 60dp and
                // closes the panel, so opening the keyboard over an open panel resets attachState
                // to 1.
                if (!Chat_msg.this.pendingEmoji && !Chat_msg.this.pendingAttach) {
                    Log.e("momo", "SoftHideKeyBoardUtil: possiblyResizeChildOfContent: 从attach到关闭拓展响应");
                    inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                    attachPanel.setVisibility(View.GONE);
                    attachState = 1;
                } else {
                    // Reached when the attach or emoji button hid the keyboard first; the panel is
                    // opened only now because the resize above has already moved the content back
                    // down. Each flag is cleared after use.
                    if (Chat_msg.this.pendingAttach) {
                        //在键盘收起后再show
                        Log.e("momo", "SoftHideKeyBoardUtil: possiblyResizeChildOfContent: 从键盘到attach响应");
                        showAttachPanel();
                        Chat_msg.this.pendingAttach = false;
                    }
                    if (Chat_msg.this.pendingEmoji) {
                        Log.e("momo", "SoftHideKeyBoardUtil: possiblyResizeChildOfContent: 从键盘到emoji响应");
                        showEmojiPanel();
                        Chat_msg.this.pendingEmoji = false;
                    }
                }
            }
        }

        /**
         * The constructor of the helper built here does the registering; the local variable is not
         * used again.
         */
        public void attachTo(Activity activity) {
            SoftKeyboardHelper softHideKeyBoardUtil2 = new SoftKeyboardHelper(activity);

        }
    }

    /**
     * Clearing focus first means the caret is gone and the edit view no longer holds input when
     * the keyboard is dismissed through its window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputEdit.clearFocus();
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Finds every view, attaches the click and text listeners and builds both the emoji grid and
     * the message list. It must run before initFromIntent, which writes into titleText and
     * rightButton.
     */
    private void initViews() {
        nameText = (TextView) findViewById(R.id.chat_msg_style_txt_name_left);
        rootLayout = (RelativeLayout) findViewById(R.id.chat_msg_root);
        inputEdit = (myEditText) findViewById(R.id.chat_msg_edt_input);
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        sendButton = (Button) findViewById(R.id.chat_msg_btn_send);
        sendButton.setOnClickListener(new ClickHandler());
        attachPanel = (LinearLayout) findViewById(R.id.chat_msg_layout2);
        inputContainer = (RelativeLayout) findViewById(R.id.chat_msg_relative2);
        attachOptions = (LinearLayout) findViewById(R.id.chat_msg_layout2_attach);
        emojiPanel = (RelativeLayout) findViewById(R.id.chat_msg_layout2_emoji);
        emojiList = (RecyclerView) findViewById(R.id.chat_msg_layout2_emoji_recycler);
        emojiItems = new ArrayList<>();
        emojiPaths = new HashMap<>();
        // A missing or empty emoji folder leaves emojiItems and emojiPaths empty, so the grid
        // shows nothing and no token gets an image.
        List<String> emojiFiles = listFilePaths(APPAplication.emojiFolder);
        if (emojiFiles != null && !emojiFiles.isEmpty()) {
            for (String string : emojiFiles) {
                // The key is the text between the last "/" and the last ".": a file
                // "/a/emoji/smile.png" becomes the pair ("/a/emoji/smile.png", "[smile]") and the
                // map entry smile to that path.
                emojiItems.add(new NamePair(string, "[" + string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf(".")) + "]"));
                emojiPaths.put(string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf(".")), string);
            }
        }
        mediaIcons = new HashMap<>();
        List<String> bubbleFiles = listFilePaths(APPAplication.bubbleFolder);
        // Only a null result is skipped here; an empty folder simply leaves mediaIcons empty, so
        // call rows show plain text.
        if (bubbleFiles != null) {
            for (String string : bubbleFiles) {
                mediaIcons.put(string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf(".")), string);
            }
        }
        EmojiAdapter emojiAdapter = new EmojiAdapter();
        // The emoji grid has 8 columns and scrolls vertically.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.VERTICAL);
        emojiList.setLayoutManager(gridLayoutManager);
        emojiList.setAdapter(emojiAdapter);
        emojiList = (RecyclerView) findViewById(R.id.chat_msg_layout2_emoji_recycler);
        inputBar = (RelativeLayout) findViewById(R.id.chat_msg_relative);
        attachButton = (ImageView) findViewById(R.id.chat_msg_img_attach);
        attachButton.setOnClickListener(new ClickHandler());
        emojiButton = (ImageView) findViewById(R.id.chat_msg_img_emoji);
        emojiButton.setOnClickListener(new ClickHandler());
        photoLayout = (LinearLayout) findViewById(R.id.chat_msg_layout_photo);
        photoLayout.setOnClickListener(new ClickHandler());
        pictureLayout = (LinearLayout) findViewById(R.id.chat_msg_layout_picture);
        pictureLayout.setOnClickListener(new ClickHandler());
        voiceLayout = (LinearLayout) findViewById(R.id.chat_msg_layout_voice);
        voiceLayout.setOnClickListener(new ClickHandler());
        videoLayout = (LinearLayout) findViewById(R.id.chat_msg_layout_video);
        videoLayout.setOnClickListener(new ClickHandler());
        headImage = (ImageView) findViewById(R.id.chat_msg_actionbar_img_headimg);
        headLayout = (LinearLayout) findViewById(R.id.chat_msg_actionbar_layout_headimg);
        headLayout.setOnClickListener(new ClickHandler());
        rightButton = (ImageView) findViewById(R.id.chat_msg_actionbar_img_right);
        rightButton.setOnClickListener(new ClickHandler());
        titleText = (TextView) findViewById(R.id.chat_msg_actionbar_txt_title);
        titleText.setText(otherName);
        msgList = (RecyclerView) findViewById(R.id.chat_msg_list_msgs);
        msgLayoutManager = new LinearLayoutManager(this);
        msgList.setLayoutManager(msgLayoutManager);
        msgAdapter = new MsgAdapter(messages, this);
        msgList.setAdapter(msgAdapter);
        // scroll2Bottom starts true, so ScrollToBottomListener is attached to the list's layout
        // passes; the other branch jumps directly to the last item.
        if (scroll2Bottom) {
            msgList.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToBottomListener(this));
        } else {
            msgList.getLayoutManager().scrollToPosition(msgAdapter.getItemCount() - 1);
        }
        // 60dp is the collapsed input bar height; every path that closes the panel resets to this
        // same value.
        inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());//此处单位是dp
        attachPanel.setVisibility(View.GONE);
        attachOptions.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Listens for chatMsgAction while the activity lives; onDestroy unregisters it.
     */
    private void registerMsgReceiver() {
        receiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(APPAplication.chatMsgAction);
        registerReceiver(receiver, filter);
    }
    /**
     * Rebuilds messages and the three picture lists from chat_msg, inserting a time row before any
     * message that follows a gap of more than five minutes, and maps each row's type and sender to
     * the kind that selects the row's layout in MsgAdapter.
     */
    private void loadMessages() {
        messages.clear();
        norUrls.clear();
        showPaths.clear();
        picEntities.clear();
        final SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor c;
        // Group chats read every row addressed to the group; one-to-one chats read rows in both
        // directions between the current user and the peer. Neither query has ORDER BY, so the
        // list follows the order SQLite returns the rows in.
        if (isGroup)
            c = db.rawQuery("select * from chat_msg where key_phone=? and isgroup=? and to_phone=?", new String[]{APPAplication.pendingUserId, "1", otherId});
        else
            c = db.rawQuery("select * from chat_msg where key_phone=? and isgroup=? and ((from_phone=? and to_phone=?) or (from_phone=? and to_phone=?) ) ",
                    new String[]{APPAplication.pendingUserId, "0", otherId, APPAplication.userId, APPAplication.userId, otherId});
        // Starts at 0 so the very first message always gets a time row ahead of it.
        Long lastTime = 0L;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                MsgInfo msgInfo;
                String from_username = c.getString(c.getColumnIndex("from_username"));
                String to_username = c.getString(c.getColumnIndex("to_username"));
                String message = c.getString(c.getColumnIndex("message"));
                String formPhone = c.getString(c.getColumnIndex("from_phone"));
                Integer type = c.getInt(c.getColumnIndex("type"));
                Integer groupFlag = c.getInt(c.getColumnIndex("isgroup"));
                Integer isRead_ot = c.getInt(c.getColumnIndex("isread_ot"));
                Integer isread_my = c.getInt(c.getColumnIndex("isread_my"));
                Long timeStamp = c.getLong(c.getColumnIndex("createtime"));
                Integer item = c.getInt(c.getColumnIndex("item"));//消息状态标识，0消息，2开始通话，3开始语音
                // Looks up the sender's head image path per row; a sender missing from all_users
                // keeps "", which later resolves to the default logo.
                Cursor cursor2 = db.rawQuery("select * from all_users where user_id =? ", new String[]{formPhone});
                String headImg = "";
                if (cursor2.moveToNext()) {
                    headImg = cursor2.getString(cursor2.getColumnIndex("headimg"));
                }
                cursor2.close();
                Long time = timeStamp - lastTime;
                // 300000ms is five minutes. Example: messages at 10:00:00 and 10:04:00 are
                // 240000ms apart, so no separator; a third at 10:10:00 is 360000ms after the
                // second, so a "MM/dd kk:mm" row is inserted before it. A negative gap never
                // inserts one.
                if (time > 300000) {
                    msgInfo = new MsgInfo((String) DateFormat.format("MM/dd kk:mm", timeStamp), 1);
                    msgInfo.setStatus(1);
                    messages.add(msgInfo);
                }
                // Kinds used by MsgAdapter: 0 incoming text, 1 own text, 3 incoming picture, 4 own
                // picture, 5 incoming call, 6 own call. Type 0 is text, 1 picture, 7, 8 and 9
                // calls; any other type goes through the two-argument constructor.
                if (isGroup) {
                    //群聊的读取方式
                    if (formPhone.equals(APPAplication.userId)) {
                        if (type == 0) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 1, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type == 1) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 4, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type != 7 && type != 8 && type != 9) {
                            msgInfo = new MsgInfo(message, 1);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else {
                            msgInfo = new MsgInfo(message, from_username, headImg, 6, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        }
                    } else {
                        if (type == 0) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 0, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type == 1) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 3, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type != 7 && type != 8 && type != 9) {
                            msgInfo = new MsgInfo(message, 1);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else {
                            msgInfo = new MsgInfo(message, from_username, headImg, 5, true);
                            msgInfo.setMuted(isRead_ot != 0);
                        }
                    }
                } else {
                    if (formPhone.equals(APPAplication.userId)) {
                        if (type == 0) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 1, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type == 1) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 4, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type != 7 && type != 8 && type != 9) {
                            msgInfo = new MsgInfo(message, 1);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else {
                            msgInfo = new MsgInfo(message, from_username, headImg, 6, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        }
                    } else {
                        if (type == 0) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 0, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type == 1) {
                            msgInfo = new MsgInfo(message, from_username, headImg, 3, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else if (type != 7 && type != 8 && type != 9) {
                            msgInfo = new MsgInfo(message, 1);
                            msgInfo.setMuted(isRead_ot != 0);
                        } else {
                            msgInfo = new MsgInfo(message, from_username, headImg, 5, false);
                            msgInfo.setMuted(isRead_ot != 0);
                        }
                    }
                }
                // The status set here becomes the adapter's view type: item 0 is a normal message,
                // 2 a video call and 3 a voice call, while time rows keep status 1.
                msgInfo.setTimestamp(timeStamp);
                msgInfo.setStatus(item);
                // Keeps the sender's id on the row so tapping the left head image can open that
                // member's page.
                msgInfo.setRemark(formPhone);
                messages.add(msgInfo);
                // Picture messages hold JSON with "zip" and "nor" URLs; local copies live under
                // thumbnailPath/otherId/zip and /nor, named by the last path segment of each URL.
                if (type == 1) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(message);
                        String zip = object.getString("zip");
                        String nor = object.getString("nor");
                        String name = zip.substring(zip.lastIndexOf("/") + 1);
                        String n = nor.substring(nor.lastIndexOf("/") + 1);
                        Log.e("momo", "Chat_msg: getMsgs: name: " + name + ", zip: " + zip);
                        ChatPicEntity entity = new ChatPicEntity(object.getString("zip"), object.getString("nor"),
                                APPAplication.thumbnailPath + "/" + otherId + "/zip", APPAplication.thumbnailPath + "/" + otherId + "/nor", name);
                        File nFile = new File(entity.getLoc_nor() + "/" + n);
                        Log.e("momo", "Chat_msg: getMsgs: chatPicEntity.getLoc_nor()+namen: " + entity.getLoc_nor() + "/" + n);
                        norUrls.add(nor);
                        // The preview prefers the full-size local copy when present and otherwise
                        // points at the zip copy's path, whether or not that file exists yet.
                        if (nFile.exists()) {
                            showPaths.add(entity.getLoc_nor() + "/" + n);
                        } else {
                            showPaths.add(entity.getLoc_zip() + "/" + name);
                        }
                        picEntities.add(entity);
                        if (nFile.exists()) {
                            Log.e("momo", "Chat_msg: getMsgs: mShowPaths：" + entity.getLoc_nor() + "/" + n);
                        } else {
                            Log.e("momo", "Chat_msg: getMsgs: mShowPaths：" + entity.getLoc_zip() + "/" + name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                c.moveToNext();
                // lastTime is updated after each row so the five-minute gap is always measured
                // against the previous stored message, not the previous separator.
                lastTime = timeStamp;
            }
        }
        c.close();
        DatabaseManager.getInstance().close();
    }

    /**
     * Reads the peer or group from the launching Intent and publishes it through APPAplication
     * fields along with inChat, then marks the conversation read and picks the member-list or dial
     * icon.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        otherName = intent.getStringExtra("otherName");
        otherId = intent.getStringExtra("otherID");
        isGroup = intent.getBooleanExtra("isgroup", false);
        titleText.setText(otherName);
        APPAplication.chatOtherName = otherName;
        APPAplication.chatOtherId = otherId;
        APPAplication.inChat = true;
        // Passes peer then self, so in one-to-one chats only the messages received from the peer
        // are marked.
        markRead(otherId, APPAplication.userId);
        if (isGroup)
            rightButton.setImageResource(R.mipmap.icon_list);
        else
            rightButton.setImageResource(R.mipmap.chat_msg_dial);
    }

    /**
     * Opens the emoji grid under the input bar; the bar grows with the typed rows, e.g. inputRows
     * 1 gives 337dp and inputRows 3 gives 357dp.
     */
    private void showEmojiPanel() {
        Log.e("momo", "Chat_msg: showAttach: 显示attach");
        inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 327 + inputRows * 10, getResources().getDisplayMetrics());
        attachPanel.setVisibility(View.VISIBLE);
        attachOptions.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.VISIBLE);
        attachState = -1;
    }
    /**
     * Scrolls to the last message after asking for the keyboard so the newest line is not hidden
     * behind the input area.
     */
    private void showKeyboard() {
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
        msgList.scrollToPosition(messages.size() - 1);
    }
    /**
     * keyboardShown decides whether the panel buttons open a panel at once or first hide the
     * keyboard; pendingAttach and pendingEmoji carry that request until SoftKeyboardHelper sees
     * the keyboard close.
     */
    boolean keyboardShown = false, pendingAttach = false, pendingEmoji = false, scroll2Bottom = true;

    /**
     * True only when the focused view is an EditText or Button and the touch falls outside the
     * input bar's rectangle in the window; any other focus, including null, gives false.
     */
    public boolean isOutsideInputBar(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText || view instanceof Button)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            inputBar.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + inputBar.getHeight();
            int right = left + inputBar.getWidth();
            // The bounds are strict, so a touch exactly on the bar's edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Consumes the back key's up event while the panel is open, so Activity.onKeyUp never runs its
     * back handling and the screen only collapses the panel instead of closing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && attachPanel.getVisibility() == View.VISIBLE) {
                inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                attachPanel.setVisibility(View.GONE);
                attachState = 1;
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On a touch down outside the input bar while the edit box or a button has focus, hides the
     * keyboard and collapses an open panel, then still dispatches the touch normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideInputBar(v, ev) && v instanceof TextView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // The list is scrolled to its last item before the panel collapses, keeping the
                // newest message in view as the space under it changes.
                if (attachPanel.getVisibility() == View.VISIBLE) {
                    msgList.scrollToPosition(msgAdapter.getItemCount() - 1);
                    inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());//此处单位是dp
                    attachPanel.setVisibility(View.GONE);
                    attachState = 1;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Opens the attachment options under the input bar at a fixed 337dp and marks the panel open;
     * SoftKeyboardHelper calls it when an attach request was pending.
     */
    public void showAttachPanel() {
        Log.e("momo", "Chat_msg: showAttach: 显示attach");
        inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 337, getResources().getDisplayMetrics());
        attachPanel.setVisibility(View.VISIBLE);
        attachOptions.setVisibility(View.VISIBLE);
        emojiPanel.setVisibility(View.GONE);
        attachState = -1;
    }

    /**
     * One debounced handler shared by every clickable view in the screen, dispatching on the view
     * id.
     */
    class ClickHandler extends DebouncedClickListener {
        @Override
        protected void onDebouncedClick(View v) {
            Toast toast;
            switch (v.getId()) {
                case (R.id.chat_msg_btn_send):
                    String content = inputEdit.getText().toString();
                    // An empty box sends nothing and leaves the input area unchanged.
                    if (!"".equals(content)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("message", content);
                            json.put("fromusername", APPAplication.userName);
                            json.put("fromid", APPAplication.userId);
                            if (isGroup) {
                                json.put("toid", otherId);
                                // Group messages carry the circle name as recipient name, while
                                // one-to-one messages carry the peer's name.
                                json.put("tousername", APPAplication.circleName);
                                json.put("isgroup", 1);
                            } else {
                                json.put("toid", otherId);
                                json.put("tousername", otherName);
                                json.put("isgroup", 0);
                            }
                            json.put("type", 0);
                            json.put("isreadot", 0);
                            json.put("isreadmy", 0);
                            // createtime is the client clock in milliseconds; loadMessages
                            // compares these values for the five-minute separators.
                            json.put("createtime", new Date().getTime());
                            json.put("item", 0);
                            // incircle is the group id for group chats and the current circle id
                            // otherwise.
                            json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                            sendMessage(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The box is cleared even when building the JSON failed and nothing was
                        // sent.
                        inputEdit.setText("");
                        msgList.scrollToPosition(messages.size() - 1);
                        ViewGroup.LayoutParams layoutParams = inputContainer.getLayoutParams();
                        // Resets the input container height from inputRows, e.g. 1 row gives 60dp.
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 + inputRows * 10, getResources().getDisplayMetrics());
                    }

                    break;
                case (R.id.chat_msg_actionbar_img_right):
                    if (isGroup) {
                        Intent intent3 = new Intent(Chat_msg.this, Chat_msg_members.class);
                        startActivity(intent3);
                    } else {
                        SQLiteDatabase myDatabaes = DatabaseManager.getInstance().open();
                        // Dialling is allowed only when the groups row for the current circle has
                        // isshowphone 1; a missing row falls to the refusal toast.
                        Cursor c = myDatabaes.rawQuery("select isshowphone from groups where groupcode=?", new String[]{APPAplication.circleId});
                        if (c.moveToNext() && c.getInt(c.getColumnIndex("isshowphone")) == 1) {
                            // ACTION_DIAL only opens the dialler with the number filled in, so no
                            // call permission is checked on this path.
                            Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DatabaseUtil.getPhoneByUser(otherId, APPAplication.circleId)));
                            startActivity(phone);
                        } else {
                            toast = Toast.makeText(Chat_msg.this, "该圈未开放手机号拨打权限", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        c.close();
                        DatabaseManager.getInstance().close();

                    }
                    break;
                // Leaving through the header does the same work as the back key: sync with notify
                // off, clear inChat and broadcast to the main screen.
                case (R.id.chat_msg_actionbar_layout_headimg):
                    syncMessages(APPAplication.userId, otherId, false);
                    finish();
                    APPAplication.inChat = false;
                    Intent intent = new Intent(APPAplication.mainActivityAction);
                    sendBroadcast(intent);
                    break;
                // Always resets the emoji button icon and ends with emojiState 1, because after
                // this click the attachment options, not the emoji grid, are the active panel or
                // nothing is open.
                case (R.id.chat_msg_img_attach):
                    emojiButton.setImageResource(R.mipmap.chat_btn_expression);
                    msgList.scrollToPosition(msgAdapter.getItemCount() - 1);
                    // Panel closed: if the keyboard is up, the panel opens only after it hides,
                    // through pendingAttach; otherwise it opens at once at 337dp and attachState
                    // flips to -1.
                    if (attachState == 1) {
                        if (keyboardShown) {
                            pendingAttach = !pendingAttach;
                            hideKeyboard();
                        } else {
                            inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 337, getResources().getDisplayMetrics());
                            attachPanel.setVisibility(View.VISIBLE);
                            attachOptions.setVisibility(View.VISIBLE);
                            emojiPanel.setVisibility(View.GONE);
                            attachState *= -1;
                        }

                    } else if (emojiState != 1)
                    {
                        // Panel open on the emoji grid: swaps to the attachment options inside the
                        // same panel, keeping the current height and attachState.
                        attachPanel.setVisibility(View.VISIBLE);
                        attachOptions.setVisibility(View.VISIBLE);
                        emojiPanel.setVisibility(View.GONE);
                    } else {
                        // Panel already showing the options: a second press closes it back to the
                        // 60dp bar.
                        inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                        attachPanel.setVisibility(View.GONE);
                        attachOptions.setVisibility(View.GONE);
                        emojiPanel.setVisibility(View.GONE);
                        attachState *= -1;
                    }
                    emojiState = 1;
                    break;
                // Toggles between the emoji grid and the keyboard, reusing the open panel when
                // there is one, and deferring through pendingEmoji while the keyboard is still up.
                case (R.id.chat_msg_img_emoji):
                    msgList.scrollToPosition(msgAdapter.getItemCount() - 1);
                    // Re-applies the current selection start as a collapsed caret before the panel
                    // changes.
                    selectionStart = inputEdit.getSelectionStart();
                    inputEdit.setSelection(selectionStart);
                    // Panel closed: the icon becomes the keyboard symbol, and the grid opens at
                    // once or after the keyboard hides.
                    if (attachState == 1) {
                        emojiState = -1;
                        emojiButton.setImageResource(R.mipmap.chat_btn_keyboard);
                        if (keyboardShown) {
                            pendingEmoji = !pendingEmoji;
                            hideKeyboard();
                        } else {
                            inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 327 + inputRows * 10, getResources().getDisplayMetrics());
                            attachPanel.setVisibility(View.VISIBLE);
                            attachOptions.setVisibility(View.GONE);
                            emojiPanel.setVisibility(View.VISIBLE);
                            attachState *= -1;
                        }
                    } else {
                        // Panel open with the keyboard up: the grid becomes pending and appears
                        // once SoftKeyboardHelper sees the keyboard close.
                        if (keyboardShown) {
                            emojiState = -1;
                            emojiButton.setImageResource(R.mipmap.chat_btn_keyboard);
                            pendingEmoji = !pendingEmoji;
                            hideKeyboard();
                        } else {
                            // Panel open on the attachment options: swap to the emoji grid without
                            // resizing.
                            if (emojiState == 1) {
                                emojiButton.setImageResource(R.mipmap.chat_btn_keyboard);
                                attachOptions.setVisibility(View.GONE);
                                emojiPanel.setVisibility(View.VISIBLE);
                                emojiState = -1;
                            } else {
                                // Panel already on the emoji grid: pressing again brings back the
                                // keyboard and the emoji icon, and drops any pending emoji
                                // request.
                                pendingEmoji = false;
                                emojiButton.setImageResource(R.mipmap.chat_btn_expression);
                                emojiState = -1;
                                showKeyboard();
                            }

                        }
                    }
                    break;
                case (R.id.chat_msg_layout_photo):
                    if (ImageUtil.getStorageDir() != null) {
                        // Only creates the target file; the camera result is handled in
                        // onActivityResult under requestCode 1.
                        photoFile = ImageUtil.createPhotoFile(Chat_msg.this);
                    } else {
                        toast = Toast.makeText(Chat_msg.this, "内存不可用", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case (R.id.chat_msg_layout_picture):
                    Intent intent1 = new Intent(Chat_msg.this, SelectPhotoActivity.class);
                    // 273 is both the request code and the result code SelectPhotoActivity must
                    // return for its list to be read.
                    startActivityForResult(intent1, 273);
                    break;
                // Nothing happens at all on API levels below Lollipop.
                case (R.id.chat_msg_layout_voice):
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        int check = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.RECORD_AUDIO);
                        // The permission request is asynchronous, so when it is asked for here the
                        // recheck below still fails and the call is started from
                        // onRequestPermissionsResult instead.
                        if (check != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Chat_msg.this, audioPermissions, voiceRequestCode);
                        }
                        check = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.RECORD_AUDIO);
                        if (check == PackageManager.PERMISSION_GRANTED) {
                            // The global flags block starting a second call while either kind is
                            // in progress; the flag is raised before the invitation is sent.
                            if (!APPAplication.voiceCalling && !APPAplication.videoCalling) {
                                JSONObject json = new JSONObject();
                                try {
                                    // A fresh random UUID is the message body of every call
                                    // invitation.
                                    json.put("message", UUID.randomUUID().toString());
                                    json.put("fromusername", APPAplication.userName);
                                    json.put("fromid", APPAplication.userId);
                                    if (isGroup) {
                                        // Group chats only get a toast; no invitation goes out and
                                        // no call flag is set.
                                        toast = Toast.makeText(Chat_msg.this, "暂不支持群通话", Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        json.put("toid", otherId);
                                        json.put("tousername", otherName);
                                        json.put("isgroup", 0);
                                        json.put("type", 2);
                                        json.put("isreadot", 0);
                                        json.put("isreadmy", 0);
                                        json.put("createtime", new Date().getTime());
                                        // item 3 marks a voice call; the video branch sends item 2
                                        // with the same type 2.
                                        json.put("item", 3);
                                        json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                                        APPAplication.voiceCalling = true;
                                        sendMessage(json.toString());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                // Asks for both camera and audio together whenever either is missing, and sends
                // only when both were already granted at the moment of the click.
                case (R.id.chat_msg_layout_video):
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        int hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Chat_msg.this, cameraPermissions, cameraRequestCode);
                        }
                        int hasAudioPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.RECORD_AUDIO);
                        if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Chat_msg.this, cameraPermissions, cameraRequestCode);
                        }
                        // Both results are the values read before any request, so a just-granted
                        // permission is picked up by onRequestPermissionsResult, not here.
                        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasAudioPermission == PackageManager.PERMISSION_GRANTED) {
                            if (!APPAplication.voiceCalling && !APPAplication.videoCalling) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("message", UUID.randomUUID().toString());
                                    json.put("fromusername", APPAplication.userName);
                                    json.put("fromid", APPAplication.userId);
                                    if (isGroup) {
                                        toast = Toast.makeText(Chat_msg.this, "暂不支持群通话", Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        json.put("toid", otherId);
                                        json.put("tousername", otherName);
                                        json.put("isgroup", 0);
                                        json.put("type", 2);
                                        json.put("isreadot", 0);
                                        json.put("isreadmy", 0);
                                        json.put("createtime", new Date().getTime());
                                        json.put("item", 2);
                                        json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                                        APPAplication.videoCalling = true;
                                        sendMessage(json.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Feeds emojiItems into the 8-column grid; a tap inserts the emoji's token at inputCursor and
     * re-renders every token in the box as an image.
     */
    class EmojiAdapter extends RecyclerView.Adapter<Chat_msg.EmojiAdapter.EmojiViewHolder> {

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.emoji_item_img);
            }
        }

        private class EmojiClickListener extends DebouncedClickListener {

            EmojiViewHolder emojiViewHolder;

            public EmojiClickListener(EmojiViewHolder emojiViewHolder) {
                this.emojiViewHolder = emojiViewHolder;
            }

            @Override
            protected void onDebouncedClick(View v) {
                // Uses the holder's current adapter position at click time, not the position from
                // the bind.
                final int selectedPosition = emojiViewHolder.getAdapterPosition();
                Bitmap emoji = BitmapFactory.decodeFile(emojiItems.get(selectedPosition).getFirst());
                ImageSpan span = new ImageSpan(Chat_msg.this, emoji);
                final String text = inputEdit.getText().toString();
                String tempText = text;
                // Reads the static inputCursor rather than the view's own selection, so that value
                // must already match the caret.
                int cursor = inputCursor;
                String part1 = tempText.substring(0, cursor);
                String part2 = tempText.substring(cursor);
                String emojiName = emojiItems.get(selectedPosition).getSecond();
                // Example: text "hi", inputCursor 1 and token "[smile]" give "h[smile]i".
                String finalText = part1 + emojiName + part2;
                SpannableString span1 = new SpannableString(finalText);
                // Matches the shortest run of non-space characters inside square brackets; group 1
                // is the key into emojiPaths. Tokens whose file does not decode keep showing as
                // plain text.
                Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
                Matcher matcher = pattern.matcher(finalText);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    Bitmap bitmap = BitmapFactory.decodeFile(emojiPaths.get(matcher.group(1)));
                    if (bitmap != null)
                        span1.setSpan(new ImageSpan(Chat_msg.this, bitmap), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // setText replaces all earlier spans, which is why the whole text is scanned above
                // rather than only the new token.
                inputEdit.setText(span1, TextView.BufferType.SPANNABLE);
                // Moves the insertion point past the token, e.g. 1 plus the 7 characters of
                // "[smile]" gives 8, so consecutive taps insert in order.
                inputCursor = cursor + emojiName.length();

            }
        }

        /**
         * Shows a "开发中" toast and returns false, leaving the long press unconsumed.
         */
        private class EmojiLongClickListener implements View.OnLongClickListener {

            EmojiViewHolder emojiViewHolder;

            public EmojiLongClickListener(EmojiViewHolder emojiViewHolder) {
                this.emojiViewHolder = emojiViewHolder;
            }

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(Chat_msg.this, "开发中", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        public Chat_msg.EmojiAdapter.EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EmojiViewHolder holder = new EmojiViewHolder(LayoutInflater.from(Chat_msg.this).inflate(R.layout.emoji_item, parent, false));
            return holder;
        }

        /**
         * New listeners are created on each bind and capture the holder, not the position, so
         * recycled holders still resolve the right item.
         */
        @Override
        public void onBindViewHolder(Chat_msg.EmojiAdapter.EmojiViewHolder holder, int position) {
            Chat_msg.EmojiAdapter.EmojiClickListener onClickListener = new Chat_msg.EmojiAdapter.EmojiClickListener(holder);
            Chat_msg.EmojiAdapter.EmojiLongClickListener longClickListener = new Chat_msg.EmojiAdapter.EmojiLongClickListener(holder);
            holder.image.setOnLongClickListener(longClickListener);
            holder.image.setOnClickListener(onClickListener);
            // Loads the emoji from its local file with Picasso, with an upload placeholder while
            // loading and a home icon on failure.
            com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(new File(emojiItems.get(position).getFirst()));
            creator.placeholder(R.mipmap.uploading_img);
            creator.error(R.mipmap.chat_icon_home);
            creator.into(holder.image);
        }

        @Override
        public int getItemCount() {
            return emojiItems.size();
        }
    }

    interface ItemLongClickListener {
    }

    interface ItemClickListener {
    }

    /**
     * Renders time rows and message rows from the shared messages list; the view type is each
     * row's status and the kind inside a message row picks the side and content.
     */
    public class MsgAdapter extends RecyclerView.Adapter<Chat_msg.MsgAdapter.BaseViewHolder> {
        Context context;
        private List<MsgInfo> items;
        private ItemClickListener itemClickListener = null;
        private ItemLongClickListener itemLongClickListener = null;

        public MsgAdapter(List<MsgInfo> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the status set in loadMessages: 1 for a time row, otherwise the stored item
         * value such as 0, 2 or 3.
         */
        @Override
        public int getItemViewType(int i) {
            return items.get(i).getStatus();
        }

        /**
         * Only type 1 gets the notification layout; every other type, including unexpected ones,
         * gets the message layout.
         */
        @Override
        public Chat_msg.MsgAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1)
                return new NotifyViewHolder(LayoutInflater.from(Chat_msg.this).inflate(R.layout.chat_msg_notify, parent, false));
            else return new MessageViewHolder(LayoutInflater.from(Chat_msg.this).inflate(R.layout.chat_msg_style, parent, false));
        }

        /**
         * Fills one row by view type and kind; text and call rows end in the shared head-image
         * load at the bottom, while picture rows load everything themselves and return early.
         */
        @Override
        public void onBindViewHolder(Chat_msg.MsgAdapter.BaseViewHolder holder, int position) {
            MessageViewHolder viewHolder;
            MessageViewHolder msgHolder;
            com.squareup.picasso.RequestCreator creator = null;
            ImageView target = null;
            // A null body is replaced by "" because new File(null) would throw; "" is a path that
            // does not exist, so the default logo is used.
            if (items.get(position).getBody() == null) {
                items.get(position).setBody("");
            }
            // Time rows only show the formatted time held as the row's name and skip all
            // listeners.
            if (getItemViewType(position) == 1) {
                NotifyViewHolder msgHolder1 = (NotifyViewHolder) holder;
                msgHolder1.itemView.setTag(position);
                msgHolder1.notifyText.setTag(position);
                MsgInfo itemInfo = items.get(position);
                String item = "" + itemInfo.getName();
                msgHolder1.notifyText.setText(item);
                return;
            } else if (getItemViewType(position) == 0) {
                msgHolder = (MessageViewHolder) holder;
                Chat_msg.MsgAdapter.ImageClickListener imageClickListener = new Chat_msg.MsgAdapter.ImageClickListener(msgHolder, position);
                Chat_msg.MsgAdapter.CopyLongClickListener copyLongClickListener = new Chat_msg.MsgAdapter.CopyLongClickListener(msgHolder, position);
                MsgInfo itemInfo = items.get(position);
                msgHolder.itemView.setTag(position);
                msgHolder.leftHead.setTag(position);
                msgHolder.rightHead.setTag(position);
                msgHolder.leftMsg.setTag(position);
                msgHolder.rightMsg.setTag(position);
                msgHolder.leftName.setTag(position);
                msgHolder.leftLayout.setTag(position);
                msgHolder.rightLayout.setTag(position);
                msgHolder.rightImage.setTag(R.id.imageid, itemInfo.getName());
                msgHolder.leftImage.setTag(R.id.imageid, itemInfo.getName());
                msgHolder.leftImage.setOnClickListener(imageClickListener);
                msgHolder.leftImage.setOnLongClickListener(copyLongClickListener);
                msgHolder.rightImage.setOnClickListener(imageClickListener);
                msgHolder.rightImage.setOnLongClickListener(copyLongClickListener);
                msgHolder.leftHead.setOnClickListener(imageClickListener);
                msgHolder.rightHead.setOnClickListener(imageClickListener);
                viewHolder = msgHolder;
                // Renders each "[name]" token in the text as its emoji image, the same way the
                // input box does.
                String item = itemInfo.getName();
                SpannableString span = new SpannableString(item);
                Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
                Matcher matcher = pattern.matcher(item);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    Bitmap bitmap = BitmapFactory.decodeFile(emojiPaths.get(matcher.group(1)));
                    if (bitmap != null)
                        span.setSpan(new ImageSpan(context, bitmap), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Incoming text: left side, sender name shown only when the row's read flag is
                // set.
                if (itemInfo.getKind() == 0) {
                    viewHolder.leftLayout.setVisibility(View.VISIBLE);
                    viewHolder.rightLayout.setVisibility(View.GONE);
                    viewHolder.leftMsg.setText(span, TextView.BufferType.SPANNABLE);
                    viewHolder.leftName.setText(itemInfo.getAvatar());
                    viewHolder.leftMsg.setVisibility(View.VISIBLE);
                    viewHolder.leftImage.setVisibility(View.GONE);
                    viewHolder.leftMsg.setOnLongClickListener(copyLongClickListener);
                    if (itemInfo.read)
                        viewHolder.leftName.setVisibility(View.VISIBLE);
                    else
                        viewHolder.leftName.setVisibility(View.GONE);
                    File file = new File(itemInfo.getBody());
                    if (file.exists()) {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    target = viewHolder.leftHead;
                } else if (itemInfo.getKind() == 1) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                    viewHolder.leftLayout.setVisibility(View.GONE);
                    viewHolder.rightMsg.setText(span, TextView.BufferType.SPANNABLE);
                    viewHolder.rightImage.setVisibility(View.GONE);
                    viewHolder.rightMsg.setVisibility(View.VISIBLE);
                    if (itemInfo.muted)
                        viewHolder.rightRead.setText("已读");
                    else
                        viewHolder.rightRead.setText("未读");
                    viewHolder.rightMsg.setOnLongClickListener(copyLongClickListener);
                    // Only hides the label; this branch has no path that makes it visible again.
                    if (itemInfo.read) {
                        viewHolder.rightRead.setVisibility(View.INVISIBLE);
                    }
                    File file;
                    if (itemInfo.getBody() != null && (file = new File(itemInfo.getBody())).exists() && file.isFile()) {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    target = viewHolder.rightHead;
                } else if (itemInfo.getKind() == 3) {
                    viewHolder.leftLayout.setVisibility(View.VISIBLE);
                    viewHolder.rightLayout.setVisibility(View.GONE);
                    viewHolder.leftMsg.setVisibility(View.GONE);
                    viewHolder.leftName.setText(itemInfo.getAvatar());
                    if (itemInfo.read)
                        viewHolder.leftName.setVisibility(View.VISIBLE);
                    else
                        viewHolder.leftName.setVisibility(View.GONE);
                    viewHolder.leftImage.setVisibility(View.VISIBLE);
                    File file = new File(itemInfo.getBody());
                    if (file.exists()) {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    creator.into(viewHolder.leftHead);
                    // The row's name must be the picture JSON with "zip" and "nor"; both local
                    // lookups use the zip URL's last segment as the file name.
                    JSONObject object = null;
                    try {
                        object = new JSONObject(itemInfo.getName());
                        String zip = object.getString("zip");
                        String n = zip.substring(zip.lastIndexOf("/") + 1);
                        Log.e("momo", "Chat_msg: getMsgs: name: " + n + ", zip: " + zip);
                        ChatPicEntity entity = new ChatPicEntity(object.getString("zip"), object.getString("nor"), APPAplication.thumbnailPath + "/" + otherId + "/zip", APPAplication.thumbnailPath + "/" + otherId + "/nor", n);
                        File zFile = new File(entity.getLoc_zip() + "/" + n);
                        File nFile = new File(entity.getLoc_nor() + "/" + n);
                        if (nFile.exists()) {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: nor图片存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(nFile);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.uploading_img);
                            creatorSent.into(viewHolder.leftImage);}
                        else if (zFile.exists()) {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: zip图片存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(zFile);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.uploading_img);
                            creatorSent.into(viewHolder.leftImage);
                        } else {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: 图片不存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(R.mipmap.uploading_img);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.uploading_img);
                            creatorSent.into(viewHolder.leftImage);
                            // Downloads the zip URL into the zip folder; MsgAdapterSuccessCallback
                            // gets the adapter, this position and the entity for what follows the
                            // download.
                            FileDownloader fileDownloader = new FileDownloader(Chat_msg.this);
                            fileDownloader.download(entity.getZip(), entity.getLoc_zip(), entity.getName(), new MsgAdapterSuccessCallback(this, position, entity));
                        }
                        // Returns so the shared head-image load at the end of the method does not
                        // run a second time.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (itemInfo.getKind() == 4) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                    viewHolder.leftLayout.setVisibility(View.GONE);
                    viewHolder.rightMsg.setVisibility(View.GONE);
                    viewHolder.rightImage.setVisibility(View.VISIBLE);
                    if (itemInfo.muted)
                        viewHolder.rightRead.setText("已读");
                    else
                        viewHolder.rightRead.setText("未读");
                    if (itemInfo.read)
                        viewHolder.rightRead.setVisibility(View.INVISIBLE);
                    else
                        viewHolder.rightRead.setVisibility(View.VISIBLE);
                    File file = new File(itemInfo.getBody());
                    if (file.exists()) {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    creator.into(viewHolder.rightHead);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(itemInfo.getName());
                        String zip = object.getString("zip");
                        String n = zip.substring(zip.lastIndexOf("/") + 1);
                        Log.e("momo", "Chat_msg: getMsgs: name: " + n + ", zip: " + zip);
                        ChatPicEntity entity = new ChatPicEntity(object.getString("zip"), object.getString("nor"), APPAplication.thumbnailPath + "/" + otherId + "/zip", APPAplication.thumbnailPath + "/" + otherId + "/nor", n);
                        File zFile = new File(entity.getLoc_zip() + "/" + n);
                        File nFile = new File(entity.getLoc_nor() + "/" + n);
                        if (nFile.exists()) {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: nor图片存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(nFile);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.uploading_img);
                            creatorSent.into(viewHolder.rightImage);
                        } else if (zFile.exists()) {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: zip图片存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(zFile);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.uploading_img);
                            creatorSent.into(viewHolder.rightImage);
                        } else {
                            Log.e("momo", "MsgAdapter: onBindViewHolder: 图片不存在,name:" + entity.getName());
                            com.squareup.picasso.RequestCreator creatorSent = com.squareup.picasso.Picasso.get().load(R.mipmap.uploading_img);
                            creatorSent.placeholder(R.mipmap.uploading_img);
                            creatorSent.resize(400, 400);
                            creatorSent.error(R.mipmap.chat_icon_home);
                            creatorSent.into(viewHolder.rightImage);
                            FileDownloader fileDownloader = new FileDownloader(Chat_msg.this);
                            fileDownloader.download(entity.getZip(), entity.getLoc_zip(), entity.getName(), new MsgAdapterSentPictureCallback(this, position, entity));
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else return;
            } else if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {
                // 视频通话与语音通话分别使用不同的图标
                String iconKey = getItemViewType(position) == 2 ? "vedio" : "audio";
                // Call rows: every bracketed token is drawn with the one icon chosen for the row's
                // type, whatever name it holds.
                viewHolder = (MessageViewHolder) holder;
                MsgInfo itemInfo = items.get(position);
                String item = itemInfo.getName();
                SpannableString span = new SpannableString(item);
                Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
                Matcher matcher = pattern.matcher(item);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // The icon comes from bubbleFolder through mediaIcons; if the key is missing
                    // or the file does not decode, the token stays as text.
                    Bitmap bitmap = BitmapFactory.decodeFile(mediaIcons.get(iconKey));
                    if (bitmap != null)
                        span.setSpan(new ImageSpan(context, bitmap), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Kind 5 is an incoming call on the left; kind 6 an own call on the right with the
                // read label.
                if (itemInfo.getKind() == 5) {
                    viewHolder.leftLayout.setVisibility(View.VISIBLE);
                    viewHolder.rightLayout.setVisibility(View.GONE);
                    viewHolder.leftMsg.setText(span, TextView.BufferType.SPANNABLE);
                    viewHolder.leftName.setText(itemInfo.getAvatar());
                    if (itemInfo.read)
                        viewHolder.leftName.setVisibility(View.VISIBLE);
                    else
                        viewHolder.leftName.setVisibility(View.GONE);
                    File file = new File(itemInfo.getBody());
                    if (!file.exists()) {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    target = viewHolder.leftHead;
                } else if (itemInfo.getKind() == 6) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                    viewHolder.leftLayout.setVisibility(View.GONE);
                    viewHolder.rightMsg.setText(span, TextView.BufferType.SPANNABLE);
                    if (itemInfo.muted)
                        viewHolder.rightRead.setText("已读");
                    else
                        viewHolder.rightRead.setText("未读");
                    if (itemInfo.read) {
                        viewHolder.rightRead.setVisibility(View.INVISIBLE);
                    }
                    File file = new File(itemInfo.getBody());
                    if (file.exists()) {
                        creator = com.squareup.picasso.Picasso.get().load(file);
                        creator.placeholder(R.mipmap.logo);
                    } else {
                        creator = com.squareup.picasso.Picasso.get().load(R.mipmap.logo);
                        creator.placeholder(R.mipmap.logo);
                    }
                    creator.resize(115, 115);
                    creator.error(R.mipmap.logo);
                    target = viewHolder.rightHead;
                } else return;
            } else return;

            // Runs only for kinds 0, 1, 5 and 6; every other path returned before reaching it, so
            // creator and target are set here.
            creator.into(target);
        }

        /**
         * Holds both sides of a message row; each bind shows one side and hides the other, so each
         * view must be set again on every bind.
         */
        class MessageViewHolder extends BaseViewHolder {
            LinearLayout leftLayout;
            RelativeLayout rightLayout;
            TextView leftMsg;
            TextView rightMsg;
            ImageView leftHead;
            ImageView rightHead;
            TextView leftName;
            ImageView leftImage, rightImage;
            TextView rightRead, leftRead;

            public MessageViewHolder(View itemView) {
                super(itemView);
                leftLayout = (LinearLayout) itemView.findViewById(R.id.chat_msg_style_linearlayout_left);
                rightLayout = (RelativeLayout) itemView.findViewById(R.id.chat_msg_style_linearlayout_right);
                leftMsg = (TextView) itemView.findViewById(R.id.chat_msg_style_txt_msg_left);
                rightMsg = (TextView) itemView.findViewById(R.id.chat_msg_style_txt_msg_right);
                leftHead = (ImageView) itemView.findViewById(R.id.chat_msg_style_img_headimg_left);
                rightHead = (ImageView) itemView.findViewById(R.id.chat_msg_style_img_headimg_right);
                leftName = (TextView) itemView.findViewById(R.id.chat_msg_style_txt_name_left);
                leftImage = (ImageView) itemView.findViewById(R.id.chat_msg_style_img_msg_left);
                rightImage = (ImageView) itemView.findViewById(R.id.chat_msg_style_img_msg_right);
                rightRead = (TextView) itemView.findViewById(R.id.chat_msg_style_isread_right);
                leftRead = (TextView) itemView.findViewById(R.id.chat_msg_style_isread_left);
                // Preloads the default circle logo file into the right head image; binds later
                // replace it.
                com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(new File(APPAplication.defaultCircleLogoUrl));
                creator.placeholder(R.mipmap.uploading_img);
                creator.error(R.mipmap.chat_icon_home);
                creator.into(rightHead);
            }
        }

        class NotifyViewHolder extends BaseViewHolder {

            TextView notifyText;

            public NotifyViewHolder(View itemView) {
                super(itemView);
                notifyText = (TextView) itemView.findViewById(R.id.chat_msg_notify);
            }
        }

        class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }

        }

        /**
         * Handles taps on picture bodies and head images; the position is fixed at bind time and
         * looked up again in messages, the same list as items.
         */
        private class ImageClickListener extends DebouncedClickListener {

            MessageViewHolder holder;
            int position;

            @Override
            protected void onDebouncedClick(View v) {
                // A picture tap opens PreviewActivity with all conversation pictures, both cache
                // folders and the index of the tapped one, requesting 8738.
                if (v.getId() == R.id.chat_msg_style_img_msg_left || v.getId() == R.id.chat_msg_style_img_msg_right) {
                    Intent intent = new Intent(Chat_msg.this, PreviewActivity.class);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(messages.get(position).getName());
                        String nor = object.getString("nor");
                        // Looks up the tapped picture by its full-size URL in the list built by
                        // loadMessages. The copies are reversed before they are handed to the
                        // preview, which reverses them back, so the index in cursor order is the
                        // one the preview needs.
                        int pos = norUrls.indexOf(nor);
                        // Copies are reversed, leaving the member lists in loadMessages order for
                        // later lookups.
                        ArrayList<String> cloneNorUrls = new ArrayList<String>(norUrls);
                        ArrayList<String> cloneShowPaths = new ArrayList<>(showPaths);
                        Collections.reverse(cloneNorUrls);
                        Collections.reverse(cloneShowPaths);
                        intent.putExtra("photos", cloneNorUrls);
                        intent.putExtra("showPath", cloneShowPaths);
                        // Folder paths match those used by loadMessages and onBindViewHolder,
                        // thumbnailPath/otherId/nor and /zip.
                        intent.putExtra("norPath", APPAplication.thumbnailPath + "/" + otherId + "/" + "nor");
                        intent.putExtra("zipPath", APPAplication.thumbnailPath + "/" + otherId + "/" + "zip");
                        intent.putExtra("position", pos);
                        intent.putExtra("is_chat", true);
                        Log.e("momo", "Chat_msg: onclick: img: pos " + pos);
                        startActivityForResult(intent, 8738);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (v.getId() == R.id.chat_msg_style_img_headimg_left) {
                    // Opens the sender's member page with the name, head image path and id stored
                    // on the row; the phone is looked up in the group for group chats and in the
                    // current circle otherwise.
                    Intent intent = new Intent(Chat_msg.this, Chat_msg_members_users.class);
                    intent.putExtra("username", items.get(position).getAvatar());
                    intent.putExtra("phone", DatabaseUtil.getPhoneByUser(items.get(position).getRemark(), isGroup ? otherId : APPAplication.circleId));
                    intent.putExtra("headimg", items.get(position).getBody());
                    intent.putExtra("otherID", items.get(position).getRemark());
                    startActivity(intent);
                } else if (v.getId() == R.id.chat_msg_style_img_headimg_right) {
                    // The right head image is always the current user, so it opens the own profile
                    // screen.
                    Intent intent2 = new Intent(Chat_msg.this, Infomation_person.class);
                    startActivity(intent2);
                }
            }

            public ImageClickListener(MessageViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }
        }
        /**
         * Long press on a message text opens the copy popup with that side's current text; long
         * presses on other views, such as picture bodies that share this listener, do nothing.
         */
        private class CopyLongClickListener implements View.OnLongClickListener {

            MessageViewHolder holder;
            int position;

            public CopyLongClickListener(MessageViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View v) {
                TextView text;
                // The single bar is a non-short-circuit OR; both id comparisons run, with the same
                // result as a normal OR.
                if (v.getId() == R.id.chat_msg_style_txt_msg_left | v.getId() == R.id.chat_msg_style_txt_msg_right) {
                    if (v.getId() == R.id.chat_msg_style_txt_msg_left)
                        text = holder.leftMsg;
                    else
                        text = holder.rightMsg;
                    String content = text.getText().toString();
                    showCopyPopup(content);
                    // Returns false in every case, leaving the long press unconsumed.
                    return false;
                }
                return false;
            }
        }

    }

    /**
     * Each new-message broadcast reloads the whole conversation from the database instead of
     * appending, so the list always matches the stored rows.
     */
    class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rows arriving while the chat is open are marked read before reloading, so the main
            // screen sees them as read.
            if (APPAplication.inChat)
                markRead(otherId, APPAplication.userId);
            loadMessages();
            msgAdapter.notifyDataSetChanged();
            msgList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Order matters: the layout must exist before SoftKeyboardHelper finds the content view, views
     * before initFromIntent writes into them, and otherId and isGroup before loadMessages queries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_msg);
        currentActivity = this;
        // Registers the layout listener; its callbacks touch inputBar and attachPanel, which
        // initViews assigns later in this same onCreate, before any layout pass.
        new SoftKeyboardHelper().attachTo(this);
        initViews();
        initFromIntent();
        // Fills the list the adapter already holds; no notify is needed because the list has not
        // been laid out yet.
        loadMessages();
        setupInputListener(inputEdit);
        registerMsgReceiver();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * The back key leaves the chat only when the panel is closed; with the panel open,
     * dispatchKeyEvent collapses it on the key's up event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && attachPanel.getVisibility() != View.VISIBLE) {
            sendBroadcast(new Intent(APPAplication.mainActivityAction));
            syncMessages(APPAplication.userId, otherId, false);
            APPAplication.inChat = false;
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Syncs with notification on every resume once a peer is known; otherId is null only if the
     * Intent lacked the extra.
     */
    @Override
    protected void onResume() {
        if (otherId != null) syncMessages(APPAplication.userId, otherId, true);
        super.onResume();
    }

    /**
     * Clears inChat so later broadcasts no longer mark messages read, and unregisters the receiver
     * from registerMsgReceiver.
     */
    @Override
    protected void onDestroy() {
        APPAplication.inChat = false;
        if (currentActivity == this) currentActivity = null;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Turns a picked image (2), a camera photo (1) or a multi-selection (273) into type 1 picture
     * messages uploaded through sendFileMessage; 3 passes the crop result to ImageUtil.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast toast;
        if (requestCode == 2) {
            // A null picked image only shows a toast; data is read for its URI only after this
            // check.
            if (ImageUtil.getPickedImage(data) != null) {
                Uri uri = data.getData();
                String path = ImageUtil.getImagePath(this, uri);
                JSONObject json = new JSONObject();
                try {
                    json.put("message", "图片");
                    json.put("fromusername", APPAplication.userName);
                    json.put("fromid", APPAplication.userId);
                    if (isGroup) {
                        json.put("toid", otherId);
                        json.put("tousername", APPAplication.circleName);
                        json.put("isgroup", 1);
                    } else {
                        json.put("toid", otherId);
                        json.put("tousername", otherName);
                        json.put("isgroup", 0);
                    }
                    json.put("type", 1);
                    json.put("createtime", new Date().getTime());
                    json.put("item", 0);
                    json.put("isreadot", 0);
                    json.put("isreadmy", 0);
                    json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendFileMessage(path, json);
            } else {
                toast = Toast.makeText(this, "没有选择图片", Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (requestCode == 1) {
            // Requires both the static photoFile from the photo button and RESULT_OK, so a
            // cancelled camera gives the toast.
            if (photoFile != null && resultCode == RESULT_OK) {
                String path = photoFile.getPath();
                JSONObject json = new JSONObject();
                try {
                    json.put("message", "图片");
                    json.put("fromusername", APPAplication.userName);
                    json.put("fromid", APPAplication.userId);
                    json.put("fromid", APPAplication.userId);
                    if (isGroup) {
                        json.put("toid", otherId);
                        json.put("tousername", APPAplication.circleName);
                        json.put("isgroup", 1);
                    } else {
                        json.put("toid", otherId);
                        json.put("tousername", otherName);
                        json.put("isgroup", 0);
                    }
                    json.put("type", 1);
                    json.put("createtime", new Date().getTime());
                    json.put("item", 0);
                    json.put("isreadot", 0);
                    json.put("isreadmy", 0);
                    json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("momo", "Chat_msg: picture: picture:" + path);
                sendFileMessage(path, json);
            } else {
                toast = Toast.makeText(this, "没有拍照", Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (requestCode == 3) {
            ImageUtil.handleCropResult(data);
        } else if (requestCode == 273 && resultCode == 273) {
            // Each selected path becomes its own message with its own createtime and upload, in
            // the order of the returned list.
            if (data != null) {
                selectedPhotos = data.getStringArrayListExtra("pikcedList");
                for (String photo : selectedPhotos) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("message", "图片");
                        json.put("fromusername", APPAplication.userName);
                        json.put("fromid", APPAplication.userId);
                        if (isGroup) {
                            json.put("toid", otherId);
                            json.put("tousername", APPAplication.circleName);
                            json.put("isgroup", 1);
                        } else {
                            json.put("toid", otherId);
                            json.put("tousername", otherName);
                            json.put("isgroup", 0);
                        }
                        json.put("type", 1);
                        json.put("createtime", new Date().getTime());
                        json.put("item", 0);
                        json.put("isreadot", 0);
                        json.put("isreadmy", 0);
                        json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendFileMessage(photo, json);
                }
            } else {
                toast = Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Completes the action a permission request interrupted: video call for cameraRequestCode,
     * voice call for voiceRequestCode, direct call for callRequestCode, each only if the
     * permissions are now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are rechecked here instead of reading grantResults, so either request
        // from the video button leads to the same test.
        if (requestCode == cameraRequestCode) {
            int hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.CAMERA);
            int hasAudioPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.RECORD_AUDIO);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasAudioPermission == PackageManager.PERMISSION_GRANTED) {
                JSONObject json = new JSONObject();
                try {
                    json.put("message", UUID.randomUUID().toString());
                    json.put("fromusername", APPAplication.userName);
                    json.put("fromid", APPAplication.userId);
                    if (isGroup) {
                        Toast.makeText(this, "暂不支持群通话", Toast.LENGTH_LONG).show();
                    } else {
                        json.put("toid", otherId);
                        json.put("tousername", otherName);
                        json.put("isgroup", 0);
                        json.put("type", 2);
                        json.put("isreadot", 0);
                        json.put("isreadmy", 0);
                        json.put("createtime", new Date().getTime());
                        json.put("item", 2);
                        json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                        // The call flags are checked after building the JSON; if a call is already
                        // running, nothing is sent.
                        if (!APPAplication.voiceCalling && !APPAplication.videoCalling) {
                            APPAplication.videoCalling = true;
                            sendMessage(json.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the voice branch shows a toast on refusal; a refused video request ends silently.
        if (requestCode == voiceRequestCode) {
            int hasAudioPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.RECORD_AUDIO);
            if (hasAudioPermission == PackageManager.PERMISSION_GRANTED) {
                JSONObject json = new JSONObject();
                try {
                    json.put("message", UUID.randomUUID().toString());
                    json.put("fromusername", APPAplication.userName);
                    json.put("fromid", APPAplication.userId);
                    if (isGroup) {
                        Toast.makeText(this, "暂不支持群通话", Toast.LENGTH_LONG).show();
                    } else {
                        json.put("toid", otherId);
                        json.put("tousername", otherName);
                        json.put("isgroup", 0);
                        json.put("type", 2);
                        json.put("isreadot", 0);
                        json.put("isreadmy", 0);
                        json.put("createtime", new Date().getTime());
                        json.put("item", 3);
                        json.put("incircle", isGroup ? otherId : APPAplication.circleId);
                        if (!APPAplication.voiceCalling && !APPAplication.videoCalling) {
                            APPAplication.voiceCalling = true;
                            sendMessage(json.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast toast = Toast.makeText(this, "未取得录音权限", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Uses ACTION_CALL, which places the call directly and needs CALL_PHONE, unlike the dial
        // button's ACTION_DIAL.
        if (requestCode == callRequestCode) {
            int hasCallPermission = android.support.v4.content.ContextCompat.checkSelfPermission(Chat_msg.this, Manifest.permission.CALL_PHONE);
            if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
                Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DatabaseUtil.getPhoneByUser(otherId, APPAplication.circleId)));
                startActivity(phone);
            } else {
                Toast toast = Toast.makeText(this, "未取得拨号权限", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
