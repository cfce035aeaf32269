package com.priridex.park.ui.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.CollectBean;
import com.priridex.park.bean.request.SiteDetailBean;
import com.priridex.park.bean.request.StationMapBean;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.ToastUtil;
import com.priridex.park.ui.main.contract.MapContract;
import com.priridex.park.ui.main.model.MapModel;
import com.priridex.park.ui.main.presenter.MapPresenter;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.park.widget.dialog.FragmentDialogHelper;
import com.priridex.park.widget.dialog.SiteDetailsDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map tab: the stations around MapState's centre as markers. A tapped marker loads the station's
 * detail into SiteDetailsDialog, whose favourite button comes back here as "COLLECT_SITE".
 */
public class MapFragment extends CommonFragment<MapModel, MapPresenter> implements MapContract.View {

    @Bind(R.id.map_view)
    protected TextureMapView mMapView;
    @Bind(R.id.ll_search)
    protected LinearLayout mLlSearch;

    /**
     * Taken from mMapView in initView. It is valid only while the view exists.
     */
    private AMap aMap;

    /**
     * The station each marker stands for, so a tap knows which detail to load.
     */
    private Map<Marker, SiteBase> markerSites = new HashMap<>();

    /**
     * The station of the last tapped marker; the sheet and the favourite request use its ids.
     */
    private SiteBase selectedSite;

    /**
     * The operation type of the pending favourite request (1 add, 0 remove), posted as
     * "COLLECT_SUCCESS" once the server confirms it.
     */
    private int collectType;

    /**
     * Only the first time the fragment is shown loads the stations.
     */
    private boolean isLoaded = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The map view must receive onCreate with the saved state before getMap() is used. The
        // other lifecycle calls are forwarded in the overrides below.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Starts from MapState's centre and zoom, so a rebuilt tab reopens where the map was left.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapState.getInstance().center, MapState.getInstance().zoomLevel));

        //点击标记，加载站点详情
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // sitesLoadSuccess adds each marker together with its station, so this lookup
                // finds the tapped one.
                selectedSite = markerSites.get(marker);
                SiteDetailBean bean = new SiteDetailBean();
                bean.setStationId(selectedSite.getStationId());
                bean.setOperatorId(selectedSite.getOperatorId());
                bean.setLatitude(MapState.getInstance().getLatitude());
                bean.setLongitude(MapState.getInstance().getLongitude());
                // The session is read again here, since login may have happened after this tab
                // was built. Guests load the detail with an empty session id.
                userInfo = UserSession.getInstance(getContext()).getUserInfo();
                mPresenter.loadSiteDetail(new Gson().toJson(bean), userInfo == null ? "" : userInfo.getSessionId());
                // Returning true marks the tap as handled, so the map skips its default marker
                // behaviour.
                return true;
            }
        });

        //地图移动或缩放结束，记下新的中心点和缩放，加载新中心点周围的站点
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Stored in MapState, so a rebuilt tab opens at this centre and zoom.
                MapState.getInstance().center = cameraPosition.target;
                MapState.getInstance().zoomLevel = cameraPosition.zoom;
                loadSites();
            }
        });

        //点击搜索，进入站点搜索界面
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startUI(getContext());
            }
        });

        //定位权限获取成功，读取当前位置
        rxManager.subscribe("LOCATION_PERMISSION", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The payload must be a Boolean. Any other type throws a ClassCastException here.
                onLocationPermission((Boolean) o);
            }

            public void onLocationPermission(Boolean granted) throws Exception {
                if (granted) {
                    updateLocation();
                }
            }
        });

        // On a start with the permission already granted MainActivity posts LOCATION_PERMISSION
        // while it is created, before this view exists, and the bus keeps no event for later
        // subscribers, so the granted permission is checked here as well.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updateLocation();
        }

        //站点弹框中点击收藏/取消收藏，提交到服务
        rxManager.subscribe("COLLECT_SITE", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The payload is the operation type: 1 to add, 0 to remove.
                onCollectSite((Integer) o);
            }

            public void onCollectSite(Integer operationType) throws Exception {
                // The sheet only posts for a logged-in user, so the session is there.
                userInfo = UserSession.getInstance(getContext()).getUserInfo();
                // Kept so siteCollectSuccess posts the same type once the server confirms.
                collectType = operationType;
                CollectBean collectBean = new CollectBean();
                // The last tapped marker's station, which is the one the open sheet shows.
                collectBean.setStationId(selectedSite.getStationId());
                collectBean.setOperatorId(selectedSite.getOperatorId());
                collectBean.setOperationType(String.valueOf(operationType));
                mPresenter.collectSite(new Gson().toJson(collectBean), userInfo.getSessionId());
            }
        });

        // The first tab is shown without a hide/show switch, so onHiddenChanged does not fire for
        // it; a tab restored as hidden loads when it is switched to.
        if (!isHidden()) {
            loadSitesOnFirstShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            loadSitesOnFirstShow();
        }
    }

    private void loadSitesOnFirstShow() {
        if (!isLoaded) {
            // Set before loading, so showing the tab again never retries a failed load. Later
            // loads come from camera moves.
            isLoaded = true;
            loadSites();
        }
    }

    /**
     * Asks for the stations within MapState's search radius around its centre, of its station
     * type when one is set.
     */
    private void loadSites() {
        MapState mapState = MapState.getInstance();
        StationMapBean bean = new StationMapBean();
        bean.setLatitude(mapState.center.latitude);
        bean.setLongitude(mapState.center.longitude);
        bean.setRadius(mapState.searchRadius);
        // -1 means no type is chosen, so no type filter is sent.
        if (mapState.poiType != -1) {
            ArrayList<Integer> equipmentTypes = new ArrayList<>();
            equipmentTypes.add(mapState.poiType);
            bean.setEquipmentTypes(equipmentTypes);
        }
        // The stations come back through sitesLoadSuccess.
        mPresenter.loadSites(new Gson().toJson(bean));
    }

    /**
     * Takes the first last-known position of the enabled providers as the user's position, so
     * distances can be shown.
     */
    private void updateLocation() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers, in the manager's order, so the first one with a fix wins, not
        // the freshest. With no fix anywhere, MapState keeps its previous position.
        for (String provider : locationManager.getProviders(true)) {
            // Called only after the location permission is granted. Without it this call throws a
            // SecurityException.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // The user's position, kept apart from the map centre used for searching.
                MapState.getInstance().setLatitude(location.getLatitude());
                MapState.getInstance().setLongitude(location.getLongitude());
                return;
            }
        }
    }

    @Override
    public void sitesLoadSuccess(List<SiteBase> siteBases) {
        // The stations of the area shown before are replaced by those of the new one.
        for (Marker marker : markerSites.keySet()) {
            // Each marker is taken off the map before the lookup is cleared, so no old marker
            // stays visible or keeps a station.
            marker.remove();
        }
        markerSites.clear();
        for (SiteBase site : siteBases) {
            LatLng latLng = new LatLng(site.getStationLat(), site.getStationLng());
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(site.getStationName()));
            markerSites.put(marker, site);
        }
    }

    @Override
    public void siteDetailLoadSuccess(SiteDetail siteDetailEntity) {
        Bundle bundle = new Bundle();
        // SiteDetail must be Serializable to go in the Bundle. These keys are the argument names
        // the dialog is given.
        bundle.putSerializable("site_icon", siteDetailEntity);
        bundle.putString("station_id", selectedSite.getStationId());
        bundle.putString("operator_id", selectedSite.getOperatorId());
        SiteDetailsDialog dialog = new SiteDetailsDialog();
        dialog.setArguments(bundle);
        // Any sheet still open for an earlier marker is replaced.
        FragmentDialogHelper.showFragment(getActivity().getSupportFragmentManager(), dialog, SiteDetailsDialog.TAG);
    }

    @Override
    public void siteCollectSuccess(String msg) {
        ToastUtil.showToast(getContext(), msg);
        // The sheet turns its star and the favourites tab reloads on this event.
        RxBus.getInstance().post("COLLECT_SUCCESS", collectType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null once the view is unbound, and these callbacks can still run then.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    /**
     * The map view is destroyed with the fragment's view, before super unbinds the field.
     */
    @Override
    public void onDestroyView() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroyView();
    }
}
