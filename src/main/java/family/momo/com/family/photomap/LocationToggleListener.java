package family.momo.com.family.photomap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.LocationService;

import java.util.Date;

class LocationToggleListener extends DebouncedClickListener {
    final MapFragment fragment;

    LocationToggleListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) { // "open location" button clicked
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PackageManager.PERMISSION_GRANTED) { // 有权限
            try {
                fragment.locations.get(0).visible = !fragment.locations.get(0).visible;
                fragment.locationAdapter.notifyItemChanged(0);
                fragment.locationButton.setImageResource(
                            fragment.locations.get(0).visible ?
                                    R.mipmap.position_switch_position_open :
                                    R.mipmap.position_switch_position_close
                    );
                Intent intent = new Intent(fragment.getContext(), LocationService.class);
                intent.putExtra("from", "MapFragment:" + "exclude");
                MainActivity.currentActivity.bindService(intent, MainActivity.locationServiceConnection, Context.BIND_AUTO_CREATE);
                Toast toast = null;
                if (fragment.locations.get(0).visible) {
                    MapFragment.locationClient.startLocation();
                    fragment.upload(APPAplication.userId, APPAplication.circleId);
                    toast = Toast.makeText(fragment.getContext(), "您的位置已在 " + APPAplication.circleName + " 中共享", Toast.LENGTH_LONG);
                } else {
                    MapFragment.locationClient.stopLocation();
                    // The circle is excluded with or without a fix.
                    fragment.upload(APPAplication.userId, APPAplication.circleId,
                            MapFragment.currentLatLng == null ? "" : "" + MapFragment.currentLatLng.longitude,
                            MapFragment.currentLatLng == null ? "" : "" + MapFragment.currentLatLng.latitude, "" + new Date().getTime());
                    toast = Toast.makeText(fragment.getContext(), "您的位置已在 " + APPAplication.circleName + " 中关闭", Toast.LENGTH_LONG);
                }
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        fragment.locationButton.setImageResource(R.mipmap.position_switch_position_close);
        fragment.openAppSettings(fragment.getActivity());
    }
}
