/*
 * Shows a map centred on a one-shot device location and lists nearby points of interest so the
 * user can pick one as an address. onCreate wires the MapView and ListView, then initLoc
 * configures the AMap location client and registers this class as the map's location source; the
 * map hands over its listener through activate. When a successful fix arrives, onLocationChanged
 * zooms and centres the camera, forwards the fix to that listener and starts an asynchronous POI
 * search within 1000 metres. onPoiSearched fills the list through Myadapter, and tapping a row
 * passes the item's snippet and coordinates to app.setAddress, returns result code 100 and
 * finishes.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

import java.util.List;

/**
 * One instance serves as location listener, POI search listener, list click listener and map
 * location source, so every callback reads and writes the same fields below.
 */
public class MapActivity extends BaseActivity implements AdapterView.OnItemClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener, LocationSource {

    private MapView mMapView = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private ListView lv;
    private AMap amap;
    /**
     * Holds the last search result whose query matched the current query.
     */
    private PoiResult poiResult;
    /**
     * Replaced on every search so onPoiSearched can tell the latest query's result from others.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiOverlay poiOverlay;
    private Myadapter myadapter;
    /**
     * Set from each successful fix and used as the search region of the next POI query; it stays
     * null until the first fix arrives.
     */
    private String city;
    private List<PoiItem> poiItems;
    private boolean isFirstLoc = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView gets the activity lifecycle calls, here onCreate with the saved state and
        // later resume, pause, save and destroy, before getMap is called below.
        mMapView.onCreate(savedInstanceState);
        if (amap == null) {
            amap = mMapView.getMap();
        }
        lv = (ListView) findViewById(R.id.lv);
        // The empty view is shown while the list has no adapter or no rows, which holds until a
        // search returns at least one item.
        View inflate = View.inflate(this, R.layout.empty_view, null);
        lv.setEmptyView(inflate);
        lv.setOnItemClickListener(this);
        // Must run after amap is set, because initLoc reads its UiSettings and registers the
        // location source on it.
        initLoc();
    }

    private void initLoc() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //获取地图控件设置
        UiSettings uiSettings = amap.getUiSettings();
        //设置定位的数据来源为当前类
        amap.setLocationSource(this);
        uiSettings.setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        amap.setMyLocationEnabled(true);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because deactivate can already have destroyed the client and set
        // it to null.
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMapView) {

            mMapView.onResume();
        }
        // Resuming the screen requests a new single fix, which in turn triggers a new search and
        // replaces the list.
        if (null != mLocationClient) {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();
        }
        if (null != mLocationClient) {
            // Stops updates while paused so no fix or search starts in the background.
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mMapView is set in onCreate, so it is not null here.
        mMapView.onSaveInstanceState(outState);

    }

    /**
     * Set by activate and cleared by deactivate; it is the map's own callback that receives fixes
     * to show the current position.
     */
    private OnLocationChangedListener mListener;

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Every fix, including a failed one, is ignored until the map has activated this source.
        if (mListener != null && amapLocation != null) {
            // Error code 0 is the success case; any other code only logs the code with its info
            // and shows a location-failure toast.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                int locationType = amapLocation.getLocationType();

                double latitude = amapLocation.getLatitude();

                double longitude = amapLocation.getLongitude();

                float accuracy = amapLocation.getAccuracy();

                String address = amapLocation.getAddress();

                String country = amapLocation.getCountry();

                String province = amapLocation.getProvince();

                // city must be assigned before doSearchQuery below, since the query uses it as the
                // search region.
                city = amapLocation.getCity();
                String district = amapLocation.getDistrict();

                String street = amapLocation.getStreet();

                String streetNum = amapLocation.getStreetNum();

                String cityCode = amapLocation.getCityCode();

                String adCode = amapLocation.getAdCode();

                // Zoom is set first and the centre second, leaving the camera at zoom 20 over the
                // fix.
                amap.moveCamera(CameraUpdateFactory.zoomTo(20f));
                amap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                mListener.onLocationChanged(amapLocation);
                // Each successful fix starts a new search centred on it.
                doSearchQuery(amapLocation.getLatitude(), amapLocation.getLongitude());
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 自定义一个图钉，并且设置图标，当我们点击图钉时，显示设置的信息
     *
     * @param amapLocation
     * @return
     */
    private MarkerOptions getMarkerOptions(AMapLocation amapLocation) {
        // Marker with the dingwei drawable at the fix; the title joins country, province, city,
        // district, street and street number with no separator, so parts A, B and C give ABC.
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei));
        options.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                amapLocation.getCountry() + "" + amapLocation.getProvince() + ""
                        + amapLocation.getCity() + "" + amapLocation.getDistrict() + ""
                        + amapLocation.getStreet() + ""
                        + amapLocation.getStreetNum());
        options.title(buffer.toString());
        options.snippet("这里好火");
        options.period(60);
        return options;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's callback and starts the client if it still exists.
        mListener = onLocationChangedListener;
        if (null != mLocationClient) {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and clears it, so onResume, activate and onDestroy skip it
        // afterwards.
        mListener = null;
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Pipe-separated POI category names passed as the type filter of every query.
     */
    private String deepType = "风景名胜|商务住宅|政府机构及社会团体|交通设施服务|公司企业|道路附属设施|地名地址信息";

    protected void doSearchQuery(double latitude, double longitude) {

        // The keyword is empty, so results are limited only by these categories, the city and the
        // 1000-metre bound set below.
        query = new PoiSearch.Query("", deepType, city);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域
        // Only page 1 with 20 items per page is requested, so the list shows at most 20 rows.
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000));//设置周边搜索的中心点以及半径
        // The result arrives later in onPoiSearched.
        poiSearch.searchPOIAsyn();//异步搜索
    }

    /**
     * ListView适配器
     */
    private class Myadapter extends BaseAdapter {
        /**
         * Keeps the very list passed to the constructor; nothing here copies it.
         */
        private List<PoiItem> poiItems;
        private Context context;

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows its empty view.
            return poiItems == null ? 0 : poiItems.size();
        }

        public Myadapter(List<PoiItem> poiItems, Context context) {
            this.poiItems = poiItems;
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return poiItems == null ? null : poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; onItemClick reads the row through getItemAtPosition, which calls
            // getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // A new row is inflated only when no recycled view is offered; its two TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(MapActivity.this, R.layout.item_map, null);
                mHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                mHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            PoiItem poiItem = poiItems.get(position);

            // tv1 shows the POI title and tv2 its snippet; a null item shows empty text in both.
            mHolder.tv1.setText(poiItem == null ? "" : poiItem.getTitle());
            mHolder.tv2.setText(poiItem == null ? "" : poiItem.getSnippet());
            return convertView;
        }
    }

    private static class ViewHolder {

        TextView tv1;
        TextView tv2;
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only code 1000 is handled as a result; any other code is only logged.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // A result whose query does not equal the current query field is only logged and
                // leaves the list as it is.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    this.poiResult = poiResult;
                    poiItems = this.poiResult.getPois();// 取得第一页的poiitem数据
                    this.poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息

                    // On an empty page the old adapter stays, so the list keeps the previous rows
                    // or the empty view.
                    if (poiItems != null && poiItems.size() > 0) {
                        //有数据，正确返回
                        myadapter = new Myadapter(poiItems, MapActivity.this);
                        lv.setAdapter(myadapter);
                        myadapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d("test", "无结果");
                }
            }
        } else {
            Log.d("test", "无结果");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row object is the PoiItem returned by Myadapter.getItem.
        PoiItem poiItem = (PoiItem) adapterView.getItemAtPosition(i);
        Intent intent = new Intent();
        // The snippet goes into the returned intent as title and, with the item's latitude and
        // longitude, into app.setAddress.
        intent.putExtra("title", poiItem.getSnippet());
        app.setAddress(poiItem.getSnippet(),poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
        // Result code 100 with the title extra tells the caller a place was chosen.
        setResult(100, intent);
        finish();
    }
}
