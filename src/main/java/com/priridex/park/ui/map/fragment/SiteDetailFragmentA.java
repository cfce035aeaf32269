/*
 * Shows the fixed facts of one site: slow and fast totals and their free counts, the three fees,
 * the payment text, the construction description and a discount remark. The fragment loads nothing
 * itself. initView registers it with the hosting SiteDetailActivity as the load listener, and the
 * activity's detailLoadSuccess call fills the text views. It has no presenter of its own, so
 * initPresenter is left empty.
 */
package com.priridex.park.ui.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;

import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.activity.SiteDetailActivity;

public class SiteDetailFragmentA extends CommonFragment implements SiteDetailActivity.SiteDetailLoadListener {
    @Bind(R.id.tv_slow_sum)
    protected TextView mTvSlowSum;
    @Bind(R.id.tv_slow_pile_free)
    protected TextView mTvSlowPileFree;
    @Bind(R.id.tv_fast_sum)
    protected TextView mTvFastSum;
    @Bind(R.id.tv_fast_pile_free)
    protected TextView mTvFastPileFree;
    @Bind(R.id.tv_charge_fee)
    protected TextView mTvChargeFee;
    @Bind(R.id.tv_service_fee)
    protected TextView mTvServiceFee;
    @Bind(R.id.tv_park_fee)
    protected TextView mTvParkFee;
    @Bind(R.id.tv_pay_type)
    protected TextView mTvPayType;
    @Bind(R.id.tv_property)
    protected TextView mTvProperty;
    @Bind(R.id.tv_remark)
    protected TextView mTvRemark;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_detail_a;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The cast requires the host to be a SiteDetailActivity. Any other host throws
     * ClassCastException here.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ((SiteDetailActivity)getActivity()).setOnLoadListener(this);
    }

    @Override
    public void detailLoadSuccess(SiteDetail detail) {
        // A null detail leaves every text view as it was.
        if (detail != null) {
            mTvSlowSum.setText("" + detail.getAlternatingTotal());
            mTvSlowPileFree.setText("" + detail.getAlternatingAvaliable());
            mTvFastSum.setText("" + detail.getDirectTotal());
            mTvFastPileFree.setText(""+ detail.getDirectAvaliable());
            mTvChargeFee.setText("" + detail.getElectricityFee());
            mTvServiceFee.setText("" + detail.getServiceFee());
            mTvParkFee.setText("" + detail.getParkFee());
            mTvPayType.setText("" + detail.getPayment());
            mTvProperty.setText("" + detail.getConstructionDesc());
            // An empty or null discount text is replaced by a fixed placeholder, so the remark is
            // never blank.
            if (TextUtils.isEmpty(detail.getSiteDiscountInfo())) {
                mTvRemark.setText("暂无");
            } else {
                mTvRemark.setText(detail.getSiteDiscountInfo());

            }
        }
    }
}
