/*
 * Loads and shows the details of one order, named by the ORDER_ID extra that startUI sets,
 * together with a small fixed map of its station. initView asks the presenter for the detail and
 * subscribes to review events. When the presenter calls orderDetailLoadSuccess, the result is
 * stored, the map is set up once, and updateUI fills the texts and wires the station, review and
 * phone actions. The map view's lifecycle is forwarded from the activity's own callbacks, and an
 * ORDER_EVALUATE_SUCCESS event for this order hides the review button.
 */
package com.priridex.park.ui.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.util.SystemUtils;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.order.OrderDetail;
import com.priridex.park.bean.request.OrderDetailBean;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.order.contract.OrderDetailContract;
import com.priridex.park.ui.order.model.OrderDetailModel;
import com.priridex.park.ui.order.presenter.OrderDetailPresenter;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;

/**
 * 订单详情Activity
 * <p>
 * Shows one order's details and a small map of the station. It also offers actions to open the
 * station, rate the order, or call the operator.
 */

public class OrderDetailActivity extends CommonActivity<OrderDetailModel, OrderDetailPresenter>
        implements OrderDetailContract.View {

    @Bind(R.id.tv_site_name)
    protected TextView mTvSiteName;
    @Bind(R.id.tv_charge_count)
    protected TextView mTvChargeCount;
    @Bind(R.id.tv_charge_fee)
    protected TextView mTvChargeFee;
    @Bind(R.id.tv_device_type)
    protected TextView mTvDeviceType;
    @Bind(R.id.tv_order_num)
    protected TextView mTvOrderNum;
    @Bind(R.id.tv_device_num)
    protected TextView mTvDeviceNum;
    @Bind(R.id.tv_charge_pre_fee)
    protected TextView mTvChargePreFee;
    @Bind(R.id.tv_service_fee)
    protected TextView mTvServiceFee;
    @Bind(R.id.tv_order_fee)
    protected TextView mOrderFee;
    @Bind(R.id.tv_order_status)
    protected TextView mTvOrderStatus;
    @Bind(R.id.tv_charge_total_time)
    protected TextView mTvChargeTotalTime;
    @Bind(R.id.tv_charge_start)
    protected TextView mTvChargeStart;
    @Bind(R.id.tv_charge_end)
    protected TextView mTvChargeEnd;
    @Bind(R.id.order_map_view)
    protected TextureMapView mOrderMapView;
    @Bind(R.id.ll_order_site_details)
    protected LinearLayout mLlOrderSiteDetail;
    @Bind(R.id.ll_order_operator_phone)
    protected LinearLayout mLlOrderOperatorPhone;
    @Bind(R.id.bt_comment)
    protected Button mBtComment;
    @Bind(R.id.tv_station_address)
    protected TextView mTvStationAddress;
    @Bind(R.id.site_detail_iv)
    protected ImageView mIvSiteDetail;

    //订单ID
    private String orderId;

    /**
     * Stays null until orderDetailLoadSuccess; initMap, addMarkersToMap, updateUI and the click
     * handlers all read it, so none of them may run before a load succeeds.
     */
    private OrderDetail orderDetail;

    /**
     * Set only on the first initMap call; because it is then non-null, later loads do not
     * reconfigure the map.
     */
    private AMap aMap;

    /**
     * Camera move that centres on the station; it is kept after initMap applies it.
     */
    private CameraUpdate mUpdata;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The map view must receive onCreate with the saved state before it is used; the lifecycle
        // overrides below keep forwarding to it.
        mOrderMapView.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("ORDER_ID");

        // The request body is the JSON form of an OrderDetailBean whose chargeSeq carries the
        // order id; a missing extra leaves that value null.
        OrderDetailBean orderDetailBean = new OrderDetailBean();
        orderDetailBean.setChargeSeq(orderId);
        // Without user info an empty session id is sent.
        mPresenter.getOrderDetail(new Gson().toJson(orderDetailBean), userInfo != null ? userInfo.getSessionId() : "");

        //处理评价成功
        mRxManager.subscribe("ORDER_EVALUATE_SUCCESS", new Consumer() {
            // Each event value is cast to String, so posts under this key must carry the order id
            // as text.
            @Override
            public void accept(Object o) throws Exception {
                handleEvaluateSuccess((String) o);
            }

            void handleEvaluateSuccess(String orderId) throws Exception {
                // Null or empty ids and ids of other orders are ignored; only an id that matches
                // this screen's order hides the button.
                if (!TextUtils.isEmpty(orderId)) {
                    if (orderId.equals(OrderDetailActivity.this.orderId)) {
                        mBtComment.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initMap() {
        // The guard means the map is configured, centred and marked only once, even if the detail
        // is delivered again.
        if (aMap == null) {
            aMap = mOrderMapView.getMap();

            // Zoom buttons and the scroll and zoom gestures are turned off, leaving the map as a
            // fixed preview around the station.
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);

            //设置地图被点击事件回调函数
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }
            });
            // The camera targets the station's latitude and longitude at zoom 15, with tilt 0 and
            // bearing 30.
            mUpdata = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(orderDetail.getStationLat(), orderDetail.getStationLng()), 15, 0, 30));
            aMap.moveCamera(mUpdata);
            addMarkersToMap();// 往地图上添加marker
        }
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();// 存放所有点的经纬度
        LatLng latLng = new LatLng(orderDetail.getStationLat(), orderDetail.getStationLng());
        builder.include(latLng);
        // An anchor of 0.5, 0.5 places the centre of the icon on the station position.
        MarkerOptions markerOption = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f);

        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.little_map_site)));
        aMap.addMarker(markerOption);
    }

    /**
     * Fills every text from orderDetail and substitutes a fixed placeholder when the station name,
     * electricity fee, equipment type, equipment id or address is empty; the other fields are
     * concatenated into their labels without such a check.
     */
    private void updateUI() {

        // The picture is loaded only when a URL is present, and a failed load shows the default
        // station image; with no URL the view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(orderDetail.getStationPic())) {
            Glide.with(this)
                    .load(orderDetail.getStationPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.mipmap.station_default)
                    .crossFade()
                    .into(mIvSiteDetail);
        }

        //站名
        mTvSiteName.setText("" + (TextUtils.isEmpty(orderDetail.getStationName()) ? "未知" : orderDetail.getStationName()));
        //充电计量
        mTvChargeCount.setText("充电电量：" + orderDetail.getElect() + "度");
        //电费
        mTvChargePreFee.setText("电费：" + (TextUtils.isEmpty(orderDetail.getElectricityFee()) ? "未知" : orderDetail.getElectricityFee()) + "元/度");
        //设备类型
        mTvDeviceType.setText("设备类型：" + (TextUtils.isEmpty(orderDetail.getEquipmentType()) ? "未知" : orderDetail.getEquipmentType()));
        //订单编号
        mTvOrderNum.setText("" + orderDetail.getChargeSeq());
        //充电费用
        mTvChargeFee.setText(orderDetail.getChargingFee() + "元");
        //设备编号
        mTvDeviceNum.setText("" + (TextUtils.isEmpty(orderDetail.getEquipmentId()) ? "未知" : orderDetail.getEquipmentId()));
        //服务费用
        mTvServiceFee.setText(orderDetail.getServiceMoney() + "元");
        //订单费用
        mOrderFee.setText(orderDetail.getMoney() + "元");
        //订单状态
        mTvOrderStatus.setText(orderDetail.getOrderStateStr());
        //充电时长
        mTvChargeTotalTime.setText("充电时长：" + orderDetail.getChargingTimeStr());
        //充电起始时间
        mTvChargeStart.setText("开始：" + orderDetail.getStartTime());
        //充电结束时间
        mTvChargeEnd.setText("结束：" + orderDetail.getEndTime());
        //站点地址
        mTvStationAddress.setText("" + (TextUtils.isEmpty(orderDetail.getStationAddress()) ? "未知" : orderDetail.getStationAddress()));

        mLlOrderSiteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDetailActivity.startUI(OrderDetailActivity.this, orderDetail.getStationId(), orderDetail.getOperatorId());
            }
        });

        //评论
        if (orderDetail.isHasComment()) {
            // Orders that already have a review hide the button, but its click listener is still
            // set; the RxBus handler in initView hides it for reviews made later from this screen.
            mBtComment.setVisibility(View.GONE);
        }
        mBtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen for this order; on success that screen posts the event
                // that initView listens for.
                EvaluateOrderActivity.startUI(context, orderId);
            }
        });

        //打电话
        mLlOrderOperatorPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call permission is requested on each tap, and the operator's number is
                // dialled only if permission is granted; a refusal does nothing.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        handlePermissionResult(granted);
                    }

                    void handlePermissionResult(Boolean granted) throws Exception {
                        if (granted) {
                            SystemUtils.dialPhone(context, orderDetail.getOperatorTel());
                        }
                    }
                });

            }
        });
    }


    /**
     * The order id travels in the ORDER_ID extra, which initView reads back.
     */
    public static void startUI(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }


    private void getOrderDetail() {
        String result = "{\"code\":0,\"data\":{\"operatorId\":\"A12345678\",\"operatorTel\":\"13800000000\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"stationAddress\":\"示例路1号\",\"stationLng\":120.731828,\"stationLat\":31.263163,\"stationType\":2,\"elect\":\"0\",\"electricityFee\":\"10元/度\",\"equipmentType\":\"交流充换电设施\",\"chargeSeq\":\"A12345678000000000000636923\",\"equipmentId\":\"7402\",\"connectorId\":\"10420\",\"orderState\":5,\"orderStateStr\":\"支付完成\",\"chargingFee\":\"0\",\"serviceMoney\":\"0\",\"money\":12,\"discountMoney\":0,\"paidMoney\":0,\"startTime\":\"2017-08-31 17:04:53\",\"endTime\":\"2017-08-31 17:27:29\",\"chargingTime\":1356,\"chargingTimeStr\":\"22分钟36秒\",\"balanceMoney\":946.80,\"receiptTel\":\"400 000 0000\"},\"msg\":\"订单明细查询...\",\"success\":true}\n";
        try {
            Type type = new TypeToken<BaseResponse<OrderDetail>>() {
            }.getType();
            BaseResponse<OrderDetail> baseResponse = new Gson().fromJson(result, type);
            orderDetail = baseResponse.data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each forwarding call is null-checked so it does nothing if the view field is not bound.
        if (mOrderMapView != null)
            mOrderMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrderMapView != null)
            mOrderMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state to the bundle the activity saves.
        if (mOrderMapView != null)
            mOrderMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown has run.
        if (mOrderMapView != null)
            mOrderMapView.onDestroy();
    }

    @Override
    public void orderDetailLoadSuccess(OrderDetail orderDetail) {
        // The detail is stored first because initMap and updateUI read the field rather than take
        // a parameter.
        this.orderDetail = orderDetail;
        initMap();
        updateUI();
    }
}
