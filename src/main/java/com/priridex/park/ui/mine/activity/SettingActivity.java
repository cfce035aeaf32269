/*
 * Drives the settings screen: it shows the app version, and its controls ask the presenter to
 * check for updates, log out, or fetch the user-agreement address. The presenter answers through
 * the contract callbacks here. These open a download prompt, clear the stored session, or open the
 * agreement page in a web screen. The logout button's loading state is switched on with the logout
 * call and switched off on success or on either failure callback.
 */
package com.priridex.park.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.AppInfo;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.AlertDialogUtils;
import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.UpdateBean;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.service.UpdateService;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.contract.SettingContract;
import com.priridex.park.ui.mine.model.SettingModel;
import com.priridex.park.ui.mine.presenter.SettingPresenter;

import io.reactivex.functions.Consumer;

public class SettingActivity extends CommonActivity<SettingModel, SettingPresenter> implements SettingContract.View {
    @Bind(R.id.tv_version_name)
    protected TextView mTvVersionName;
    @Bind(R.id.bt_check_version)
    protected Button mBtCheckVersion;
    @Bind(R.id.bt_logout)
    protected LoadingButton mBtLogout;
    @Bind(R.id.ll_user_agreement)
    protected LinearLayout mLlUserAgreement;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Element 1 of the AppInfo array is shown here, and the same element is sent as the
        // version in the update check below.
        mTvVersionName.setText(AppInfo.getAppInfo(this)[1]);

        mBtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs confirmation; the request and the loading state start only from the
                // dialog's click listener.
                AlertDialogUtils.show(context,
                        getString(R.string.prompt_title),
                        getString(R.string.sure_logout), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty session id is sent when no user is loaded.
                                mPresenter.logout(userInfo != null ? userInfo.getSessionId() : "");
                                mBtLogout.setLoadingEnable(true);
                            }
                        });
            }
        });

        mBtCheckVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateBean updateBean = new UpdateBean();
                updateBean.setVersion(AppInfo.getAppInfo(context)[1]);
                // The presenter receives the version as a JSON body, built by Gson from
                // UpdateBean.
                mPresenter.checkVersion(new Gson().toJson(updateBean));
            }
        });

        // Logout is offered only to a user with a non-empty session id; otherwise the button is
        // removed from the layout with GONE.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getSessionId())) {
            mBtLogout.setVisibility(View.VISIBLE);
        } else {
            mBtLogout.setVisibility(View.GONE);
        }

        mLlUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getAgreementUrl();
            }
        });
    }

    @Override
    public void onSuccess(String message) {
        ToastUtils.showLongInfo(this, getString(R.string.this_version_is_newest));
    }

    public static void startUI(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void hasNewVersion(final String url) {
        AlertDialogUtils.show(this,
                getString(R.string.prompt_title),
                getString(R.string.has_new_version), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download needs external-storage write access, so that access is
                        // requested when the user agrees to the update.
                        rxPermissions
                                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                .subscribe(new Consumer() {

                                    public void handlePermission(Boolean permission) throws Exception {

                                        // If access is granted, the download service starts with
                                        // the URL from the presenter and the user is told. If it
                                        // is denied, only an error toast is shown and nothing
                                        // downloads.
                                        if (permission) {
                                            UpdateService.startUpdate(context, url);
                                            ToastUtils.showLongInfo(SettingActivity.this, getString(R.string.download_tip));
                                        } else {
                                            ToastUtils.showShortError(SettingActivity.this, getString(R.string.no_write_permission_tip));
                                        }
                                    }

                                    @Override
                                    public void accept(Object o) throws Exception {
                                        handlePermission((Boolean) o);
                                    }

                                });

                    }
                });
    }

    @Override
    public void logoutSuccess(String message) {
        mBtLogout.setLoadingEnable(false);
        // The session is cleared before the event is posted, so anything reading UserSession after
        // the post already sees the logged-out state.
        UserSession.getInstance(this).clearUserInfo();
        RxBus.getInstance().post("USER_DELETE", true);
        finish();
    }

    @Override
    public void getAgreementUrlSuccess(Agreement agreement) {
        MainWebActivity.startUI(this, agreement.getAgreementUrl());
    }

    @Override
    public void onFailed(String message, boolean showTip) {
        // Both failure paths run the base handling first and then stop the logout spinner,
        // whichever request failed.
        super.onFailed(message, showTip);

        mBtLogout.setLoadingEnable(false);
    }

    @Override
    public void onReqFailed(String message) {
        super.onReqFailed(message);

        mBtLogout.setLoadingEnable(false);
    }
}
