package family.momo.com.family.map;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.PreviewActivity;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows album photos in a three-column staggered grid, in reverse of the received order. Comment
 * and unread markers come from the myAlbum table.
 */
public class EasyAlbum extends BaseActivity{

    RecyclerView recyclerView;
    EasyAlbum.AlbumAdapter adapter;
    ArrayList<String> photoNames;
    StaggeredGridLayoutManager layoutManager;
    ArrayList<String> picUrls;
    private ArrayList<Integer> commentCounts;
    private ArrayList<Boolean> redDotFlags;

    /**
     * Builds commentCounts and redDotFlags parallel to picUrls, one entry per index, looked up by
     * photoNames.get(i). photoNames must therefore hold at least as many entries as picUrls. A
     * photo with no row counts as 0 comments with flag true.
     */
    private void loadAlbumState(){
        commentCounts = new ArrayList<>();
        redDotFlags = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        for (int i = 0; i < picUrls.size(); i++) {
            Cursor cursor = db.rawQuery("select * from myAlbum where picture_nor =?", new String[]{photoNames.get(i)});
            if (cursor.moveToNext()) {
                commentCounts.add(cursor.getInt(cursor.getColumnIndex("comment_num")));
                // is_check 0 gives false, which shows the red dot. Any other value gives true.
                if(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_check"))).equals(0)){
                    redDotFlags.add(false);
                }else {
                    redDotFlags.add(true);
                }
            } else{
                redDotFlags.add(true);
                commentCounts.add(0);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
    }

    private void readIntentData(){
        picUrls = getIntent().getStringArrayListExtra("picUrlList");
        photoNames = getIntent().getStringArrayListExtra("mPhotos");
        // Both lists are reversed together so that index i still pairs a path with its name.
        Collections.reverse(picUrls);
        Collections.reverse(photoNames);
        loadAlbumState();
    }

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.easy_album_recycler_all);
        adapter = new EasyAlbum.AlbumAdapter();
        layoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        CircleImageView returnImg = (CircleImageView) findViewById(R.id.actionbar_img_headimg);
        returnImg.setOnClickListener(new AlbumFinishClick(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e("momo", "EasyAlbum: onActivityResult: 我回來了，刷新");
        // The preview returns its remaining paths. A missing or empty list means nothing is left
        // to show, so the activity closes.
        ArrayList<String> shownUrls = picUrls;
        picUrls = data.getStringArrayListExtra("showPath");
        if (picUrls == null || picUrls.size() == 0) {
            finish();
        } else {
            // Reversed again to match the display order used on entry.
            Collections.reverse(picUrls);
            // The names of photos deleted in the preview go too, so names and paths stay in step.
            for (int i = shownUrls.size() - 1; i >= 0; i--) {
                if (!picUrls.contains(shownUrls.get(i))) photoNames.remove(i);
            }
            loadAlbumState();
            adapter.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_album);
        readIntentData();
        initViews();
    }


    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.PhotoViewHolder> {

        private int thumbSize;

        public AlbumAdapter() {
            // Thumbnails are a quarter of the screen height. For example, 1920 px gives 480 px.
            thumbSize = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getHeight() / 4;
        }

        @Override
        public int getItemCount() {
            return picUrls.size();
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            holder.photo.getLayoutParams().height = thumbSize;
            holder.photo.setOnClickListener(new PreviewClickListener(holder, position));
            holder.selectIcon.setVisibility(View.INVISIBLE);
            File imgFile = new File(picUrls.get(position));
            RequestCreator request;
            if (imgFile.exists()) {
                request = Picasso.get().load(imgFile);
            } else {
                request = Picasso.get().load(R.mipmap.uploading_img);
            }
            request.placeholder(R.mipmap.uploading_img)
                    .resize(400, 400)
                    .centerCrop()
                    .into(holder.photo);
            // The comment icon is hidden only when there are 0 comments and the flag is true. With
            // 0 comments and flag false, the icon and the red dot both show.
            if (commentCounts.get(position).equals(0) && redDotFlags.get(position)) {
                holder.commentIcon.setVisibility(View.GONE);
                Log.d("momomo", "onBindViewHolder: 没评论");
            } else {
                Log.d("momomo", "onBindViewHolder: 有评论");
                holder.commentIcon.setVisibility(View.VISIBLE);
                if (redDotFlags.get(position)) {
                    holder.redDot.setVisibility(View.GONE);
                    Log.d("momomo", "onBindViewHolder: 没有红点");
                } else {
                    holder.redDot.setVisibility(View.VISIBLE);
                    Log.d("momomo", "onBindViewHolder: 有红点");
                }
            }

        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(EasyAlbum.this)
                    .inflate(R.layout.content_photo_item, parent, false));
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            public ImageView selectIcon;
            public ImageView redDot;
            public ImageView commentIcon;

            public PhotoViewHolder(View view) {
                super(view);
                photo = (ImageView) view.findViewById(R.id.iv_main_content);
                selectIcon = (ImageView) view.findViewById(R.id.frag_select);
                redDot = (ImageView) view.findViewById(R.id.red_dot);
                commentIcon = (ImageView) view.findViewById(R.id.frag_comment);
            }
        }

        /**
         * Opens the preview for one cell. Taps are debounced by the base class.
         */
        private class PreviewClickListener extends DebouncedClickListener {

            PhotoViewHolder holder;
            int position;

            public PreviewClickListener(PhotoViewHolder h, int p) {
                super();
                holder = h;
                position = p;
            }

            @Override
            protected void onDebouncedClick(View v) {
                Intent i = new Intent(EasyAlbum.this, PreviewActivity.class);
                // 列表按原始顺序传出
                ArrayList<String> tmpNames = new ArrayList<>(photoNames);
                ArrayList<String> tmpPaths = new ArrayList<>(picUrls);
                Collections.reverse(tmpNames);
                Collections.reverse(tmpPaths);
                i.putExtra("photos", tmpNames);
                // position is an index in display order. In the list sent, the same photo sits at
                // size - 1 - position. For example, with 10 photos, position 0 is entry 9.
                i.putExtra("position", position); // 在接收的时候注意，需要倒着找到
                i.putExtra("norPath", APPAplication.easyAlbumFolder + "/"
                        + APPAplication.circleId + "/nor");
                i.putExtra("zipPath", APPAplication.easyAlbumFolder + "/"
                        + APPAplication.circleId + "/zip");
                i.putExtra("showPath", tmpPaths);
                i.putExtra("type", "easy");
                // onActivityResult does not check this request code, so any returned result
                // refreshes the grid.
                startActivityForResult(i, 273);
            }
        }
    }
}
