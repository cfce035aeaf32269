/*
 * Shows the map filter panel. It loads the current choices from the launching intent, lets the
 * user tick charging types, payment channels and four yes/no options, and lets the user pick
 * operators on OperatorActivity. When OK is pressed it returns everything with result_code. The
 * fields hold the working choice, and each yes/no flag is 1 when on and -1 when off. The extras
 * read in setDefaultView use the same keys sxConfirm writes, so a caller can pass a result back in
 * for the next opening.
 */
package com.priridex.park.ui.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;

import java.util.ArrayList;

/**
 * <p>
 * 地图筛选
 */
public class FilterActivity extends CommonActivity implements View.OnClickListener {
  /**
   * 筛选界面需要跳转到的界面
   */
  public static final int request_code = 200;
  /**
   * Result code set by sxConfirm; closing by tapping the root sets no result, so the caller sees a
   * cancel.
   */
  public static final int result_code = 201;

  @Bind(R.id.root_selection)
  LinearLayout mRoot;
  @Bind(R.id.root_ll)
  LinearLayout mRootLl;
  @Bind(R.id.operator_name_rl)
  RelativeLayout mOperatorName;
  @Bind(R.id.sx_operator)
  TextView mSxOperator;
  @Bind(R.id.sx_zhiliu_cb)
  CheckBox mZhiliu;
  @Bind(R.id.sx_jiaoliu_cb)
  CheckBox mJiaoliu;
  @Bind(R.id.sx_zhifubao_cb)
  CheckBox mZhifubao;
  @Bind(R.id.sx_wechat_cb)
  CheckBox mWeChat;
  @Bind(R.id.sx_yinlian_cb)
  CheckBox mYinLian;
  @Bind(R.id.sx_zhuanyong_cb)
  CheckBox mZhuanYong;
  @Bind(R.id.sx_buscard_cb)
  CheckBox mBusCard;
  @Bind(R.id.sx_new_standard_cb)
  CheckBox mNewStandard;
  @Bind(R.id.sx_free_park_cb)
  CheckBox mFreePark;
  @Bind(R.id.sx_open_outside_cb)
  CheckBox mOpenOutside;
  @Bind(R.id.sx_have_free_cb)
  CheckBox mHaveFree;
  @Bind(R.id.sx_reset_btn)
  Button mReset;
  @Bind(R.id.sx_ok_btn)
  Button mOk;
  private ArrayList<String> operatorIds = new ArrayList<>();
  private ArrayList<Integer> equipmentTypes = new ArrayList<>();
  /**
   * 1 means every operator is chosen, -1 none, any other value some; setDefaultView and
   * onActivityResult map these to three labels.
   */
  private int operatorId_all;
  private int isNewNationalStandard = -1;
  private int isParkingFree = -1;
  private int isOpenToPublic = -1;
  private int hasAvaliable = -1;
  private ArrayList<Integer> payChannels = new ArrayList<>();


  @Override
  public int getLayoutId() {
    return R.layout.dialog_filter;
  }

  @Override
  public void initPresenter() {

  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    setDefaultView();
    mOperatorName.setOnClickListener(this);
    mRoot.setOnClickListener(this);
    //拦截点击事件
    mRootLl.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each touch on mRootLl, so it is not passed on to mRoot, whose
        // click closes the screen.
        return true;
      }
    });
    mReset.setOnClickListener(this);
    mOk.setOnClickListener(this);
  }

  public void setDefaultView() {
    // Missing list extras come back as null, which the null checks below allow; missing int extras
    // default to -1, the off value.
    operatorIds = getIntent().getStringArrayListExtra("operatorId_list");
    payChannels = getIntent().getIntegerArrayListExtra("payChannels");
    equipmentTypes = getIntent().getIntegerArrayListExtra("equipmentType_list");
    operatorId_all = getIntent().getIntExtra("operatorId_all", -1);
    isNewNationalStandard = getIntent().getIntExtra("isNewNationalStandard", -1);
    isParkingFree = getIntent().getIntExtra("isParkingFree", -1);
    isOpenToPublic = getIntent().getIntExtra("isOpenToPublic", -1);
    hasAvaliable = getIntent().getIntExtra("hasAvaliable", -1);
    if (1 == operatorId_all) {
      mSxOperator.setText(getResources().getString(R.string.selected_all));
    } else if (-1 == operatorId_all) {
      mSxOperator.setText(getResources().getString(R.string.no_selected));
    } else {
      mSxOperator.setText(getResources().getString(R.string.selected));
    }

    // Boxes are only ticked here, never cleared: equipment code 1 ticks mZhiliu and 2 ticks
    // mJiaoliu.
    if (equipmentTypes != null && equipmentTypes.size() != 0) {
      if (equipmentTypes.contains(1)) {
        mZhiliu.setChecked(true);
      }
      if (equipmentTypes.contains(2)) {
        mJiaoliu.setChecked(true);
      }
    }
    // Payment codes map 1 to mZhifubao, 2 to mWeChat, 3 to mBusCard, 4 to mZhuanYong and 5 to
    // mYinLian, the same codes sxConfirm writes back.
    if (payChannels != null && payChannels.size() != 0) {
      if (payChannels.contains(1)) {
        mZhifubao.setChecked(true);
      }
      if (payChannels.contains(2)) {
        mWeChat.setChecked(true);
      }
      if (payChannels.contains(3)) {
        mBusCard.setChecked(true);
      }
      if (payChannels.contains(4)) {
        mZhuanYong.setChecked(true);
      }
      if (payChannels.contains(5)) {
        mYinLian.setChecked(true);
      }
    }
    if (isNewNationalStandard == 1) {
      mNewStandard.setChecked(true);
    }
    if (isParkingFree == 1) {
      mFreePark.setChecked(true);
    }
    if (isOpenToPublic == 1) {
      mOpenOutside.setChecked(true);
    }
    if (hasAvaliable == 1) {
      mHaveFree.setChecked(true);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.operator_name_rl:
        Intent intent = new Intent(FilterActivity.this, OperatorActivity.class);
        // Passes the current operator list and all-flag under the same keys the picker's answer is
        // read from.
        intent.putExtra("operatorId_list", operatorIds);
        intent.putExtra("operatorId_all", operatorId_all);
        // onActivityResult matches this request code to read back the operator choice.
        startActivityForResult(intent, OperatorActivity.request_code);
        break;
      case R.id.root_selection:
        // Closes without setResult, so the caller gets RESULT_CANCELED and none of the changes
        // made here.
        this.finish();
        break;
      case R.id.sx_reset_btn:
        clearCheckBox();
        break;
      case R.id.sx_ok_btn:
        sxConfirm();
        break;
    }
  }

  /**
   * 确认筛选条件
   */
  private void sxConfirm() {
    //清除列表，防止失效项添加
    payChannels.clear();
    equipmentTypes.clear();
    // The lists are rebuilt in a fixed order; ticking mZhiliu and mWeChat gives equipmentTypes [1]
    // and payChannels [2].
    if (mZhiliu.isChecked()) {
      equipmentTypes.add(1);
    }
    if (mJiaoliu.isChecked()) {
      equipmentTypes.add(2);
    }
    if (mZhifubao.isChecked()) {
      payChannels.add(1);
    }
    if (mWeChat.isChecked()) {
      payChannels.add(2);
    }
    if (mBusCard.isChecked()) {
      payChannels.add(3);
    }
    if (mZhuanYong.isChecked()) {
      payChannels.add(4);
    }
    if (mYinLian.isChecked()) {
      payChannels.add(5);
    }
    // Each yes/no flag is rewritten from its box, 1 when ticked and -1 when not, so an unticked
    // box overrides a 1 that came in.
    if (mNewStandard.isChecked()) {
      isNewNationalStandard = 1;
    } else {
      isNewNationalStandard = -1;
    }
    if (mFreePark.isChecked()) {
      isParkingFree = 1;
    } else {
      isParkingFree = -1;
    }
    if (mOpenOutside.isChecked()) {
      isOpenToPublic = 1;
    } else {
      isOpenToPublic = -1;
    }
    if (mHaveFree.isChecked()) {
      hasAvaliable = 1;
    } else {
      hasAvaliable = -1;
    }
    // Operator choices are sent as they stand, whether they came from the launching intent, the
    // picker or a reset.
    Intent intent = new Intent();
    intent.putExtra("operatorId_all", operatorId_all);
    intent.putExtra("payChannels", payChannels);
    intent.putExtra("operatorId_list", operatorIds);
    intent.putExtra("equipmentType_list", equipmentTypes);
    intent.putExtra("isNewNationalStandard", isNewNationalStandard);
    intent.putExtra("isParkingFree", isParkingFree);
    intent.putExtra("isOpenToPublic", isOpenToPublic);
    intent.putExtra("hasAvaliable", hasAvaliable);
    setResult(result_code, intent);
    finish();
  }

  /**
   * 重置筛选条件
   */
  private void clearCheckBox() {
    // Resets the ticks, the operator list and operatorId_all to -1, which matches the no_selected
    // label; nothing reaches the caller until OK builds a result.
    mSxOperator.setText(getResources().getString(R.string.no_selected));
    operatorIds.clear();
    mZhiliu.setChecked(false);
    mJiaoliu.setChecked(false);
    mZhifubao.setChecked(false);
    mWeChat.setChecked(false);
    mYinLian.setChecked(false);
    mZhuanYong.setChecked(false);
    mBusCard.setChecked(false);
    mNewStandard.setChecked(false);
    mFreePark.setChecked(false);
    mOpenOutside.setChecked(false);
    mHaveFree.setChecked(false);
    operatorId_all = -1;

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled operator picker leaves the current choice unchanged.
    if (resultCode != RESULT_CANCELED) {
      switch (requestCode) {
        case OperatorActivity.request_code:
          // The picker's list replaces operatorIds; a missing all-flag reads as -1, shown as none
          // selected.
          operatorIds = data.getStringArrayListExtra("operatorId_list");
          operatorId_all = data.getIntExtra("operatorId_all", -1);
          //运营商选择界面会将所选择的运营商列表返回到筛选界面,当筛选界面接收到返回值时需将选择界面全选标记转换为已选中
          if (1 == operatorId_all) {
            mSxOperator.setText(getResources().getString(R.string.selected_all));
          } else if (-1 == operatorId_all) {
            mSxOperator.setText(getResources().getString(R.string.no_selected));
          } else {
            mSxOperator.setText(getResources().getString(R.string.selected));
          }
          break;
      }
      // super only runs for results that were not cancelled.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
