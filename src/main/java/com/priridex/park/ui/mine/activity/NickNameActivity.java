/*
 * Lets a user change their nickname. The field is prefilled with the current user name, and a
 * confirm tap validates the text and sends it to the presenter as JSON. The presenter's callbacks
 * then either save the new name and close the screen or just stop the button's loading state.
 */
package com.priridex.park.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.ClearEditTextView;
import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.NickNameBean;
import com.priridex.park.ui.mine.contract.NickNameContract;
import com.priridex.park.ui.mine.model.NickNameModel;
import com.priridex.park.ui.mine.presenter.NickNamePresenter;

public class NickNameActivity  extends CommonActivity<NickNameModel, NickNamePresenter> implements NickNameContract.View {

    @Bind(R.id.cet_nickname)
    protected ClearEditTextView mCetNickName;
    @Bind(R.id.bt_confirm)
    protected LoadingButton mBtConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter its model and this activity as the view, so results can reach the
        // contract callbacks below.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Prefill is best-effort: a missing userInfo or user name throws here and is only logged,
        // leaving the field empty. setSelection puts the cursor after the last character.
        try {
            mCetNickName.setText(userInfo.getUserName());
            mCetNickName.setSelection(userInfo.getUserName().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mCetNickName.getText())) {
                    mCetNickName.setError("昵称不能为空");
                } else if (mCetNickName.getText().length() > 20) {
                    mCetNickName.setError("昵称长度不能超过20");
                } else if (userInfo != null && mCetNickName.getText().toString().equals(userInfo.getUserName())) {
                    mCetNickName.setError("两次用户名一致");
                } else {
                    NickNameBean nickNameBean = new NickNameBean();
                    nickNameBean.setNewUserName(mCetNickName.getText().toString());
                    mBtConfirm.setLoadingEnable(true);
                    // With no loaded user, an empty string is sent as the session id.
                    mPresenter.modifyNickName(userInfo != null ? userInfo.getSessionId() : "", new Gson().toJson(nickNameBean));
                }
            }
        });
    }

    public static void startUI(Context context) {
        context.startActivity(new Intent(context, NickNameActivity.class));
    }

    @Override
    public void nickNameModifySuccess(String message) {
        mBtConfirm.setLoadingEnable(false);

        // The stored session and the "USER_INFO_CHANGE" event are updated only when a user is
        // loaded; the screen closes either way.
        if (userInfo != null) {
            userInfo.setUserName(mCetNickName.getText().toString());
            UserSession.getInstance(this).saveUserInfo(userInfo);
            RxBus.getInstance().post("USER_INFO_CHANGE", true);
        }

        finish();
    }

    @Override
    public void onReqFailed(String message) {
        super.onReqFailed(message);
        mBtConfirm.setLoadingEnable(false);
    }
}
