/*
 * Shows a map with markers for the user's current position, a hotel taken from an Order in the
 * launching Intent, and a list of nearby points of interest from the same Intent. onCreate runs a
 * fixed sequence: set up the title bar, create the map, read the extras, draw the user, the hotel
 * and the nearby points, wire the zoom buttons, and then possibly fit the view. Each draw step
 * converts degrees to microdegree GeoPoints, adds an ImageView child to the map at that point and
 * records the point in allPoints, which fitPoints later uses to frame everything. Tapping a nearby
 * marker replaces a single shared popup with that point's name and features.
 */
package com.zenredex.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.zenredex.model.Order;
import com.zenredex.model.PoIInfo;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;

import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索 地图画图类
 * 
 */
public class PoiMapView extends MapActivity {
    /**
     * Static, so the map view is shared by every instance of this activity; each onCreate replaces
     * it with the view from the new layout.
     */
    static MapView mMapView = null;

    private LocationApp app;
    private LinearLayout my_position;
    private Drawable search_marker;
    private Drawable hotel_marker;
    private Drawable location_marker;
    private MapController mapController;
    private List<PoIInfo> poiInfoList;

    MyLocationOverlay mLocationOverlay = null;
    /**
     * Only one nearby-point popup is shown at a time: a marker click removes the view held in
     * popView before inflating a new one.
     */
    static View popView, search_popView;
    /**
     * Holds every point added by the three draw methods, including repeats added by the
     * my-position toggle; fitPoints reads it to choose the centre and zoom.
     */
    private List<GeoPoint> allPoints = new ArrayList<GeoPoint>();
    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.poi_map_view);
        NetPath.activityList.add(PoiMapView.this);

        // The order matters: setMapView creates mMapView and mapController, which every draw
        // method uses, and getData must fill order and poiInfoList before the hotel and nearby
        // points are drawn.
        setTitle();
        setMapView();
        getData();
        drawCurrentPosition();
        // Drawn after the user's position, so its animateTo wins and the map is left centred on
        // the hotel at zoom 16 unless fitPoints runs below.
        drawHotelPosition();
        drawNearby();
        setZoomView();
        // The view is fitted to all points when there are no nearby points, or when the first
        // one's mark is the literal string "null"; otherwise the hotel-centred view from above is
        // kept.
        if (poiInfoList != null && poiInfoList.size() > 0) {
            if (poiInfoList.get(0).getPoiMark().equals("null")) {
                fitPoints(allPoints);
            }
        } else {
            fitPoints(allPoints);
        }
    }

    /**
     * 
     * 通用方法： 是否需要显示路线
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * 通用方法： 设置标题栏信息
     */
    private void setTitle() {
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setBackgroundResource(R.drawable.txt_map);
        ImageView user_info = (ImageView) findViewById(R.id.user_info);
        // The user_info image acts as a back button and only closes this screen.
        user_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_position = (LinearLayout) findViewById(R.id.my_position);
        final TextView myposition = (TextView) findViewById(R.id.myposition);
        my_position.setVisibility(View.VISIBLE);
        my_position.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the place the next tap shows: while it reads "我的位置" (my
                // position), a tap moves to the user and relabels it "酒店位置" (hotel position), and
                // the next tap goes back to the hotel. Each tap calls a draw method, so it also
                // adds another marker view and another entry to allPoints.
                if (myposition.getText().toString().equals("我的位置")) {
                    drawCurrentPosition();
                    myposition.setText("酒店位置");
                } else {
                    drawHotelPosition();
                    myposition.setText("我的位置");
                }
            }
        });

    }

    /**
     * 初始化地图
     */
    private void setMapView() {
        app = (LocationApp) this.getApplication();
        // The map manager lives on the application object, so it is created and initialised only
        // once and later instances of this activity reuse it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
                    new LocationApp.MyGeneralListener());
        }
        // Hands the manager to this MapActivity before the map view is looked up and configured.
        super.initMapActivity(app.mBMapManager);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mapController = mMapView.getController();
        mapController.setZoom(16);
        mMapView.setDrawOverlayWhenZooming(true);
        // Built-in location overlay added to the map; the user's marker itself is drawn separately
        // by drawCurrentPosition from the values in User.
        mLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMapView.getOverlays().add(mLocationOverlay);
        app.mBMapManager.start();

        search_marker = getResources().getDrawable(R.drawable.icon_mark02);
        // Bounds are set to the drawable's own size, which a Drawable needs before it can be drawn
        // directly.
        search_marker.setBounds(0, 0, search_marker.getIntrinsicWidth(),
                search_marker.getIntrinsicHeight());
        location_marker = getResources().getDrawable(R.drawable.icon_location);
        location_marker.setBounds(0, 0,
                location_marker.getIntrinsicWidth(),
                location_marker.getIntrinsicHeight());
        mMapView.invalidate();
    }

    private void getData() {
        Intent intent = this.getIntent();
        poiInfoList = new ArrayList<PoIInfo>();
        try {
            // The cast is unchecked; if it throws, the empty list created above is kept. A missing
            // extra yields null instead, which onCreate checks and drawNearby's outer catch
            // absorbs.
            poiInfoList = (List<PoIInfo>) intent
                    .getSerializableExtra("poiInfoList");
        } catch (Exception e) {
        }

        // drawHotelPosition and sortByLookDistance both read the hotel coordinates from this
        // order.
        order = (Order) intent.getSerializableExtra("order");
    }

    /**
     * 定位点的画法
     */
    private void drawCurrentPosition() {
        try {
            // User.User_Lat and User_Long are degrees; multiplying by 1E06 gives the integer
            // microdegrees that GeoPoint expects, e.g. 31.2304 becomes 31230400.
            GeoPoint myPoint = new GeoPoint((int) (User.User_Lat * 1E06),
                    (int) (User.User_Long * 1E06));
            mapController.animateTo(myPoint);
            allPoints.add(myPoint);
            ImageView markerLayout = new ImageView(PoiMapView.this);
            markerLayout.setImageResource(R.drawable.icon_location);
            // The marker is an ordinary child view pinned to the point with CENTER alignment, so
            // the icon's centre sits on the position and the icon pans with the map.
            mMapView.addView(markerLayout, new MapView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    myPoint, MapView.LayoutParams.CENTER));
        } catch (Exception e) {
            // Any exception in the steps above is reported to the user as a location failure
            // (定位失败) toast instead of stopping onCreate.
            Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
        }
    }

    private void drawHotelPosition() {
        double lat = order.getLatitude();
        double lon = order.getLongitude();
        try {
            // Uses the same degree-to-microdegree conversion as the user's position, written here
            // as 1000000.
            GeoPoint hotelPoint = new GeoPoint((int) (lat * 1000000),
                    (int) (lon * 1000000));
            mapController.animateTo(hotelPoint);
            allPoints.add(hotelPoint);
            ImageView markerLayout = new ImageView(PoiMapView.this);
            markerLayout.setImageResource(R.drawable.icon_hotel_position);
            mMapView.addView(markerLayout, new MapView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    hotelPoint, MapView.LayoutParams.CENTER));
        } catch (Exception e) {
        }
    }

    /**
     * 设置地图放大缩小的按钮
     */
    private void setZoomView() {
        LinearLayout jian = (LinearLayout) findViewById(R.id.search_jianLayout);
        LinearLayout jia = (LinearLayout) findViewById(R.id.search_jiaLayout);
        jian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mapController.zoomOut();

            }
        });
        jia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mapController.zoomIn();
            }
        });
    }

    /**
     * Frames every point in the list. Each bound starts at the opposite extreme of the valid range
     * (±90° latitude, ±180° longitude, in microdegrees), so the first point sets both the min and
     * the max.
     */
    private void fitPoints(List<GeoPoint> points) {
        int maxLatitude = -90000000;
        int minLongitude = 180000000;
        int minLatitude = 90000000;
        int maxLongitude = -180000000;

        for (GeoPoint point : points) {
            maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
            minLongitude = Math.min(minLongitude, point.getLongitudeE6());
            minLatitude = Math.min(minLatitude, point.getLatitudeE6());
            maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
        }

        // The centre is the midpoint of the bounding box, and the spans get a 10% margin:
        // latitudes 31000000 and 31200000 give a centre latitude of 31100000 and a spanY of
        // 220000. With an empty list the bounds keep their start values, giving centre (0,0) and
        // spans of 198000000 and 396000000.
        GeoPoint point = new GeoPoint((maxLatitude + minLatitude) / 2,
                (maxLongitude + minLongitude) / 2);
        int spanY = (int) (Math.abs(maxLatitude - minLatitude) * 1.1);
        int spanX = (int) (Math.abs(maxLongitude - minLongitude) * 1.1);
        // zoomToSpan takes the latitude span first, then the longitude span.
        mapController.animateTo(point);
        mapController.zoomToSpan(spanY, spanX);
        mapController.zoomToSpan(spanY, spanX);
    }

    /**
     * 按与酒店纬度之差排序
     * 
     */
    private List<PoIInfo> sortByLookDistance(
            List<PoIInfo> poiList) {
        // Reorders the caller's list in place and returns the same list. drawNearby ignores the
        // return value and relies on the in-place change, and marker tags later index into this
        // order.
        int length = poiList.size();
        double lat = order.getLatitude();
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < length; j++) {
                // Compares the first comma-separated field of each pair's poiMark. Subtracting the
                // hotel latitude from both sides does not change the outcome, so the order depends
                // only on that field. Every i is compared with every j, and the pair is swapped
                // when i's value is larger. A mark that fails to parse throws out to drawNearby's
                // outer catch, which then draws no nearby points at all.
                if (Double.parseDouble(poiList.get(i).getPoiMark()
                        .split("\\,")[0])
                        - lat > Double.parseDouble(poiList.get(j)
                        .getPoiMark().split("\\,")[0])
                        - lat) {
                    PoIInfo poiInfo = poiList.get(i);
                    poiList.set(i, poiList.get(j));
                    poiList.set(j, poiInfo);
                }
            }
        }
        return poiList;
    }

    /**
     * Loop counter for drawNearby, kept as a field. The click listeners can't read it, because it
     * has moved on by the time they run; that is why each marker stores its own index as a tag.
     */
    int i = 0;

    /**
     * POI搜索 画点
     */
    private void drawNearby() {
        try {
            sortByLookDistance(poiInfoList);

            for (i = 0; i < poiInfoList.size(); i++) {
                try {
                    // poiMark holds "longitude,latitude" in degrees, e.g. "121.47,31.23" becomes
                    // GeoPoint(31230000, 121470000). A bad entry throws into the inner catch, and
                    // only that point is skipped.
                    double lon = Double.parseDouble(poiInfoList.get(i)
                            .getPoiMark().split("\\,")[0]);
                    double lat = Double.parseDouble(poiInfoList.get(i)
                            .getPoiMark().split("\\,")[1]);

                    final GeoPoint point = new GeoPoint((int) (lat * 1000000),
                            (int) (lon * 1000000));
                    allPoints.add(point);
                    final ImageView markerLayout = new ImageView(PoiMapView.this);
                    String poiType = poiInfoList.get(i).getPoiType();
                    // The icon is chosen by exact type match (Guide and Xiuxian share one). A type
                    // matching none of these leaves the ImageView without an image, so it is added
                    // to the map but shows nothing.
                    if (poiType.equals("Bus")) {
                        markerLayout.setImageResource(R.drawable.icon_poi_bus);
                    }
                    if (poiType.equals("SubWay")) {
                        markerLayout
                                .setImageResource(R.drawable.icon_poi_subway);
                    }
                    if (poiType.equals("Guide")) {
                        markerLayout.setImageResource(R.drawable.icon_poi_pic);
                    }
                    if (poiType.equals("Meishi")) {
                        markerLayout.setImageResource(R.drawable.icon_poi_food);
                    }
                    if (poiType.equals("Xiuxian")) {
                        markerLayout.setImageResource(R.drawable.icon_poi_pic);
                    }
                    // Only this type is compared case-insensitively.
                    if (poiType.toLowerCase().equals("bianli")) {
                        markerLayout
                                .setImageResource(R.drawable.icon_poi_bianli);
                    }
                    // The marker's index into the sorted poiInfoList is stored on the view, so the
                    // listener can find its entry after the loop has finished.
                    markerLayout.setTag(i);
                    markerLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Removes the previous popup so that at most one is attached to the
                            // map.
                            if (popView != null) {
                                popView.setVisibility(View.VISIBLE);
                                mMapView.removeView(popView);
                            }

                            mMapView.getController().animateTo(point);

                            popView = getLayoutInflater().inflate(
                                    R.layout.poi_popview, null);

                            TextView search_tv_pop_content = (TextView) popView
                                    .findViewById(R.id.tv_pop_content);
                            // Looked up through the tag, which matches this marker because
                            // poiInfoList was sorted before the markers were created.
                            PoIInfo poiInfo = poiInfoList
                                    .get(Integer.parseInt(markerLayout.getTag()
                                            .toString()));

                            String popContent = "";
                            String poiName = "";
                            // The text is built from features 1 to 4 in order, skipping any whose
                            // value is the literal "null"; feature1 is left out for Bus and SubWay
                            // points.
                            if (!poiInfo.getPoiType().equals("Bus")
                                    && !poiInfo.getPoiType().equals("SubWay")
                                    && !poiInfo.getFeature1().equals("null"))
                                popContent += poiInfo.getFeature1();
                            if (!poiInfo.getFeature2().equals("null"))
                                popContent += poiInfo.getFeature2();
                            if (!poiInfo.getFeature3().equals("null"))
                                popContent += poiInfo.getFeature3();
                            if (!poiInfo.getFeature4().equals("null"))
                                popContent += poiInfo.getFeature4();

                            // A newline separates the features from the name; with no features,
                            // the popup shows just the name.
                            if (!popContent.equals(""))
                                popContent = "\n" + popContent;

                            // If the name is "null", poiName stays empty and the popup is blank
                            // even when features exist.
                            if (!poiInfo.getPoiName().equals("null"))
                                poiName = poiInfo.getPoiName() + popContent;

                            search_tv_pop_content.setText(poiName);

                            // BOTTOM_CENTER puts the popup's bottom edge on the point, so the
                            // popup rises above the position.
                            mMapView.addView(popView, new MapView.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT, point,
                                    MapView.LayoutParams.BOTTOM_CENTER));
                        }
                    });
                    mMapView.addView(markerLayout, new MapView.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, point,
                            MapView.LayoutParams.CENTER));
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 通用方法：程序销毁时
     */
    @Override
    protected void onDestroy() {
        // Stops the shared manager started in setMapView and drops this activity from the app-wide
        // list it joined in onCreate.
        app.mBMapManager.stop();
        NetPath.activityList.remove(this);
        super.onDestroy();
    }

}
