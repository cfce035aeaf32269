package com.priridex.park.ui.main.zxing.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.ui.main.zxing.contract.CaptureContract;

/**
 * <p>
 * 充电页面逻辑类
 */
public class CapturePresenter extends CaptureContract.Presenter {

  @Override
  public void onStart() {

  }

  @Override
  public void qrCodeScan(String requestJson, String sessionId) {
    RequestObserver<BaseResponse<QrCodeScan>> observer = new CommonRxSubscriber<BaseResponse<QrCodeScan>>(mContext) {
      @Override
      public void _onNext(BaseResponse<QrCodeScan> qrCodeScanBaseResponse) {
        // On success the view gets the data before the message. On failure or error, onFailed
        // receives the message with true.
        if (qrCodeScanBaseResponse.success()) {
          mView.qrCodeScanSuccess(qrCodeScanBaseResponse.data);
          mView.onSuccess(qrCodeScanBaseResponse.msg);
        } else {
          mView.onFailed(qrCodeScanBaseResponse.msg, true);
        }
      }

      @Override
      public void _onError(String message) {
        mView.onFailed(message, true);
      }

      @Override
      public void _onStart() {
        mView.onLoading("");
      }
    };
    // Not kept in mRxManager: the scan screen finishes before this is sent, and disposing the
    // request with the screen would drop the answer that opens the charge page.
    mModel.qrCodeScan(requestJson, sessionId).subscribe(observer);
  }
}
