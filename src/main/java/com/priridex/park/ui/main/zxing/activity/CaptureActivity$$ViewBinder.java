/*
 * Generated view binding for CaptureActivity: bind looks up each required view by its resource id
 * in the given source and assigns it to the matching field of the activity, and unbind clears
 * those same fields. The Finder passed to bind decides how the source is searched. The label
 * string passed with each lookup names the target field, so a missing view or wrong type points at
 * the field that caused it. bind has to run before the activity touches any of these fields, and
 * unbind makes them unusable again.
 */
package com.priridex.park.ui.main.zxing.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair is a required lookup followed by a cast to the field's declared type, so a view
    // absent from the layout or of the wrong class stops binding at that field instead of leaving
    // it null.
    view = finder.findRequiredView(source, R.id.ll_light, "field 'mLlLight'");
    target.mLlLight = finder.castView(view, R.id.ll_light, "field 'mLlLight'");
    view = finder.findRequiredView(source, R.id.ll_manually_enter_code, "field 'mLlManuallyEnterCode'");
    target.mLlManuallyEnterCode = finder.castView(view, R.id.ll_manually_enter_code, "field 'mLlManuallyEnterCode'");
    view = finder.findRequiredView(source, R.id.ll_manually, "field 'mLlManually'");
    target.mLlManually = finder.castView(view, R.id.ll_manually, "field 'mLlManually'");
    view = finder.findRequiredView(source, R.id.iv_flashlight, "field 'mIvFlashLight'");
    target.mIvFlashLight = finder.castView(view, R.id.iv_flashlight, "field 'mIvFlashLight'");
    view = finder.findRequiredView(source, R.id.rl_scan_code, "field 'mRlScanCode'");
    target.mRlScanCode = finder.castView(view, R.id.rl_scan_code, "field 'mRlScanCode'");
    view = finder.findRequiredView(source, R.id.iv_manually, "field 'mIvManually'");
    target.mIvManually = finder.castView(view, R.id.iv_manually, "field 'mIvManually'");
    view = finder.findRequiredView(source, R.id.tv_manually, "field 'mTvManually'");
    target.mTvManually = finder.castView(view, R.id.tv_manually, "field 'mTvManually'");
    view = finder.findRequiredView(source, R.id.bt_manually, "field 'mBtManually'");
    target.mBtManually = finder.castView(view, R.id.bt_manually, "field 'mBtManually'");
    view = finder.findRequiredView(source, R.id.et_manually, "field 'mEtManually'");
    target.mEtManually = finder.castView(view, R.id.et_manually, "field 'mEtManually'");
    view = finder.findRequiredView(source, R.id.sv_capture, "field 'scanPreview'");
    target.scanPreview = finder.castView(view, R.id.sv_capture, "field 'scanPreview'");
    view = finder.findRequiredView(source, R.id.capture_container, "field 'scanContainer'");
    target.scanContainer = finder.castView(view, R.id.capture_container, "field 'scanContainer'");
    view = finder.findRequiredView(source, R.id.capture_crop_view, "field 'scanCropView'");
    target.scanCropView = finder.castView(view, R.id.capture_crop_view, "field 'scanCropView'");
    view = finder.findRequiredView(source, R.id.capture_scan_line, "field 'scanLine'");
    target.scanLine = finder.castView(view, R.id.capture_scan_line, "field 'scanLine'");
  }

  /**
   * Clears every field set in bind so the activity no longer holds references to the views; the
   * order of the assignments does not matter.
   */
  @Override
  public void unbind(T target) {
    target.mLlLight = null;
    target.mLlManuallyEnterCode = null;
    target.mLlManually = null;
    target.mIvFlashLight = null;
    target.mRlScanCode = null;
    target.mIvManually = null;
    target.mTvManually = null;
    target.mBtManually = null;
    target.mEtManually = null;
    target.scanPreview = null;
    target.scanContainer = null;
    target.scanCropView = null;
    target.scanLine = null;
  }
}
