/*
 * Bottom sheet that lets the user pick a way to navigate to a station address passed in its
 * arguments. It shows the address, hides each of the three map-app buttons whose package is not
 * installed, and reports the chosen option as an integer type to a MapClickListener set by the
 * caller before it dismisses itself. Taps on the dim backdrop or the cancel text dismiss it
 * without a callback, while touches on the card itself are absorbed. dismissSafely falls back to
 * removing the fragment by TAG when dismiss() throws.
 */
package com.priridex.park.widget.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Tag under which FragmentDialogHelper adds this sheet and under which dismissSafely removes
     * it.
     */
    public static final String TAG = MapNavigationDialog.class.getSimpleName();

    private RelativeLayout rootLayout;
    private LinearLayout animLayout;
    private TextView destinationView;
    private TextView voiceMapView;
    private TextView baiduMapView;
    private TextView gaodeMapView;
    private TextView tencentMapView;
    private TextView cancelView;

    private String stationAddress;

    /**
     * Held only in a field, not in the arguments, so a sheet recreated by the system has no
     * listener and its buttons then just dismiss.
     */
    private MapClickListener mapClickListener;

    public interface MapClickListener {
        void clickMapBtn(int mapType);
    }

    /**
     * The bundle is expected to carry the address under the key station_address, read in
     * onViewCreated.
     */
    public static MapNavigationDialog newInstance(Bundle bundle) {
        MapNavigationDialog mapNavigationDialog = new MapNavigationDialog();
        mapNavigationDialog.setArguments(bundle);
        return mapNavigationDialog;
    }

    public void setMapClickListener(MapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first because it sets containerView; with attachToRoot true, inflate
        // returns containerView, so the lookups below search inside it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_map_dialog, containerView, true);
        animLayout = (LinearLayout) view.findViewById(R.id.dialog_map_animLayout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        destinationView = (TextView) view.findViewById(R.id.destination_tv);
        voiceMapView = (TextView) view.findViewById(R.id.voice_map_tv);
        baiduMapView = (TextView) view.findViewById(R.id.baidu_map_tv);
        gaodeMapView = (TextView) view.findViewById(R.id.gaode_map_tv);
        tencentMapView = (TextView) view.findViewById(R.id.tencent_map_tv);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);

        // The card slides in from the bottom and is left visible, without fill-after or a listener.
        AnimationHelper.getInstance().animateView(animLayout, AnimationHelper.VIEW_SLIDE_IN_FROM_BOTTOM, View.VISIBLE, false, null);

        updateMapButtons();

        applyTranslucentStatus();

        // Returns the base frame rather than view, since the frame is the root the base class
        // inflated.
        return contentView;
    }

    /**
     * The Baidu, Gaode and Tencent buttons are hidden when their app is missing. The voice button
     * always shows.
     */
    private void updateMapButtons() {
        if (!isAppInstalled(getActivity(), "com.baidu.BaiduMap")) {
            baiduMapView.setVisibility(View.GONE);
        } else {
            baiduMapView.setVisibility(View.VISIBLE);
        }

        if (!isAppInstalled(getActivity(), "com.autonavi.minimap")) {
            gaodeMapView.setVisibility(View.GONE);
        } else {
            gaodeMapView.setVisibility(View.VISIBLE);
        }

        if (!isAppInstalled(getActivity(), "com.tencent.map")) {
            tencentMapView.setVisibility(View.GONE);
        } else {
            tencentMapView.setVisibility(View.VISIBLE);
        }
    }

    //检查图商手机是否安装
    public static boolean isAppInstalled(Context context, String packagename){
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if(pInfo != null){
            for(int i = 0; i < pInfo.size(); i++){
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.stationAddress = getArguments().getString("station_address");
        // A missing address is concatenated as the text null.
        destinationView.setText("您将导航至:\n" + stationAddress);
        voiceMapView.setOnClickListener(this);
        baiduMapView.setOnClickListener(this);
        gaodeMapView.setOnClickListener(this);
        tencentMapView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        animLayout.setOnClickListener(this);
        // Consuming every touch on the card keeps blank taps inside it from reaching rootLayout
        // and dismissing; child buttons still get their touches first.
        animLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // map types: 1 = Baidu, 2 = Gaode, 3 = Tencent, 4 = voice
        switch (v.getId()) {
            case R.id.voice_map_tv:
                // Each option reports its type, then the sheet dismisses whether or not a listener
                // was set.
                if (mapClickListener != null) {
                    mapClickListener.clickMapBtn(4);

                }
                dismissSafely();
                break;
            case R.id.baidu_map_tv:
                if (mapClickListener != null) {
                    mapClickListener.clickMapBtn(1);
                }
                dismissSafely();
                break;
            case R.id.gaode_map_tv:
                if (mapClickListener != null) {
                    mapClickListener.clickMapBtn(2);
                }
                dismissSafely();
                break;
            case R.id.tencent_map_tv:
                if (mapClickListener != null) {
                    mapClickListener.clickMapBtn(3);
                }
                dismissSafely();
                break;
            case R.id.rl_root:
                dismissSafely();
                break;
            case R.id.txt_cancel:
                dismissSafely();
                break;
        }
    }

    private void dismissSafely() {
        // dismiss() can throw, for example once the host has saved its state; the catch then
        // removes the sheet by TAG through FragmentDialogHelper, whose commit allows state loss.
        try {
            dismiss();
        } catch (Exception e) {
            FragmentDialogHelper.removeFragment(getActivity().getSupportFragmentManager(), MapNavigationDialog.TAG);
        }
    }
}
