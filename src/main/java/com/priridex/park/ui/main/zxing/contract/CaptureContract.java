package com.priridex.park.ui.main.zxing.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.charge.QrCodeScan;

import io.reactivex.Observable;

/**
 * <p>
 * 充电页面契约类
 */
public interface CaptureContract {

  //View
  interface View extends BaseView {
    void qrCodeScanSuccess(QrCodeScan qrCodeScan);
  }

  //Model
  interface Model extends BaseModel {
    /**
     * Sends the scanned code with the user's token. The reply arrives wrapped in BaseResponse,
     * which the presenter checks for success.
     */
    Observable<BaseResponse<QrCodeScan>> qrCodeScan(String scanCode, String token);
  }

  //Presenter
  abstract class Presenter extends BasePresenter<Model, View> {
    public abstract void qrCodeScan(String scanCode, String token);
  }
}
