/*
 * Shows the current circle's album as a three-column staggered grid, newest photo first, under a
 * header that shows one photo picked at random. loadPhotos rebuilds five parallel lists from the
 * local myAlbum table, and PhotoAdapter reads them back to front, so display position p after the
 * header maps to list index size - p. Long-pressing a photo starts a selection mode kept in
 * isSelecting and selectedPaths. MsgReceiver applies broadcast inserts and header refreshes to the
 * same lists while the fragment is visible and not paused. Picked photos go out through
 * FileDownloader.upload, and uploadPhoto posts a photo's metadata once its URLs are known.
 */
package family.momo.com.family.photomap;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.PreviewActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class PhotoFragment extends Fragment {
    private final String rootDir = "/storage/emulated/0/family/";
    String photoDir;
    String albumDir;
    String zipDir;
    /**
     * Compressed-copy paths, one per row; index i here matches index i in normalPaths, showPaths,
     * commentCounts and redDotFlags.
     */
    ArrayList<String> zipPaths;
    /**
     * Normal-photo paths the user has ticked in selection mode. It is recreated on each long press
     * that starts selection, and a path is added only when it is not already present.
     */
    ArrayList<String> selectedPaths;
    ArrayList<String> pickedPaths;
    List<String> extraPaths;
    /**
     * Static, and replaced by a new adapter on every setupViews call. Code holding an older
     * reference keeps pointing at an adapter that is no longer attached.
     */
    public static PhotoAdapter adapter;
    /**
     * True between a long press and the exit-select handler. Cleared by the PhotoAdapter
     * constructor, so rebuilding the adapter also leaves selection mode.
     */
    public boolean isSelecting;
    private StaggeredGridLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    View rootView;
    RecyclerView recyclerView;
    /**
     * Set in onPause and cleared in onResume. MsgReceiver drops broadcasts while it is true, so
     * the lists can miss inserts made during that time.
     */
    boolean paused = false;
    int pickIndex = 0;
    ArrayList<Boolean> redDotFlags;
    ArrayList<Integer> commentCounts;
    private RelativeLayout backLayout;
    private LinearLayout deleteLayout;
    private LinearLayout downloadLayout;
    private RelativeLayout mainBar;
    private LinearLayout mainBarBottom;
    private TextView selectedCountText;
    private MsgReceiver receiver;
    private Random random;
    int pageCount;
    /**
     * Full-size photo paths in ascending upload_time order, so the last entry is the newest. The
     * list is replaced, not cleared, on each loadPhotos call.
     */
    ArrayList<String> normalPaths;
    ArrayList<String> showPaths;
    boolean resumed = true;
    private boolean pendingRefresh = false;
    boolean pageActive = false;
    boolean inFragment ;//这个必须默认是真
    /**
     * Index of the photo currently in the header, chosen by updateMainPhoto. It is reused by the
     * receiver's flush branch to swap in the local full-size file.
     */
    private int selectedIndex;

    /**
     * Folder paths are built from the album folder and the circle id, for example
     * <albumFolder>/<circleId>/photo and <albumFolder>/<circleId>/zip.
     */
    public PhotoFragment() {
        // The paths capture albumFolder and circleId when the fragment is constructed. A later
        // change to either does not move these folders.
        albumDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/";
        photoDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/photo";
        zipDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/zip";
        random = new Random();
        inFragment = true;
    }

    /**
     * Posts a SyncAlbumTask for this fragment to the UI thread, so it can be called from broadcast
     * or lifecycle code on any thread. It needs an attached activity.
     */
    public void reloadPhotos() {
        getActivity().runOnUiThread(new SyncAlbumTask(this));//更新界面
    }

    /**
     * Builds the multipart form for one photo record and hands it to HttpUtil.upload. upload_time
     * is the current epoch milliseconds, create_time is the datetime passed in, and latitude and
     * longitude are always sent as "0".
     */
    final void uploadPhoto( long datetime, final String netUrlPicture, final String netUrlPictureShow, final String filePath) {
        long uploadTime = new Date().getTime();
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("upload_time", uploadTime + ""));
        parts.add(new HttpUtil.FormPart("latitude", "0"));
        parts.add(new HttpUtil.FormPart("longitude", "0"));
        parts.add(new HttpUtil.FormPart("create_time", datetime + ""));
        parts.add(new HttpUtil.FormPart("file_url", netUrlPicture));
        parts.add(new HttpUtil.FormPart("thumbnail_url", netUrlPictureShow));
        parts.add(new HttpUtil.FormPart("is_album", "true"));
        // The circle id goes out as a one-element JSON array string, so circle id "7" is sent as
        // ["7"].
        parts.add(new HttpUtil.FormPart("circle_id", new JSONArray().put(APPAplication.circleId).toString()));//this is a json string
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getUploadPicturePath(), parts, new PictureUploadCallback(this, filePath, datetime, uploadTime,netUrlPicture, netUrlPictureShow));
    }

    /**
     * Hides the empty-album panel and shows the header before any upload finishes. It then starts
     * one file upload per picked path, each with its own UploadCallback that carries the path and
     * its timestamp.
     */
    private void importPhotos(ArrayList<String> photos) {
        getView().findViewById(R.id.rl_begin).setVisibility(View.GONE);
        adapter.setHeaderVisible(true);
        for (int i = 0; i < photos.size(); i++) {
            String localPath = photos.get(i);
            File file = new File(localPath);
            // A missing file is only logged and still uploaded. File.lastModified then yields 0,
            // so that photo's timestamp is 0.
            if (!file.exists()) {
                Log.e("last_change", "File not found");
            }
            Long datetime = file.lastModified();
            FileDownloader.upload(getContext(), file, new UploadCallback(this, datetime, localPath));

        }
    }

    /**
     * Tints the delete text and icon green while the confirmation is open. The three listeners
     * receive the dialog so they can react to confirm, decline or cancel.
     */
    final void showDeleteDialog() {
        final Dialog_self deleteDialog = new Dialog_self(getActivity());
        final TextView tv = (TextView) getActivity().findViewById(R.id.main_delete_text);
        final ImageView img = (ImageView) getActivity().findViewById(R.id.main_delete_icon);
        tv.setTextColor(getResources().getColor(R.color.mainactivity_pre));
        img.setImageResource(R.drawable.delete_green);

        deleteDialog.setMsg("您确定删除TA的照片吗？");
        deleteDialog.setOpListener("删除", new DeletePhotosClick(this, deleteDialog));
        deleteDialog.setNeListener(new ResetDeleteDialogClickListener(this,deleteDialog));
        deleteDialog.setOnCancelListener(new ResetDeleteDialogCancelListener(this,deleteDialog));
        deleteDialog.show();
    }
    /**
     * Mirrors showDeleteDialog for saving. The download text and icon turn green, and the dialog
     * is passed to each of its three listeners.
     */
    final void showDownloadDialog() {
        final Dialog_self downloadDialog= new Dialog_self(getActivity());
        final TextView tv = (TextView) getActivity().findViewById(R.id.main_download_text);
        final ImageView img = (ImageView) getActivity().findViewById(R.id.main_download_icon);
        tv.setTextColor(getResources().getColor(R.color.mainactivity_pre));
        img.setImageResource(R.drawable.download_green);

        downloadDialog.setMsg("您确定保存TA的照片吗？");
        downloadDialog.setOpListener("保存", new SaveDownloadClickListener(this, downloadDialog));
        downloadDialog.setNeListener(new ResetDownloadDialogClickListener(this,downloadDialog));
        downloadDialog.setOnCancelListener(new ResetDownloadDialogCancelListener(this,downloadDialog));
        downloadDialog.show();
    }
    /**
     * Returns the subset of write-storage and fine-location permissions not yet granted. An empty
     * list means both are held.
     */
    private List<String> missingPermissions() {
        List<String> missings = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missings.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return missings;
    }

    /**
     * Wipes the temp folder under the album folder and recreates temp and then temp/zip. The order
     * matters because mkdir makes no parents, so temp/zip fails unless temp exists first.
     */
    private void prepareTempDirs() {
        String imgPath = APPAplication.albumFolder + "/temp";
        String zipPath = APPAplication.albumFolder + "/temp/zip";
        File img = new File(imgPath);
        File zip = new File(zipPath);
        if (img.exists()) {
            //执行删除动作
            AlbumUtils.deleteRecursively(img);
            Log.d("目录删除", "删除成功");
            img.mkdir();
            zip.mkdir();
        } else {//创建目录
            img.mkdir();
            zip.mkdir();
            Log.d("目录创建", "创建成功");
        }
    }

    final void ensureDirs() {
        File dir = new File(albumDir);
        // The zip and photo folders are created only together with a missing album folder. mkdir
        // does not create parents, so albumFolder must already exist.
        if (!dir.exists()) {
            dir.mkdir();
            File file = new File(zipDir);
            file.mkdir();
            file = new File(photoDir);
            file.mkdir();
        }
    }

    /**
     * Registers for both the photo-fragment and album actions. The receiver is unregistered in
     * onDestroy.
     */
    private void registerReceiver2() {
        receiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(APPAplication.fragmentPhotoAction);
        intentFilter.addAction(APPAplication.albumAction);
        getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Asks the activity for every missing permission in one request with request code 0.
     */
    private void requestPermissions() {
        List<String> permissions = missingPermissions();
        if (permissions.size() > 0) {
            String[] p = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(getActivity(), p, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("momo", "PhotoFragment: onCreateView is used");
        View tempView = rootView;
        rootView = inflater.inflate(R.layout.activity_album, container, false);
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Points the title click at PhotoScrollTopClick, recreates the temp folders, and reloads every
     * album row of this circle from the database. When no rows exist it shows the empty panel with
     * the normal bars and hides the selection bars.
     */
    protected void loadPhotos() {
        MainActivity.titleText.setOnClickListener(new PhotoScrollTopClick(this));

        normalPaths = new ArrayList<>();
        zipPaths = new ArrayList<>();
        showPaths = new ArrayList<>();
        commentCounts = new ArrayList<>();
        redDotFlags = new ArrayList<>();
        prepareTempDirs();
        //读取数据库查看是否在已有条目
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery(
                "select * from myAlbum where circle_id =? and " +
                        "is_album =? order by upload_time", new String[]{APPAplication.circleId, "1"});
        // Each cursor row appends to all five lists, which keeps them the same length and
        // index-aligned. The adapter's reversed indexing depends on that alignment.
        while (cursor.moveToNext()) {
            normalPaths.add(cursor.getString(cursor.getColumnIndex("picture_nor")));
            zipPaths.add(cursor.getString(cursor.getColumnIndex("picture_zip")));
            showPaths.add(cursor.getString(cursor.getColumnIndex("show_path")));
            commentCounts.add(cursor.getInt(cursor.getColumnIndex("comment_num")));
            Integer red = cursor.getInt(cursor.getColumnIndex("is_check"));
            Log.d("momo","is check:" + red);
            // redDotFlags holds true for any nonzero is_check, so 0 becomes false and 1 or 2
            // become true.
            if (red.equals(0)) {
                redDotFlags.add(false);
            } else {
                redDotFlags.add(true);
            }
        }
        Log.d("initPhotos: 2", showPaths.size() + "");
        cursor.close();
        // The database is opened and closed within this method, so no cursor or connection
        // outlives it.
        DatabaseManager.getInstance().close();

        if (normalPaths.size() == 0) {
            getView().findViewById(R.id.rl_begin).setVisibility(View.VISIBLE);
            MainActivity.actionbarLayout.setVisibility(View.VISIBLE);
            MainActivity.bottomLayout.setVisibility(View.VISIBLE);
            mainBar = (RelativeLayout) getActivity().findViewById(R.id.main_bar);
            mainBarBottom = (LinearLayout) getActivity().findViewById(R.id.main_bar_bottom);
            mainBar.setVisibility(View.GONE);
            mainBarBottom.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.rl_begin).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the selection-mode bar buttons, builds a new PhotoAdapter with a freshly inflated
     * header on a three-span vertical staggered grid, and wires the add-photo button. Because the
     * constructor runs again, calling this also resets isSelecting.
     */
    public void setupViews() {
        backLayout = (RelativeLayout) getActivity().findViewById(R.id.main_back);
        backLayout.setOnClickListener(new ExitSelectModeClick(this));
        selectedCountText = (TextView) getActivity().findViewById(R.id.num_selected);
        deleteLayout = (LinearLayout) getActivity().findViewById(R.id.main_delete);
        downloadLayout = (LinearLayout) getActivity().findViewById(R.id.main_download);
        deleteLayout.setOnClickListener(new RefreshClick(this));
        downloadLayout.setOnClickListener(new SyncClick(this));

        adapter = new PhotoAdapter();
        recyclerView = (RecyclerView) getView().findViewById(R.id.id_album_recyclerView);
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.photo_header, null);

        adapter.setHeaderView(header);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ImageView addPhoto = (ImageView) getView().findViewById(R.id.fab);
        addPhoto.setOnClickListener(new SelectPhotoClick(this));
    }

    /**
     * Attaches a RefreshListener for this fragment to the activity's refresh layout.
     */
    public void setupRefresh() {
        refreshLayout = (RefreshLayout) getActivity().findViewById(R.id.rl_modulename_refresh);
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    protected void updateMainPhoto() {
        if(normalPaths.size() > 0) {
            selectedIndex =  (int)(Math.random() * normalPaths.size());
            String mainPhotoPath = showPaths.get(selectedIndex);
            adapter.loadThumbnail(mainPhotoPath);
            adapter.setHeaderVisible(true);
            //把这个原始图下载好
            String norPhotoPath = photoDir + "/" + AlbumUtils.getFileName(showPaths.get(selectedIndex));
            File file = new File(norPhotoPath);
            if(!file.exists()) {
                Log.d("momo", "get main photo");
                AlbumUtils.savePhoto(getContext(), normalPaths.get(selectedIndex), photoDir, false, false, true);
            }
        } else {
            adapter.setHeaderVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("momo", "PhotoFragment: onActivityCreated is used");
        super.onActivityCreated(savedInstanceState);
        if (missingPermissions().size() != 0) {
            requestPermissions();
        }
        registerReceiver2();
        setupViews();
        //目录都初始化好了
        ensureDirs();
        loadPhotos();
        adapter.notifyDataSetChanged();
        setupRefresh();
        pageActive = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("momo", "PhotoFragment: onActivityResult is used");
        // Request code 273 returns the picked list under the key "pikcedList" and starts uploading
        // it; a null result means nothing was picked.
        if (requestCode == 273) {
            if (data != null) {
                pickedPaths = data.getStringArrayListExtra("pikcedList");
                pickIndex = 0;
                importPhotos(pickedPaths);
            }
        } else if (requestCode == 272) {
            loadPhotos();
            setupViews();
            updateMainPhoto();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops broadcast handling and resume reloads. Showing again picks a new header
        // photo and queues a full sync.
        if (hidden) {
            inFragment = false ;
            pageActive = false;
        } else {
            inFragment = true;
            pageActive = true;
            updateMainPhoto();
            reloadPhotos();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        Log.e("momo", "PhotoFragment: onDestroy is used");
        super.onDestroy();
        // Unregistering is wrapped so that a receiver never registered, or already gone, does not
        // crash teardown.
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("momo", "PhotoFragment: onSaveInstanceState is used");
    }

    @Override
    public void onPause() {
        Log.e("momo", "PhotoFragment: onPause is used");
        paused = true;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage entry is inspected, and the loop stops at its first granted
        // match.
        for (int i = 0; i < permissions.length; ++i) {
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                int r = grantResults[i];
                if (r == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloads only while the page is active, which means after onActivityCreated and while it
        // is not hidden.
        if (pageActive) {
            reloadPhotos();
        }
        paused = false;
        Log.e("momo", "PhotoFragment: onResume is used");
        super.onResume();
        resumed = true;
    }

    private class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("momo","onReceive: isInPhotoFragment: " + inFragment);
            if(!inFragment) {
                return;
            }
            if (!paused) {

                Log.e("momo", "MsgReceiver: onReceive: PhotoFragment 执行刷新");
                Boolean inserted = intent.getBooleanExtra("insert", false);
                Boolean changeMain = intent.getBooleanExtra("flush", false);
                if (inserted) {//插入成功
                    getView().findViewById(R.id.rl_begin).setVisibility(View.GONE);
                    // The new photo is appended at the newest index of every list. With the header
                    // at position 0 and reversed indexing, it appears at adapter position 1.
                    normalPaths.add(intent.getStringExtra("nor_path"));
                    zipPaths.add(intent.getStringExtra("zip_path"));
                    showPaths.add(intent.getStringExtra("showpath"));
                    // A comment count of 0 with flag true makes onBindViewHolder hide the comment
                    // icon for the new photo.
                    commentCounts.add(0);
                    redDotFlags.add(true);
                    adapter.notifyItemInserted(1);
                } else if (changeMain) {
                    // Replaces the header photo's show path with its local full-size file name
                    // under photoDir. This relies on updateMainPhoto having set selectedIndex
                    // against the current lists.
                    String mainPhotoPath = photoDir + "/" + AlbumUtils.getFileName(showPaths.get(selectedIndex));
                    showPaths.set(selectedIndex, mainPhotoPath);
                    adapter.loadThumbnail(mainPhotoPath);
                } else {
                    reloadPhotos();
                }
            } else {
                Log.e("momo", "MsgReceiver: onReceive:PhotoFragment 界面pause，未更新");
            }
        }
    }

    /**
     * Lays out an optional header at position 0, then one square cell per photo with the newest
     * first. Display position p maps to list index size - p. For example, with 4 photos position 1
     * is index 3 and position 4 is index 0.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
        private int TYPE_ITEM = 1000;
        private int TYPE_HEADER = 1001;
        private int TYPE_FOOTER = 1002;
        private View headerView;
        private View footerView;
        /**
         * Cell width is a third of the display width, for example 1080 / 3 = 360. Cells also use
         * it as their height, so they are square.
         */
        private int itemWidth = ((WindowManager) PhotoFragment.this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() / 3;

        public PhotoAdapter() {
            PhotoFragment.this.isSelecting = false ;
        }

        /**
         * Loads the given local file into the header's main image with Glide, showing the loading
         * image both while loading and on error.
         */
        private void loadThumbnail(String path) {
            ImageView imageView = (ImageView) headerView.findViewById(R.id.photo_main);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.loading) //设置加载图片
                    .error(R.mipmap.loading);
            RequestBuilder<Drawable> requestBuilder = Glide.with(PhotoFragment.this.getContext()).load(new File(path));
            requestBuilder.apply(requestOptions);
            requestBuilder.into(imageView);
        }

        private void setHeaderVisible(boolean b) {
            headerView.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        private boolean hasHeader() {
            return headerView != null;
        }

        /**
         * Installs a span lookup only when the layout manager is a GridLayoutManager. With the
         * staggered manager used here it does nothing, and full-width rows are set in
         * onViewAttachedToWindow instead.
         */
        private void setupSpanLookup() {
            if (recyclerView == null) {
                return;
            }
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(this, layoutManager));
            }
        }

        @Override
        public int getItemCount() {
            int t = 0;
            t = (normalPaths == null) ? 0 : normalPaths.size();
            t += (footerView == null) ? 0 : 1;
            return (hasHeader()) ? t + 1 : t;
        }

        final boolean isHeader(int position) {
            return hasHeader() && position == 0;
        }

        final boolean isFooter(int position) {
            return hasFooter() && position == getItemCount() - 1;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            try {
                if (PhotoFragment.this.recyclerView == null && PhotoFragment.this.recyclerView != recyclerView) {
                    PhotoFragment.this.recyclerView = recyclerView;

                }
                setupSpanLookup();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footerView);
            }
            if (viewType == TYPE_HEADER) {
                return new ViewHolder(headerView);
            }

            ViewHolder holder = new ViewHolder(LayoutInflater
                    .from(PhotoFragment.this.getContext()).inflate(R.layout.content_photo_item, viewGroup, false));
            return holder;
        }

        @Override
        public int getItemViewType(int position) {

            if (isHeader(position)) {
                return TYPE_HEADER;
            }

            if (isFooter(position)) {
                return TYPE_FOOTER;
            }

            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) {
                ItemClickListener listener = new ItemClickListener(holder);
                headerView.setOnClickListener(listener);
                if (PhotoFragment.this.isSelecting) {
                    headerView.setAlpha(0.6f);
                } else {
                    headerView.setAlpha(1.0f);
                }
                return;
            }
            position = hasHeader() ? position - 1 : position;
            ItemClickListener listener = new ItemClickListener(holder);
            holder.mainImage.setOnClickListener(listener);
            holder.mainImage.setOnLongClickListener(listener);
            ViewGroup.LayoutParams params = holder.mainImage.getLayoutParams();
            params.height = itemWidth;
            holder.mainImage.setLayoutParams(params);
            new RequestOptions()
                    .placeholder(R.mipmap.loading) //设置加载图片
                    .error(R.mipmap.loading)
                    .centerCrop()
                    .override(400, 400);
            // Photo cells are filled only when zipPaths has entries. The show-path file is loaded
            // with Picasso at 400 by 400, centre-cropped, and the uploading image stands in until
            // the file exists on disk.
            if (PhotoFragment.this.zipPaths.size() > 0) {

                Log.d("check_cache", "loading");
                Log.d("momomo", "comment size:" + commentCounts.size());
                Log.d("momomo", "zip size:" + zipPaths.size());
                File file = new File(showPaths.get(showPaths.size() - position - 1));
                RequestCreator requestCreator;
                if (file.exists()) {
                    requestCreator = Picasso.get().load(file);
                } else {
                    requestCreator = Picasso.get().load(R.mipmap.uploading_img);
                }
                requestCreator.resize(400, 400);
                requestCreator.centerCrop();
                requestCreator.into(holder.mainImage);

                // In selection mode every bind refreshes the selected count, shows the tick badge,
                // hides the comment icon, and dims unselected photos to 0.6.
                if (PhotoFragment.this.isSelecting) {
                    selectedCountText.setText("已选择（" + selectedPaths.size() + "）");
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.commentView.setVisibility(View.GONE);
                    if (selectedPaths.contains(
                            PhotoFragment.this.normalPaths.get(
                                    PhotoFragment.this.normalPaths.size() - position - 1))) {
                        holder.selectView.setImageResource(R.drawable.fra_selected);
                        holder.mainImage.setAlpha(1.0f);
                    } else {
                        holder.selectView.setImageResource(R.drawable.photo_fra_not_slect);
                        holder.mainImage.setAlpha(0.6f);
                    }
                } else {//没有选择图片时
                    Log.d("momomo", "onBindViewHolder: 没有选择图片");
                    // The comment icon is hidden only when a photo has 0 comments and its flag is
                    // true. Otherwise it shows, with the red dot visible exactly when the flag is
                    // false. For example, 3 comments with flag true shows the icon without a dot,
                    // and 0 comments with flag false shows the icon with a dot.
                    if (commentCounts.get(commentCounts.size() - position - 1).equals(0) &&
                            redDotFlags.get(redDotFlags.size() - position - 1)) {
                        //如果没有新的评论
                        holder.commentView.setVisibility(View.GONE);
                        Log.d("momomo", "onBindViewHolder: 没评论");
                    } else {//有评论
                        Log.d("momomo", "onBindViewHolder: 有评论");
                        holder.commentView.setVisibility(View.VISIBLE);
                        if (redDotFlags.get(redDotFlags.size() - position - 1)) {//没有新的评论
                            holder.redDotView.setVisibility(View.GONE);
                            Log.d("momomo", "onBindViewHolder: 没有红点");
                        } else {
                            holder.redDotView.setVisibility(View.VISIBLE);
                            Log.d("momomo", "onBindViewHolder: 有红点");
                        }

                    }

                    holder.selectView.setVisibility(View.GONE);
                    holder.mainImage.setAlpha(1.0f);
                    // Outside selection mode each bind also restores the normal action and bottom
                    // bars and hides the selection bars, which is how leaving selection mode
                    // resets them once the grid rebinds.
                    MainActivity.actionbarLayout.setVisibility(View.VISIBLE);
                    MainActivity.bottomLayout.setVisibility(View.VISIBLE);
                    mainBar = (RelativeLayout) getActivity().findViewById(R.id.main_bar);
                    mainBarBottom = (LinearLayout) getActivity().findViewById(R.id.main_bar_bottom);
                    mainBar.setVisibility(View.GONE);
                    mainBarBottom.setVisibility(View.GONE);
                }
            }
            Log.d("is_select:" + isSelecting, "onBindViewHolder: ");
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder viewHolder) {
            super.onViewAttachedToWindow(viewHolder);
            int position = viewHolder.getLayoutPosition();
            if (isHeader(position) || isFooter(position)) {
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                    layoutParams.setFullSpan(true);
                    getActivity().getWindow();
                    layoutParams.height = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.75);
                }
            }
        }

        public boolean hasFooter() {
            return footerView != null;
        }

        /**
         * Allows one header per adapter and throws on a second call. The header starts at full
         * width and a height of 608, and is announced as an insert at position 0.
         */
        public void setHeaderView(View view) {
            if (hasHeader()) {
                throw new IllegalStateException("hearview has already exists!");
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 608));
            this.headerView = view;
            setupSpanLookup();
            notifyItemInserted(0);
        }

        /**
         * One instance handles clicks and long presses for a single holder, and reads the holder's
         * current adapter position on each event so that it stays right after inserts.
         */
        private class ItemClickListener extends DebouncedClickListener implements View.OnLongClickListener {
            ViewHolder holder;

            public ItemClickListener(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            protected void onDebouncedClick(View v) {
                int position = holder.getAdapterPosition();
                Log.e("momo", "点击：" + position);
                // In selection mode the header click is ignored, and a photo click toggles that
                // photo's normal path in selectedPaths, updating the badge, alpha and count in
                // place without a rebind.
                if (PhotoFragment.this.isSelecting) {
                    if (position == 0) {
                        return;
                    }
                    position = position - 1;
                    if (selectedPaths.contains(
                            PhotoFragment.this.normalPaths.get(
                                    PhotoFragment.this.normalPaths.size() - position - 1))) {

                        selectedPaths.remove(
                                normalPaths.get(normalPaths.size() - position - 1));
                        holder.selectView.setImageResource(R.drawable.photo_fra_not_slect);
                        holder.mainImage.setAlpha(0.6f);
                    } else {
                        holder.selectView.setImageResource(R.drawable.fra_selected);
                        selectedPaths.add(PhotoFragment.this.normalPaths.get(
                                PhotoFragment.this.normalPaths.size() - position - 1));
                        Log.d("zhangsan", "test:" + position);

                        holder.mainImage.setAlpha(1.0f);
                    }
                    selectedCountText.setText("已选择（" + selectedPaths.size() + "）");

                } else {

                    // Outside selection mode a header click re-rolls the random header photo. A
                    // photo click opens the preview with all the lists and folders, passing the
                    // display position counted from the newest and not the list index.
                    if (position == 0) {
                        updateMainPhoto();
                        Log.e("momo", "点击了大图");
                        return;
                    }
                    position = hasHeader() ? position - 1 : position;
                    Intent it = new Intent(PhotoFragment.this.getContext(), PreviewActivity.class);
                    it.putExtra("photos", normalPaths);
                    it.putExtra("showPath", showPaths);
                    it.putExtra("norPath", photoDir);
                    it.putExtra("zipPath", zipDir);
                    it.putExtra("position", position);
                    it.putExtra("is_chat", false);
                    it.putExtra("type", "album");
                    PhotoFragment.this.startActivityForResult(it, 272);//跳转新的activity的请求码
                }
            }

            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                Log.e("momo", "点击：" + position);
                if (PhotoFragment.this.isSelecting || position == 0) {
                    //如果大图部分不处理
                    return true;
                }

                PhotoFragment.this.selectedPaths = new ArrayList<>();
                MainActivity.actionbarLayout.setVisibility(View.GONE);
                MainActivity.bottomLayout.setVisibility(View.GONE);
                mainBar = (RelativeLayout) getActivity().findViewById(R.id.main_bar);
                mainBarBottom = (LinearLayout) getActivity().findViewById(R.id.main_bar_bottom);
                TextView tv = (TextView) getActivity().findViewById(R.id.main_delete_text);
                ImageView img = (ImageView) getActivity().findViewById(R.id.main_delete_icon);
                tv.setTextColor(getResources().getColor(R.color.lightBlack));
                img.setImageResource(R.drawable.delete_black);
                tv = (TextView) getActivity().findViewById(R.id.main_download_text);
                img = (ImageView) getActivity().findViewById(R.id.main_download_icon);
                tv.setTextColor(getResources().getColor(R.color.lightBlack));
                img.setImageResource(R.drawable.download_black);
                mainBar.setVisibility(View.VISIBLE);
                mainBarBottom.setVisibility(View.VISIBLE);
                Log.d("longclick:position", String.valueOf(position));

                //构造normal数组内的index;
                position = hasHeader() ? position - 1 : position;

                selectedPaths.add(normalPaths.get(normalPaths.size() - position - 1));
                PhotoFragment.this.isSelecting = true;
                adapter.notifyDataSetChanged();//刷新界面

                return true;
            }
        }

        /**
         * Header, footer and photo rows share this holder. Its four image fields are looked up by
         * id in whichever view it wraps.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView mainImage;
            public ImageView selectView;
            public ImageView commentView;
            public ImageView redDotView;

            public ViewHolder(View itemView) {
                super(itemView);
                redDotView = (ImageView) itemView.findViewById(R.id.red_dot);
                mainImage = (ImageView) itemView.findViewById(R.id.iv_main_content);
                selectView = (ImageView) itemView.findViewById(R.id.frag_select);
                commentView = (ImageView) itemView.findViewById(R.id.frag_comment);
            }
        }
    }
}
