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
     * Sends the scanned code (a QrScan as JSON) with the user's session id. The reply arrives wrapped in BaseResponse,
     * which the presenter checks for success.
     */
    Observable<BaseResponse<QrCodeScan>> qrCodeScan(String requestJson, String sessionId);
  }

  //Presenter
  abstract class Presenter extends BasePresenter<Model, View> {
    public abstract void qrCodeScan(String requestJson, String sessionId);
  }
}
