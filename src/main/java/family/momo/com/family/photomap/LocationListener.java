/*
 * Handles each fix from the AMap location client. On success it stores the position and an address
 * string in MapFragment's static fields. When cameraFollow is set, it updates the location button
 * and the limit circle once. It also keeps row 0 of the fragment's location list as the user's own
 * record. Failures are only logged with their error code and info.
 */
package family.momo.com.family.photomap;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.map.LocationRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

//自己位置监听
class LocationListener implements AMapLocationListener {
    final MapFragment owner;
    LocationListener(MapFragment thiz){
        owner = thiz;
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored without any log.
        if (aMapLocation != null) {
            // Error code 0 is a usable fix; any other code goes to the log in the else branch.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                //获取定位类型
                aMapLocation.getLocationType();
                //获取纬度
                aMapLocation.getLatitude();
                //获取经度
                aMapLocation.getLongitude();
                //获取精度信息
                aMapLocation.getAccuracy();
                //地址，如果选择了逆地理编码，就可以获取地址
                aMapLocation.getAddress();
                //国家信息
                aMapLocation.getCountry();
                //省信息
                aMapLocation.getProvince();
                //城市信息
                aMapLocation.getCity();
                //城区信息
                aMapLocation.getDistrict();
                //街道信息
                aMapLocation.getStreet();
                //街道门牌号信息
                aMapLocation.getStreetNum();
                //城市编码
                aMapLocation.getCityCode();
                //地区编码
                aMapLocation.getAdCode();

                aMapLocation.getAoiName();
                aMapLocation.getBuildingId();
                aMapLocation.getFloor();
                aMapLocation.getGpsAccuracyStatus();
                //获取定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);

                // Static fields, so the latest position and address are shared by all MapFragment
                // code rather than held per instance.
                MapFragment.currentLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                // Rebuilt from empty on every fix, with no separators between the parts that are
                // appended.
                MapFragment.currentAddress = "";
                //省与城市相同时只拼接城市，否则拼接省+城市
                if(!aMapLocation.getProvince().equals(aMapLocation.getCity()))
                    MapFragment.currentAddress += aMapLocation.getProvince();
                MapFragment.currentAddress += aMapLocation.getCity();
                MapFragment.currentAddress += aMapLocation.getDistrict();
                MapFragment.currentAddress += aMapLocation.getStreet();

                //需要跟随时更新定位按钮
                if(owner.cameraFollow){
                    LatLng latLng = MapFragment.currentLatLng;
                    // The icon chosen depends on locationShareOpen: the open image when sharing is
                    // on, the close image otherwise.
                    owner.locationButton.setImageResource(owner.locationShareOpen? R.mipmap.position_switch_position_open:R.mipmap.position_switch_position_close);
                    owner.updateLimitCircle(APPAplication.userId,APPAplication.circleId);
                    // Cleared so the button and limit circle refresh runs once per follow request,
                    // not on every later fix.
                    owner.cameraFollow = false;
                }

                // The first fix creates the user's own record at row 0, with the current share
                // flag, the default circle logo and the current time.
                if(owner.locations.size()==0){
                    LocationRecord record = new LocationRecord(APPAplication.userName,owner.locationShareOpen, APPAplication.defaultCircleLogoUrl, MapFragment.currentLatLng,new Date().getTime(), APPAplication.userId);
                    owner.locations.add(record);
                    owner.locationAdapter.notifyItemInserted(0);
                }
                else{
                    // Later fixes move row 0 in place, so the list keeps one record for the user
                    // instead of growing.
                    owner.locations.get(0).latLng = MapFragment.currentLatLng;
                    owner.locations.get(0).time = new Date().getTime();
                    // Called with index 0 after every fix that only updates the record.
                    owner.locationAdapter.notifyItemChanged(0);
                }


            } else {
                //输出错误码与错误信息
                Log.e("AmapError","MapFragment: location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
