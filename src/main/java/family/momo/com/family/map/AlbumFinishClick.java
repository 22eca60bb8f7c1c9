/*
 * Calls finish on the held EasyAlbum from onDebouncedClick, the hook that DebouncedClickListener
 * runs for a click it lets through.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class AlbumFinishClick extends DebouncedClickListener {
    final EasyAlbum album;

    AlbumFinishClick(EasyAlbum album) {
        this.album = album;
    }

    @Override
    protected void onDebouncedClick(View v) {
        album.finish();
    }
}
