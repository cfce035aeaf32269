/*
 * Bottom sheet with a station's details, shown over the map. onViewCreated reads a SiteDetail and
 * the station and operator ids from the arguments, fills the views bound by ButterKnife, and
 * subscribes to the COLLECT_SUCCESS bus event so the star follows favourite changes; onDestroyView
 * unregisters it. The star button does not toggle locally: it posts COLLECT_SITE with the wanted
 * state and waits for COLLECT_SUCCESS. Navigation opens MapNavigationDialog with this sheet as its
 * listener, and clickMapBtn turns the chosen type into a NavigationLauncher call with the
 * station's coordinates.
 */
package com.priridex.park.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.AlertDialogUtils;
import com.priridex.park.R;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.navigation.NavigationLauncher;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class SiteDetailsDialog extends BaseDialogFragment implements View.OnClickListener, MapNavigationDialog.MapClickListener {

    public static final String TAG = SiteDetailsDialog.class.getSimpleName();

    /**
     * Read once from the arguments; the favourite subscriber writes its isFavorite, and
     * clickMapBtn reads its coordinates.
     */
    private SiteDetail siteDetail;

    private String operatorId;
    private String stationId;
    /**
     * Kept so onDestroyView can unregister the same observable it subscribed to.
     */
    private Observable<Object> collectSuccess;

    /**
     * These fields are package-private so SiteDetailsDialog$$ViewBinder can assign them; they are
     * set in onCreateView by ButterKnife.bind.
     */
    @Bind(R.id.dialog_bottom_containers)
    LinearLayout mBottomContainer;
    @Bind(R.id.dialog_details_root)
    RelativeLayout mDetalsRoot;
    @Bind(R.id.map_site_arrow_iv)
    ImageView mArrowIv;

    @Bind(R.id.map_site_operator_iv)
    ImageView mOperatorIv;
    @Bind(R.id.map_site_operator_tv)
    TextView mOperatorName;
    @Bind(R.id.map_site_name_tv)
    TextView mSiteName;
    @Bind(R.id.map_site_location_tv)
    TextView mLocation;
    @Bind(R.id.map_site_open_time)
    TextView mOpenTime;
    @Bind(R.id.map_site_distance_tv)
    TextView mDistence;
    @Bind(R.id.map_site_zhiliu_tv)
    TextView mZhiliu;
    @Bind(R.id.map_site_jiaoliu_tv)
    TextView mJiaoliu;
    @Bind(R.id.map_site_pay_tv)
    TextView mPay;

    @Bind(R.id.map_site_keep_ll)
    LinearLayout mKeepLL;
    @Bind(R.id.map_site_keep_iv)
    ImageView mKeepIv;
    @Bind(R.id.map_site_see_ll)
    LinearLayout mSeeLL;
    @Bind(R.id.map_site_daohang_ll)
    LinearLayout mDaohangLL;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true the layout lands in the base frame's containerView and bind
        // searches that subtree, so every bound id must be inside dialog_site_details.
        View view = inflater.inflate(R.layout.dialog_site_details, containerView, true);
        ButterKnife.bind(this, view);
        applyTranslucentStatus();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        siteDetail = (SiteDetail) getArguments().getSerializable("site_icon");
        stationId = getArguments().getString("station_id");
        operatorId = getArguments().getString("operator_id");
        // Without a SiteDetail the views keep their layout text; listeners and the subscription
        // are still set up.
        if (siteDetail != null) {
            bindSiteInfo();
        }
        // Absorbing touches on the bottom card stops blank taps there from reaching the root,
        // whose click dismisses the sheet.
        mBottomContainer.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    return true;
                                                }
                                            }
        );
        mDetalsRoot.setOnClickListener(this);
        mKeepLL.setOnClickListener(this);
        mSeeLL.setOnClickListener(this);
        mDaohangLL.setOnClickListener(this);
        mArrowIv.setOnClickListener(this);
        //更新收藏状态
        collectSuccess = RxBus.getInstance().observe("COLLECT_SUCCESS");
        // Events are handled on the main thread because the handler touches views; each payload is
        // cast to Integer, so a poster must send an Integer, and any non-zero value shows the
        // filled star. Example: the star button posts COLLECT_SITE with 1, and once
        // COLLECT_SUCCESS arrives with 1 the icon switches to ic_star_on.
        collectSuccess
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateFavorite((Integer) o);
                    }

                    public void updateFavorite(Integer isFavorite) throws Exception {
                        siteDetail.setIsFavorite(isFavorite);
                        updateFavoriteIcon();
                    }

                });
    }

    /**
     * A dismissed or replaced sheet hears no more favourite changes, so sheets do not pile up on
     * the bus.
     */
    @Override
    public void onDestroyView() {
        RxBus.getInstance().unregister("COLLECT_SUCCESS", collectSuccess);
        super.onDestroyView();
    }

    private void bindSiteInfo() {
        // Glide shows a placeholder drawable while loading and an error image on failure, then
        // crossfades the logo in.
        Glide.with(getContext())
                .load(siteDetail.getOperatorLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL) // cache both original & resized image
                .centerCrop()
                .placeholder(R.drawable.shape_cir_bg)
                .error(R.drawable.ic_image_error)
                .crossFade()
                .into(mOperatorIv);
        //运营商名称
        mOperatorName.setText(siteDetail.getOperatorName());
        // An empty name, address, hours or payment leaves whatever text the layout had.
        if (!TextUtils.isEmpty(siteDetail.getStationName())) {
            mSiteName.setText(siteDetail.getStationName());
        }
        if (!TextUtils.isEmpty(siteDetail.getAddress())) {
            mLocation.setText(siteDetail.getAddress());
        }
        if (!TextUtils.isEmpty(siteDetail.getBusineHour())) {
            mOpenTime.setText("开放时间：" + siteDetail.getBusineHour());
        }
        // Distance is shown only when the map has a location fix; without one a fixed not-located
        // label replaces it, and with one an empty distance leaves the layout text.
        if (MapState.getInstance().hasLocation()) {
            if (!TextUtils.isEmpty(siteDetail.getDistance())) {
                mDistence.setText(siteDetail.getDistance());
            }
        } else {
            mDistence.setText("未定位");
        }
        // Html.fromHtml renders the font tag, so only the free and total part is drawn in the
        // darker colour; for example 3 free of 10 gives the label followed by free 3 / total 10 in
        // that colour.
        mZhiliu.setText(Html.fromHtml("直流：<font color='#575757'>空闲" +
                siteDetail.getDirectAvaliable() + "/总数" + siteDetail.getDirectTotal() + "</font>"));
        mJiaoliu.setText(Html.fromHtml("交流：<font color='#575757'>空闲" +
                siteDetail.getAlternatingAvaliable() + "/总数" + siteDetail.getAlternatingTotal() + "</font>"));
        if (!TextUtils.isEmpty(siteDetail.getPayment())) {
            mPay.setText(Html.fromHtml("支付方式：<font color='#575757'>" + siteDetail.getPayment() + "</font>"));
        }
        updateFavoriteIcon();
    }

    private void updateFavoriteIcon() {
        // Zero means not a favourite; every other value shows the filled star.
        if (siteDetail.getIsFavorite() == 0) {
            mKeepIv.setImageResource(R.drawable.ic_star_normal);
        } else {
            mKeepIv.setImageResource(R.drawable.ic_star_on);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_details_root:
                dismiss();
                break;
            case R.id.map_site_arrow_iv:
                dismiss();
                break;
            case R.id.map_site_keep_ll:
                // A user counts as logged in only with user info and a non-empty session id;
                // otherwise an alert offers to open LoginActivity and nothing else happens.
                if (UserSession.getInstance(getContext()).getUserInfo() == null
                        || TextUtils.isEmpty(UserSession.getInstance(getContext()).getUserInfo().getSessionId())) {
                    AlertDialogUtils.show(getContext(), "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.startUI(getContext());
                        }
                    });
                } else {
                    // Asks for the opposite of the current state (0 becomes 1, anything else
                    // becomes 0); the icon changes only when COLLECT_SUCCESS comes back.
                    if (siteDetail.getIsFavorite() == 0) {
                        RxBus.getInstance().post("COLLECT_SITE", 1);
                    } else {
                        RxBus.getInstance().post("COLLECT_SITE", 0);
                    }
                }
                break;
            case R.id.map_site_see_ll:
                // The ids come straight from the arguments and are null if the caller left them
                // out.
                SiteDetailActivity.startUI(getContext(), stationId, operatorId);
                break;
            case R.id.map_site_daohang_ll:
                // Same login check as the star button; navigation needs a logged-in user.
                if (UserSession.getInstance(getContext()).getUserInfo() == null
                        || TextUtils.isEmpty(UserSession.getInstance(getContext()).getUserInfo().getSessionId())) {
                    AlertDialogUtils.show(getContext(), "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.startUI(getContext());
                        }
                    });
                } else {
                    showNavigationDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showNavigationDialog() {
        // The voice option is not counted here: with none of the three map apps installed the user
        // only gets a toast and no sheet.
        if (!MapNavigationDialog.isAppInstalled(getActivity(), "com.baidu.BaiduMap")
                && !MapNavigationDialog.isAppInstalled(getActivity(), "com.tencent.map")
                && !MapNavigationDialog.isAppInstalled(getActivity(), "com.autonavi.minimap")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("station_address", siteDetail.getAddress());

        // The listener is set on the instance, so this sheet must still be alive when a map is
        // chosen; showFragment replaces any sheet already under MapNavigationDialog.TAG.
        MapNavigationDialog mapDialog = MapNavigationDialog.newInstance(bundle);
        mapDialog.setMapClickListener(this);
        FragmentDialogHelper.showFragment(getActivity().getSupportFragmentManager(),
                mapDialog, MapNavigationDialog.TAG);
    }

    @Override
    public void clickMapBtn(int mapType) {
        // 1 = Baidu (BD-09 coordinates), 2 = Gaode, 3 = Tencent
        switch (mapType) {
            case 1:
                NavigationLauncher.launchNavigation(getActivity(), siteDetail.getStationLatBD(),
                        siteDetail.getStationLngBD(),siteDetail.getAddress(), 1);
                break;
            case 2:
                NavigationLauncher.launchNavigation(getActivity(), siteDetail.getStationLat(),
                        siteDetail.getStationLng(),siteDetail.getAddress(), 2);
                break;
            case 3:
                NavigationLauncher.launchNavigation(getActivity(), siteDetail.getStationLat(),
                        siteDetail.getStationLng(),siteDetail.getAddress(), 3);
                break;
            default:
                break;
        }
    }
}
