/*
 * Guards the take-photo action: a debounced click checks the network, fine-location permission and
 * whether the current circle is in the stored exclude list. It toasts the first failing reason,
 * and only when every check passes does it start EasyGraph with the current address under request
 * code 592.
 */
package family.momo.com.family.photomap;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.EasyGraph;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.util.http.GpsUtil;

/**
 * 当前位置拍照按钮
 */
class PhotoClickListener extends DebouncedClickListener {
    final MapFragment owner;

    PhotoClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View view) {
        // tip stays null while checks pass; because the branches are chained, only the first
        // failing check sets it.
        String tip = null;
        Context ctx = this.owner.getContext();
        if (!GpsUtil.isNetworkAvailable(ctx)) {
            tip = "您目前为离线状态，无法拍照";
        } else if (ContextCompat.checkSelfPermission(this.owner.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            tip = "未获取您的“位置权限”，无法拍照";
        } else if (new MapSettingsStore(this.owner.getContext()).getExcludeArray().toString().contains("\"" + APPAplication.circleId + "\"")) {
            tip = "您的位置在该圈关闭，无法拍照";
        }
        if (tip != null) {
            Toast.makeText(this.owner.getContext(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this.owner.getContext(), EasyGraph.class);
        intent.putExtra(EasyGraph.POI_EXTRA, MapFragment.currentAddress);
        this.owner.startActivityForResult(intent, 592);
    }
}
