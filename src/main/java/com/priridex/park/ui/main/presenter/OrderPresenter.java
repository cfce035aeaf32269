/*
 * Handles the order screen's list load, order deletion and QR code scan, subscribing to the
 * matching model request and turning each result into view callbacks. Successful deletions also
 * tag onSuccess with ORDER_SUCCESS, while the scan uses the plain onSuccess. Every subscription is
 * registered with mRxManager.
 */
package com.priridex.park.ui.main.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.order.APIOrder;
import com.priridex.park.bean.order.Order;
import com.priridex.park.ui.main.contract.OrderContract;

public class OrderPresenter extends OrderContract.Presenter {
    @Override
    public void getOrders(String requestJson, String sessionId) {
        RequestObserver<BaseResponse<APIOrder>> observer = new CommonRxSubscriber<BaseResponse<APIOrder>>(mContext) {
            @Override
            public void _onNext(BaseResponse<APIOrder> baseResponse) {
                if (baseResponse.success()) {
                    // Order list success passes ORDER_SUCCESS to onSuccess, unlike the FAVOR_SUCCESS
                    // used on the favourites screen.
                    mView.ordersLoadSuccess(baseResponse.data.getOrders());
                    mView.onSuccess(baseResponse.msg, CommonFragment.ORDER_SUCCESS);
                } else {
                    mView.onFailed(baseResponse.msg, true);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.getOrders(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void deleteOrder(String requestJson, String sessionId, final Order order) {
        RequestObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if (baseResponse.success()) {
                    mView.deleteOrderSuccess(baseResponse.msg, order);
                    mView.onSuccess(baseResponse.msg, CommonFragment.ORDER_SUCCESS);
                } else {
                    // A deletion the server rejects uses onReqFailed with its message, while a
                    // stream error goes to onFailed with true.
                    mView.onReqFailed(baseResponse.msg);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.deleteOrder(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void qrCodeScan(String requestJson, String sessionId) {
        RequestObserver<BaseResponse<QrCodeScan>> observer = new CommonRxSubscriber<BaseResponse<QrCodeScan>>(mContext) {
            @Override
            public void _onNext(BaseResponse<QrCodeScan> baseResponse) {
                if (baseResponse.success()) {
                    // The scan data reaches the view before onSuccess.
                    mView.qrCodeScanSuccess(baseResponse.data);
                    mView.onSuccess(baseResponse.msg);
                } else {
                    // A failed scan reports a fixed message string instead of the server's msg and
                    // passes false; a stream error passes false as well.
                    mView.onFailed("请求错误", false);
                }

            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.qrCodeScan(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    /**
     * Empty; requests start only from the methods above.
     */
    @Override
    public void onStart() {

    }
}
