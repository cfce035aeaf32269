/*
 * Fills the nineteen view fields of an OrderDetailActivity from its layout and clears them again.
 * For each field, bind finds the required view by its id through the ButterKnife Finder, casts it
 * to the type the field declares and assigns it on the target. unbind nulls the same nineteen
 * fields, so the activity drops its references to the layout's views.
 */
package com.priridex.park.ui.order.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view into the cast that
    // follows it.
    View view;
    // The string names the target field so the Finder can say which binding failed when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.tv_site_name, "field 'mTvSiteName'");
    target.mTvSiteName = finder.castView(view, R.id.tv_site_name, "field 'mTvSiteName'");
    view = finder.findRequiredView(source, R.id.tv_charge_count, "field 'mTvChargeCount'");
    target.mTvChargeCount = finder.castView(view, R.id.tv_charge_count, "field 'mTvChargeCount'");
    view = finder.findRequiredView(source, R.id.tv_charge_fee, "field 'mTvChargeFee'");
    target.mTvChargeFee = finder.castView(view, R.id.tv_charge_fee, "field 'mTvChargeFee'");
    view = finder.findRequiredView(source, R.id.tv_device_type, "field 'mTvDeviceType'");
    target.mTvDeviceType = finder.castView(view, R.id.tv_device_type, "field 'mTvDeviceType'");
    view = finder.findRequiredView(source, R.id.tv_order_num, "field 'mTvOrderNum'");
    target.mTvOrderNum = finder.castView(view, R.id.tv_order_num, "field 'mTvOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_device_num, "field 'mTvDeviceNum'");
    target.mTvDeviceNum = finder.castView(view, R.id.tv_device_num, "field 'mTvDeviceNum'");
    view = finder.findRequiredView(source, R.id.tv_charge_pre_fee, "field 'mTvChargePreFee'");
    target.mTvChargePreFee = finder.castView(view, R.id.tv_charge_pre_fee, "field 'mTvChargePreFee'");
    view = finder.findRequiredView(source, R.id.tv_service_fee, "field 'mTvServiceFee'");
    target.mTvServiceFee = finder.castView(view, R.id.tv_service_fee, "field 'mTvServiceFee'");
    view = finder.findRequiredView(source, R.id.tv_order_fee, "field 'mOrderFee'");
    target.mOrderFee = finder.castView(view, R.id.tv_order_fee, "field 'mOrderFee'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'mTvOrderStatus'");
    target.mTvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'mTvOrderStatus'");
    view = finder.findRequiredView(source, R.id.tv_charge_total_time, "field 'mTvChargeTotalTime'");
    target.mTvChargeTotalTime = finder.castView(view, R.id.tv_charge_total_time, "field 'mTvChargeTotalTime'");
    view = finder.findRequiredView(source, R.id.tv_charge_start, "field 'mTvChargeStart'");
    target.mTvChargeStart = finder.castView(view, R.id.tv_charge_start, "field 'mTvChargeStart'");
    view = finder.findRequiredView(source, R.id.tv_charge_end, "field 'mTvChargeEnd'");
    target.mTvChargeEnd = finder.castView(view, R.id.tv_charge_end, "field 'mTvChargeEnd'");
    // This cast yields the TextureMapView that the activity forwards its lifecycle calls to and
    // takes its AMap from.
    view = finder.findRequiredView(source, R.id.order_map_view, "field 'mOrderMapView'");
    target.mOrderMapView = finder.castView(view, R.id.order_map_view, "field 'mOrderMapView'");
    // The two LinearLayout rows bound here serve as click targets for opening the station and for
    // calling its operator.
    view = finder.findRequiredView(source, R.id.ll_order_site_details, "field 'mLlOrderSiteDetail'");
    target.mLlOrderSiteDetail = finder.castView(view, R.id.ll_order_site_details, "field 'mLlOrderSiteDetail'");
    view = finder.findRequiredView(source, R.id.ll_order_operator_phone, "field 'mLlOrderOperatorPhone'");
    target.mLlOrderOperatorPhone = finder.castView(view, R.id.ll_order_operator_phone, "field 'mLlOrderOperatorPhone'");
    // The comment button is kept as a field so the activity can hide it once the order has a
    // review.
    view = finder.findRequiredView(source, R.id.bt_comment, "field 'mBtComment'");
    target.mBtComment = finder.castView(view, R.id.bt_comment, "field 'mBtComment'");
    view = finder.findRequiredView(source, R.id.tv_station_address, "field 'mTvStationAddress'");
    target.mTvStationAddress = finder.castView(view, R.id.tv_station_address, "field 'mTvStationAddress'");
    // This image view later receives the station picture that Glide loads.
    view = finder.findRequiredView(source, R.id.site_detail_iv, "field 'mIvSiteDetail'");
    target.mIvSiteDetail = finder.castView(view, R.id.site_detail_iv, "field 'mIvSiteDetail'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the order they were bound; after this, reading any of them from the
    // activity gives null.
    target.mTvSiteName = null;
    target.mTvChargeCount = null;
    target.mTvChargeFee = null;
    target.mTvDeviceType = null;
    target.mTvOrderNum = null;
    target.mTvDeviceNum = null;
    target.mTvChargePreFee = null;
    target.mTvServiceFee = null;
    target.mOrderFee = null;
    target.mTvOrderStatus = null;
    target.mTvChargeTotalTime = null;
    target.mTvChargeStart = null;
    target.mTvChargeEnd = null;
    target.mOrderMapView = null;
    target.mLlOrderSiteDetail = null;
    target.mLlOrderOperatorPhone = null;
    target.mBtComment = null;
    target.mTvStationAddress = null;
    target.mIvSiteDetail = null;
  }
}
