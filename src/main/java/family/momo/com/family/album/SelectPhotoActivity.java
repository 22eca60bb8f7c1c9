/*
 * Lists image paths from MediaStore into photos, which PhotoGridAdapter draws as a grid. Each
 * check mark gets a PhotoCheckClickListener bound to its position, and that listener calls
 * togglePhoto to keep pickedList and checkList in step before redrawing. The storage permission is
 * checked first or requested, and photos load only once it is granted. The preview round trip
 * returns through onActivityResult, which either forwards the result and closes or removes the
 * positions the preview put back.
 */
package family.momo.com.family.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo picker: a grid of the device's pictures, newest first. A tap on a picture's mark picks
 * it or puts it back, a tap on a picture hides or shows the bars. 确定 returns the picked paths
 * with result 273 in "pikcedList"; 预览 shows them in CheckPhotoActivity, which can drop some of
 * them or upload them at once.
 */
public class SelectPhotoActivity extends BaseActivity {
    /**
     * Request code for the preview launch; onActivityResult ignores results that carry any other
     * code.
     */
    static final int PREVIEW_REQUEST = 1;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the storage request.
     */
    static final int PERMISSION_REQUEST = 2;

    /** The picked paths, in picking order. */
    ArrayList<String> pickedList = new ArrayList<>();
    /** The grid positions of the picked paths, as text, in the same order. */
    ArrayList<String> checkList = new ArrayList<>();
    View toggleView;
    View footerView;
    /**
     * Final, so the adapter reading it through the activity always holds the same list; loadPhotos
     * clears and refills it in place.
     */
    final ArrayList<String> photos = new ArrayList<>();
    Button confirmButton;
    TextView previewText;
    PhotoGridAdapter adapter;
    /**
     * One shared listener is set on every grid image, while getView makes a new check listener for
     * each bind.
     */
    View.OnClickListener toggleBarListener = new ToggleBarClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        toggleView = findViewById(R.id.select_top);
        footerView = findViewById(R.id.select_bottom);
        findViewById(R.id.select_txt_back).setOnClickListener(new FinishClickListener(this));
        confirmButton = (Button) findViewById(R.id.select_btn_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        previewText = (TextView) findViewById(R.id.select_txt_preview);
        previewText.setOnClickListener(new PreviewClickListener(this));
        adapter = new PhotoGridAdapter(this);
        ((GridView) findViewById(R.id.select_grid)).setAdapter(adapter);
        // Shows 确定(0) and 预览(0) before anything loads; this must stay after confirmButton and
        // previewText are looked up.
        refreshCount();
        // If the permission is already granted the grid fills at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // An empty grantResults means the request was interrupted, so the length is checked
            // first; a denial leaves the grid empty and only shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                Toast.makeText(this, "未获取存储权限，无法选择图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** The pictures of the media library whose files exist, newest first. */
    private void loadPhotos() {
        // Clearing first keeps a repeated call from listing each picture twice.
        photos.clear();
        // Only the DATA column (the file path) is asked for, sorted by DATE_ADDED descending, so
        // column 0 below is the path and the newest picture comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a missing file are skipped, so grid positions can
                // differ from cursor row numbers.
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /** Picks the picture at the grid position, or puts it back. */
    final void togglePhoto(int position) {
        // Positions are stored as text, and the index found here is also the path's index in
        // pickedList, because both lists are always added to and removed from together. Example:
        // picking positions 5 then 2 gives checkList ["5","2"]; tapping 5 again finds i=0 and
        // drops the first entry of both lists.
        int i = checkList.indexOf(String.valueOf(position));
        if (i >= 0) {
            checkList.remove(i);
            pickedList.remove(i);
        } else {
            checkList.add(String.valueOf(position));
            pickedList.add(photos.get(position));
        }
        refreshCount();
        adapter.notifyDataSetChanged();
    }

    private void refreshCount() {
        confirmButton.setText("确定(" + pickedList.size() + ")");
        previewText.setText("预览(" + pickedList.size() + ")");
    }

    /**
     * The preview answers RESULT_OK with the photos to upload, which go back to the caller at
     * once, or else the "DeleteList" of the positions it put back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or results with no data, change nothing.
        if (requestCode != PREVIEW_REQUEST || data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The preview's own intent is forwarded unchanged under result 273, and the picker
            // then closes as well.
            setResult(273, data);
            finish();
            return;
        }
        // Each entry is a position string; one that is no longer in checkList fails the i >= 0
        // check and is skipped.
        ArrayList<String> deleted = data.getStringArrayListExtra("DeleteList");
        if (deleted != null) {
            for (String position : deleted) {
                int i = checkList.indexOf(position);
                if (i >= 0) {
                    checkList.remove(i);
                    pickedList.remove(i);
                }
            }
        }
        refreshCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads photos and checkList straight from the activity, so a change to either list shows only
     * after notifyDataSetChanged.
     */
    static class PhotoGridAdapter extends BaseAdapter {
        final SelectPhotoActivity activity;

        PhotoGridAdapter(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.photos.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell may have shown another picture, so the image, the mark and the check
            // listener are all set again below.
            View view = convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.item_select_photo, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.select_item_img);
            ImageView check = (ImageView) view.findViewById(R.id.select_item_check);
            Glide.with(activity).load(new File(activity.photos.get(position))).into(image);
            image.setOnClickListener(activity.toggleBarListener);
            // The mark follows checkList for this position, so a recycled cell never keeps its
            // earlier state.
            check.setImageResource(activity.checkList.contains(String.valueOf(position))
                    ? R.mipmap.btn_photo_seletcted : R.mipmap.btn_photo_unseletcted);
            // A new listener on each bind ties the mark to the position this cell now shows.
            check.setOnClickListener(new PhotoCheckClickListener(activity, position));
            return view;
        }
    }

    static class PhotoCheckClickListener implements View.OnClickListener {
        final SelectPhotoActivity activity;
        final int position;

        PhotoCheckClickListener(SelectPhotoActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            activity.togglePhoto(position);
        }
    }
}
