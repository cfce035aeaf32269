/*
 * Sends the scan request through the API object from ApiFactory.getApi(272), passing the version
 * string and both arguments, and applies SchedulerTransformers.ioToMain before returning it.
 */
package com.priridex.park.ui.main.zxing.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.ui.main.zxing.contract.CaptureContract;

import io.reactivex.Observable;

public class CaptureModel implements CaptureContract.Model {

  @Override
  public Observable<BaseResponse<QrCodeScan>> qrCodeScan(String requestJson, String sessionId) {
    return ApiFactory
        .getApi(272).qrCodeScan("v1", requestJson, sessionId)
        .compose(SchedulerTransformers.ioToMain());
  }
}
