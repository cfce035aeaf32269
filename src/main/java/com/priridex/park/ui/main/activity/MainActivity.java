/*
 * Home screen that hosts four tab fragments in fl_container and switches between them from a
 * BottomNavView. initFragment creates and adds the fragments under fixed tags, or looks them up by
 * those tags when state is restored, then shows the saved or first tab. switchTo hides three
 * fragments and shows one in a single transaction. Nav index 4 is not a tab: it asks for the
 * camera permission and opens SingleOperatorActivity for a logged-in user or offers login. Startup
 * also requests location, phone-state and storage permissions, and two back presses within two
 * seconds exit.
 */
package com.priridex.park.ui.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.priridex.common.base.AppManager;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.AlertDialogUtils;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.ui.main.contract.MainContract;
import com.priridex.park.ui.main.fragment.FavorFragment;
import com.priridex.park.ui.main.fragment.MapFragment;
import com.priridex.park.ui.main.fragment.MineFragment;
import com.priridex.park.ui.main.fragment.OrderFragment;
import com.priridex.park.ui.main.model.MainModel;
import com.priridex.park.ui.main.presenter.MainPresenter;
import com.priridex.park.ui.map.activity.SingleOperatorActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.widget.BottomNavView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CommonActivity<MainModel, MainPresenter> implements MainContract.View {
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The four tab fragments are assigned once in initFragment, before its first switchTo call,
     * and are then only shown or hidden.
     */
    private MapFragment mMapFragment;
    private FavorFragment mFavorFragment;
    private OrderFragment mOrderFragment;
    private MineFragment mMineFragment;
    /**
     * Holds the time of the back press that last showed the exit hint; it starts at 0, and since
     * currentTimeMillis is far above 2000 the first press always shows the hint.
     */
    private long firstDownTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Bind(R.id.fl_container)
    protected FrameLayout mFlContainer;
    @Bind(R.id.bn_nav)
    public BottomNavView mBnNav;

    @Override
    public void initPresenter() {
        // Hands the presenter its model and this activity as the view.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Applies the bottom-in and bottom-out animations to the transition that opened this
        // screen.
        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_bottom_out);
        initFragment(savedInstanceState);

        mBnNav.setOnItemClick(new BottomNavView.OnPageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                // Index 4 never becomes the current page and never reaches switchTo, which has no
                // case for it; it only starts the camera permission flow.
                if (index == 4) {
                    rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleCameraPermission((Boolean) o);
                                }

                                public void handleCameraPermission(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        // A user counts as logged in when userInfo exists and its
                                        // session id is non-empty; otherwise a dialog offers to
                                        // open LoginActivity.
                                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
                                            SingleOperatorActivity.startUI(MainActivity.this);
                                        } else {
                                            AlertDialogUtils.show(context, "提示", "您需要先登录才能使用此功能", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    LoginActivity.startUI(context);
                                                }
                                            });
                                        }
                                    } else {
                                        // A denied camera permission only shows an error toast.
                                        ToastUtils.showShortError(MainActivity.this, "打开相机失败");
                                    }
                                }
                            });
                } else {
                    // Indices 0 to 3 select the map, favor, order and mine fragments; the nav
                    // selection is updated here before the fragments are swapped.
                    mBnNav.setCurrentPage(index);
                    switchTo(index);
                }
            }
        });

        // The three permissions are requested together, and RxPermissions emits a single Boolean
        // that is true only if all of them are granted.
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLocationPermission((Boolean) o);
                    }

                    public void handleLocationPermission(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // A grant posts true under LOCATION_PERMISSION; a denial posts nothing
                            // and only shows a warning toast.
                            RxBus.getInstance().post("LOCATION_PERMISSION", true);
                        } else {
                            ToastUtils.showShortWarning(MainActivity.this, "请求定位权限失败");
                        }
                    }
                });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        // Defaults to 0, the map tab, on a normal start.
        int index = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a restore the fragment manager has already recreated the fragments, so they are
        // found by the same tags used when adding; adding new ones would stack duplicates in the
        // container.
        if (savedInstanceState != null) {// '内存重启'时调用
            mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("mapFragment");
            mFavorFragment = (FavorFragment) getSupportFragmentManager().findFragmentByTag("favorFragment");
            mOrderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("orderFragment");
            mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mineFragment");
            // getInt returns 0 when the key was never saved, so the map tab is shown in that case.
            index = savedInstanceState.getInt("HOME_CURRENT_TAB_POSITION");// 取出保存的值
        } else {// 正常启动时调用
            mMapFragment = new MapFragment();
            mFavorFragment = new FavorFragment();
            mOrderFragment = new OrderFragment();
            mMineFragment = new MineFragment();
            transaction.add(R.id.fl_container, mMapFragment, "mapFragment");
            transaction.add(R.id.fl_container, mFavorFragment, "favorFragment");
            transaction.add(R.id.fl_container, mOrderFragment, "orderFragment");
            transaction.add(R.id.fl_container, mMineFragment, "mineFragment");
        }
        // The add transaction is committed before switchTo builds its own; on restore this commit
        // is empty.
        transaction.commit();
        // Showing the fragment and selecting the nav item together keeps the visible tab and the
        // highlighted item in step.
        switchTo(index);
        mBnNav.setCurrentPage(index);
    }

    /**
     * 切换不同的Fragment
     *
     * @param index 要显示的Fragment索引
     */
    public void switchTo(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An index outside 0 to 3 matches no case, so the transaction is never committed and
        // nothing changes.
        switch (index) {
            case 0:
                transaction.hide(mMineFragment);
                transaction.hide(mFavorFragment);
                transaction.hide(mOrderFragment);
                transaction.show(mMapFragment);
                // commitAllowingStateLoss lets a switch go through even after state has been
                // saved, at the risk that it is not restored.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                transaction.hide(mMapFragment);
                transaction.hide(mMineFragment);
                transaction.hide(mOrderFragment);
                transaction.show(mFavorFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                transaction.hide(mMapFragment);
                transaction.hide(mFavorFragment);
                transaction.hide(mMineFragment);
                transaction.show(mOrderFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 3:
                transaction.hide(mMapFragment);
                transaction.hide(mFavorFragment);
                transaction.hide(mOrderFragment);
                transaction.show(mMineFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 监听再按一次退出程序
     */
    @Override
    public void onBackPressed() {
        long secondDownTime = System.currentTimeMillis();
        // Example: with a hint at t, a press at t+1500 ms exits, while one at t+2500 ms resets
        // firstDownTime and shows the hint again.
        if (secondDownTime - firstDownTime < 2000) {
            finish();
            // After finishing this activity, AppManager is asked to exit the app.
            AppManager.getInstance().exitApp();
        } else {
            firstDownTime = System.currentTimeMillis();
            Toast.makeText(this, getResources().getString(R.string.twice_click), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This MainContract.View callback does nothing in this activity.
     */
    @Override
    public void siteListLoadSuccess(List list) {
    }

    /**
     * Only forwards to super; the tab index is saved by the one-argument overload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When mBnNav is null no index is stored, and initFragment then reads 0 on restore.
        if (mBnNav != null) {
            outState.putInt("HOME_CURRENT_TAB_POSITION", mBnNav.getCurrentPage());
        }
    }

    /**
     * Starts the home screen from the given Context with an explicit intent that carries no
     * extras.
     */
    public static void startUI(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
}
