/*
 * Shows a profile card when a user session exists and a login button otherwise. It also links to
 * user center, settings and contact screens, and to the favourites and orders tabs of
 * MainActivity. updateUI is the one place that switches between the two states. It is called from
 * onHiddenChanged, from userInfoLoadSuccess, and from the USER_DELETE and USER_INFO_CHANGE
 * subscribers. A failed profile load clears the stored session and posts USER_DELETE, the same
 * event whose subscriber here switches to the logged-out view.
 */
package com.priridex.park.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priridex.common.rx.RxBus;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.contract.MineContract;
import com.priridex.park.ui.main.model.MineModel;
import com.priridex.park.ui.main.presenter.MinePresenter;
import com.priridex.park.ui.mine.activity.ContactUsActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.mine.activity.SettingActivity;
import com.priridex.park.ui.mine.activity.UserCenterActivity;

import io.reactivex.functions.Consumer;

public class MineFragment extends CommonFragment<MineModel, MinePresenter> implements MineContract.View {

    @Bind(R.id.bt_go_login)
    protected Button mBtGoLogin;
    @Bind(R.id.ll_user_center)
    protected LinearLayout mLlUserCenter;
    @Bind(R.id.iv_avatar)
    protected ImageView mIvAvatar;
    @Bind(R.id.tv_nickname)
    protected TextView mTvNickName;
    @Bind(R.id.tv_mobile)
    protected TextView mTvMoblie;
    @Bind(R.id.ll_setting)
    protected LinearLayout mLlSetting;
    @Bind(R.id.ll_my_collection)
    protected LinearLayout mLlMyCollection;
    @Bind(R.id.ll_my_order)
    protected LinearLayout mLlMyOrder;
    @Bind(R.id.ll_call_us)
    protected LinearLayout mLlCallUs;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mine_main;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        mBtGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单击btn的时候，跳转到登录界面
                LoginActivity.startUI(getContext());
            }
        });

        //监听是否登录成功，登录后获取用户信息
        rxManager.subscribe("LOGIN_SUCCESS", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only a non-empty session id triggers a profile fetch; the screen changes when
                // userInfoLoadSuccess is called.
                onLoginSuccess((String) o);
            }

            public void onLoginSuccess(String sessionId) throws Exception {
                if (!TextUtils.isEmpty(sessionId)) {
                    mPresenter.getUserInfo(sessionId);
                }
            }
        });

        //点击mLlUserCenter跳转到用户个人中心
        mLlUserCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.startUI(getContext());
            }
        });

        //点击mLlSetting跳转设置
        mLlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.startUI(getContext());
            }
        });

        //监听用户是否删除，当用户退出登录的时候，显示为未登录状态
        rxManager.subscribe("USER_DELETE", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The payload is cast to Boolean; false leaves the screen as it is.
                onUserDeleted((Boolean) o);
            }

            public void onUserDeleted(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    //清除当前页面UI信息
                    updateUI(null);
                }
            }
        });

        //用户信息变化，更新界面UI
        rxManager.subscribe("USER_INFO_CHANGE", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onUserInfoChanged((Boolean) o);
            }

            public void onUserInfoChanged(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // CommonFragment's handler of this event, subscribed first, has already
                    // reloaded the field userInfo from the session.
                    updateUI(userInfo);
                }
            }
        });

        // These clicks assume the host activity is MainActivity, or the cast fails. Highlighting
        // the bottom bar and switching the shown page are separate calls, and both use the same
        // index.
        mLlMyCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入收藏
                ((MainActivity) getActivity()).mBnNav.setCurrentPage(1);
                ((MainActivity) getActivity()).switchTo(1);
            }
        });

        mLlMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入我的订单
                ((MainActivity) getActivity()).mBnNav.setCurrentPage(2);
                ((MainActivity) getActivity()).switchTo(2);
            }
        });

        mLlCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系我们
                ContactUsActivity.startUI(getContext());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown, the stored session is read again and drawn at once. If
        // a session id exists, a fresh profile is also requested.
        if (!hidden) {
            userInfo = UserSession.getInstance(getContext()).getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
                mPresenter.getUserInfo(userInfo.getSessionId());
            }
            // A null userInfo here gives the logged-out view.
            updateUI(userInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //根据用户信息，更新UI显示
    private void updateUI(UserInfo userInfo) {
        // Returns early when the fragment has no activity, before any view or Glide call is made.
        if (getActivity() == null) return;
        if (userInfo == null) {//未登录
            mLlUserCenter.setVisibility(View.GONE);
            mBtGoLogin.setVisibility(View.VISIBLE);
        } else {//已登录
            mLlUserCenter.setVisibility(View.VISIBLE);
            mBtGoLogin.setVisibility(View.GONE);

            // The avatar is cached on disk, and avatar_default is shown if it fails to load.
            Glide.with(this).load(userInfo.getUserAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .error(R.mipmap.avatar_default).crossFade().into(mIvAvatar);
            // An empty name or mobile leaves the previous text in place rather than blanking it.
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                mTvNickName.setText(userInfo.getUserName() + "");
            }
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                mTvMoblie.setText(userInfo.getMobile() + "");
            }
        }
    }

    @Override
    public void userInfoLoadSuccess(UserInfo userInfo) {
        // The loaded profile is posted as USER_LOAD_SUCCESS before this fragment redraws with it.
        RxBus.getInstance().post("USER_LOAD_SUCCESS", userInfo);
        updateUI(userInfo);
    }

    @Override
    public void userInfoLoadFailed(String message) {
        //当获取用户信息失败，退出当前用户
        UserSession.getInstance(getContext()).clearUserInfo();
        // The true payload is what the USER_DELETE subscriber checks before clearing the screen.
        RxBus.getInstance().post("USER_DELETE", true);
    }
}
