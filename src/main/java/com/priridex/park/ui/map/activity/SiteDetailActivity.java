/*
 * Shows one station's details, using the station and operator ids from its starting intent. From
 * this screen the user can add or remove the station as a favorite and start navigation in an
 * installed map app. initView reads the ids, sets up two tabbed fragments, wires the toolbar and
 * the navigation button, and asks the presenter for the detail. siteDetailLoadSuccess then fills
 * the header, records the favorite state and passes the detail to each registered listener. The
 * favorite menu item sends an add or remove request based on isFavorite, and siteCollectSuccess
 * flips that flag and the icon once the presenter reports success.
 */
package com.priridex.park.ui.map.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.AlertDialogUtils;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.MapState;
import com.priridex.park.bean.request.CollectBean;
import com.priridex.park.bean.request.SiteDetailBean;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.contract.SiteDetailContract;
import com.priridex.park.ui.map.fragment.SiteDetailFragmentA;
import com.priridex.park.ui.map.fragment.SiteDetailFragmentB;
import com.priridex.park.ui.map.model.SiteDetailModel;
import com.priridex.park.ui.map.presenter.SiteDetailPresenter;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.navigation.NavigationLauncher;
import com.priridex.park.widget.dialog.FragmentDialogHelper;
import com.priridex.park.widget.dialog.MapNavigationDialog;
import com.priridex.park.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailActivity extends CommonActivity<SiteDetailModel, SiteDetailPresenter> implements SiteDetailContract.View, MapNavigationDialog.MapClickListener {

    @Bind(R.id.common_toolbar)
    protected CommonToolBar commonToolBar;
    @Bind(R.id.fc_sliding_tab)
    protected SlidingTabLayout mSlidingTabLayout;
    @Bind(R.id.vp_site_detail)
    protected ViewPager mVpSiteDetail;
    @Bind(R.id.tv_site_name)
    protected TextView mTvSiteName;
    @Bind(R.id.tv_site_address)
    protected TextView mTvSiteAddress;
    @Bind(R.id.tv_distance)
    protected TextView mTvDistance;
    @Bind(R.id.tv_open_time)
    protected TextView mTvOpenTime;
    @Bind(R.id.fb_navigator)
    protected FloatingActionButton mFbNavigator;
    @Bind(R.id.site_detail_iv)
    protected ImageView mIvSiteDetail;

    /**
     * Tab titles, in the same order as the fragments added in initView; the pager adapter indexes
     * both by position.
     */
    private String[] mTitles = {"详情", "评论"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * True while the station is a favorite. It is set from the loaded detail and flipped after
     * each successful add or remove, and it picks which request the menu item sends.
     */
    private boolean isFavorite = false; // 作为收藏还是取消收藏标记

    private String stationId; // 站点id
    private String operatorId;
    /**
     * Null until the first successful load; showMap and setOnLoadListener check it before use.
     */
    private SiteDetail siteDetail; //站点详情对象

    /**
     * 用于数据加载监听
     */
    protected List<SiteDetailLoadListener> listeners = new ArrayList<>();

    /**
     * Listeners are called on a successful detail load; one registered after that load (the
     * ViewPager may build the tabs after the answer came) is handed the loaded detail at once.
     */
    public void setOnLoadListener(SiteDetailLoadListener mListener) {
        listeners.add(mListener);
        if (siteDetail != null) {
            mListener.detailLoadSuccess(siteDetail);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_detail;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The ids are read first because the detail request and the favorite requests below are
        // built from them.
        parserIntent();
        // 初始化数据
        mFragments.add(new SiteDetailFragmentA());
        mFragments.add(new SiteDetailFragmentB());
        // The adapter reads mFragments on every call, so both entries must be in the list before
        // the pager first asks for its count.
        mVpSiteDetail.setAdapter(new SiteDetailPagerAdapter(getSupportFragmentManager()));
        mSlidingTabLayout.setViewPager(mVpSiteDetail, mTitles);
        commonToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_collect:
                        // Without a user or a session id nothing is sent: a dialog offers the
                        // login screen, and the tap is still reported as handled.
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getSessionId())) {
                            AlertDialogUtils.show(SiteDetailActivity.this, getString(R.string.prompt_title), getString(R.string.please_go_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    LoginActivity.startUI(SiteDetailActivity.this);
                                }
                            });
                            return true;
                        }
                        // An existing favorite sends operation type "0" to remove it; otherwise
                        // type "1" adds it. Only siteCollectSuccess changes the flag, so the flag
                        // stays as it is until success is reported.
                        if (isFavorite) {
                            CollectBean bean = new CollectBean();
                            bean.setStationId(stationId);
                            bean.setOperatorId(operatorId);
                            bean.setOperationType("0");
                            mPresenter.collectSite(new Gson().toJson(bean), userInfo.getSessionId());
                        } else {
                            CollectBean bean = new CollectBean();
                            bean.setStationId(stationId);
                            bean.setOperatorId(operatorId);
                            bean.setOperationType("1");
                            mPresenter.collectSite(new Gson().toJson(bean), userInfo.getSessionId());
                        }
                        break;
                }
                return true;
            }
        });
        // 加载站点详情数据
        final SiteDetailBean bean = new SiteDetailBean();
        bean.setStationId(stationId);
        bean.setOperatorId(operatorId);
        bean.setLatitude(MapState.getInstance().getLatitude());
        bean.setLongitude(MapState.getInstance().getLongitude());
        mFbNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMap();
            }
        });
        // With no user an empty session id is sent, so the detail request is still made without a
        // login.
        mPresenter.loadSiteDetail(new Gson().toJson(bean), userInfo == null ? "" : userInfo.getSessionId());
    }

    // 地址导航弹出框
    private void showMap() {
        // Nothing happens until the detail has loaded, since the dialog needs its address and
        // clickMapBtn reads its coordinates.
        if (siteDetail != null) {
            // The dialog opens only when at least one of three map apps is installed, checked by
            // package name; otherwise a short toast shows the no_map_app message.
            if (MapNavigationDialog.isAppInstalled(this, "com.baidu.BaiduMap") || MapNavigationDialog.isAppInstalled(this, "com.tencent.map") || MapNavigationDialog.isAppInstalled(this, "com.autonavi.minimap")) {
                Bundle bundle = new Bundle();
                bundle.putString("station_address", siteDetail.getAddress());
                MapNavigationDialog navigationDialog = MapNavigationDialog.newInstance(bundle);
                navigationDialog.setMapClickListener(this);
                FragmentDialogHelper.showFragment(getSupportFragmentManager(), navigationDialog, MapNavigationDialog.TAG);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void parserIntent() {
        stationId = getIntent().getStringExtra("STATION_ID");
        operatorId = getIntent().getStringExtra("OPERATOR_ID");
        // Both ids are needed for the detail and favorite requests; if either is null or empty, an
        // error toast shows and the activity finishes.
        if (TextUtils.isEmpty(stationId) || TextUtils.isEmpty(operatorId)) {
            ToastUtil.showToast(this, getResources().getString(R.string.site_detail_error));
            finish();
        }
    }

    @Override
    public void siteDetailLoadSuccess(SiteDetail siteDetail) {
        // A null detail is ignored, which leaves the fields, the flag and the listeners untouched.
        if (siteDetail != null) {
            this.siteDetail = siteDetail;
            mTvSiteName.setText("" + siteDetail.getStationName());
            mTvSiteAddress.setText("" + siteDetail.getAddress());
            // Distance is shown only when the map state has a location; otherwise a fixed
            // not-located label takes its place.
            if (MapState.getInstance().hasLocation()) {
                mTvDistance.setText("" + siteDetail.getDistance());
            } else {
                mTvDistance.setText("未定位");
            }
            mTvOpenTime.setText("" + siteDetail.getBusineHour());
            // 判断是否已收藏,设置收藏图标
            if (siteDetail.isFavorite()) {
                commonToolBar.getMenu().findItem(R.id.action_collect).setIcon(R.drawable.ic_star_on_white);
                isFavorite = true;
            }
            // The screen's own station id is written into the detail, so listeners receive the
            // detail with the id this screen was opened with.
            siteDetail.setStationId(stationId);
            // The picture loads only when a URL is given. It is cached on disk in all forms,
            // center-cropped and faded in, with a default station image on error.
            if(!TextUtils.isEmpty(siteDetail.getSitePicUrl())) {
                Glide.with(this)
                        .load(siteDetail.getSitePicUrl())//通过URL加载图片
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存的一种策略
                        .centerCrop()
                        .error(R.mipmap.station_default)
                        .crossFade()
                        .into(mIvSiteDetail);
            }
            if (listeners != null) {
                for (SiteDetailLoadListener listener : listeners) {
                    listener.detailLoadSuccess(siteDetail);
                }
            }
        }
    }

    @Override
    public void siteCollectSuccess(String message) {
        ToastUtil.showToast(this, message);
        // The flag still holds the state from before the request, so true means a removal just
        // succeeded. The icon then returns to normal and 0 is posted on the bus under
        // COLLECT_SUCCESS. After an add, the filled star shows and 1 is posted.
        if (isFavorite) {
            isFavorite = false;
            commonToolBar.getMenu().findItem(R.id.action_collect).setIcon(R.drawable.ic_star_normal_white);
            RxBus.getInstance().post("COLLECT_SUCCESS", 0);
        } else {
            isFavorite = true;
            commonToolBar.getMenu().findItem(R.id.action_collect).setIcon(R.drawable.ic_star_on_white);
            RxBus.getInstance().post("COLLECT_SUCCESS", 1);
        }
    }

    /**
     * Serves the fragments and titles held by the activity and keeps no data of its own, so the
     * two lists must stay matched by index.
     */
    private class SiteDetailPagerAdapter extends FragmentPagerAdapter {

        public SiteDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the two titles would throw, so mTitles must be at least as long as
            // mFragments.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * 启动站点详情界面
     *
     * @param context
     * @param siteId
     */
    public static void startUI(Context context, String siteId, String operatorId) {
        Intent intent = new Intent(context, SiteDetailActivity.class);
        intent.putExtra("STATION_ID", siteId);
        intent.putExtra("OPERATOR_ID", operatorId);
        context.startActivity(intent);
    }

    /**
     * Callback for anything that needs the loaded station; register it through setOnLoadListener.
     */
    public interface SiteDetailLoadListener {
        // 站点详情加载成功
        void detailLoadSuccess(SiteDetail siteDetail);
    }

    @Override
    public void clickMapBtn(int type) {
        // The dialog reports which app was picked. Type 1 passes getStationLatBD and
        // getStationLngBD, while types 2 and 3 pass the plain latitude and longitude; each call
        // also passes the address and the same type. Any other value does nothing.
        switch (type) {
            case 1:
                NavigationLauncher.launchNavigation(this, siteDetail.getStationLatBD(), siteDetail.getStationLngBD(), siteDetail.getAddress(), 1);
                break;
            case 2:
                NavigationLauncher.launchNavigation(this, siteDetail.getStationLat(), siteDetail.getStationLng(), siteDetail.getAddress(), 2);
                break;
            case 3:
                NavigationLauncher.launchNavigation(this, siteDetail.getStationLat(), siteDetail.getStationLng(), siteDetail.getAddress(), 3);
                break;
        }
    }
}
