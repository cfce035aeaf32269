/*
 * Lets the user type a text review for one order and submit it. The order id arrives in the
 * ORDER_ID intent extra that startUI sets, and initView keeps it and wires the cancel text and the
 * toolbar's submit item. On submit, checkForm must pass before the id and text are sent to the
 * presenter as JSON. evaluateOrderSuccess then posts the id on RxBus under ORDER_EVALUATE_SUCCESS
 * and closes the screen.
 */
package com.priridex.park.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.request.CreateCommentBean;
import com.priridex.park.ui.ToastUtil;
import com.priridex.park.ui.order.contract.EvaluateContract;
import com.priridex.park.ui.order.model.EvaluateModel;
import com.priridex.park.ui.order.presenter.EvaluatePresenter;

/**
 * 评价订单Activity
 * <p>
 * Screen for writing a text review of one order. It posts the outcome on RxBus so other screens
 * can update.
 */


public class EvaluateOrderActivity extends CommonActivity<EvaluateModel, EvaluatePresenter> implements EvaluateContract.View {

    @Bind(R.id.tv_left_cancel)
    protected TextView mTvLeftCancel;
    @Bind(R.id.common_toolbar)
    protected CommonToolBar commonToolBar;
    @Bind(R.id.et_content)
    protected EditText mEtContent;

    //订单ID
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_order;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_out);
        orderId = getIntent().getStringExtra("ORDER_ID");
        // With a missing or empty id the method returns before any listener is attached, so
        // neither cancel nor submit reacts.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        mTvLeftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.submit) {
                    if (checkForm()) {
                        CreateCommentBean createCommentBean = new CreateCommentBean(orderId, mEtContent.getText().toString());
                        // The session id is sent as an empty string when no user info is loaded.
                        mPresenter.evaluateOrder(new Gson().toJson(createCommentBean), userInfo != null ? userInfo.getSessionId() : "");
                    }
                }
                // Returning true marks every menu click as handled, including items other than
                // submit and submits that checkForm rejects.
                return true;
            }
        });

    }

    private boolean checkForm() {
        boolean formComplete = true;
        // Only an empty field fails: TextUtils.isEmpty does not trim, so a body of three spaces
        // passes and is submitted.
        if (TextUtils.isEmpty(mEtContent.getText())) {
            formComplete = false;
            mEtContent.setError(getString(R.string.content_can_not_empty));
        }
        return formComplete;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish so that the closing animation replaces the
        // default one.
        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_out);
    }

    public static void startUI(Context context, String orderId) {
        Intent intent = new Intent(context, EvaluateOrderActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    public void evaluateOrderSuccess(String result) {
        ToastUtil.showToast(EvaluateOrderActivity.this, getString(R.string.evaluate_success));
        //发送RxBus消息
        RxBus.getInstance().post("ORDER_EVALUATE_SUCCESS", orderId);
        // OrderDetailActivity listens for this key and hides its comment button when the posted id
        // equals its own order id.
        finish();
    }
}
