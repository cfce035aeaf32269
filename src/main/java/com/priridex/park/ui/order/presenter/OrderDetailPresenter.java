/*
 * Loads one order's detail by building a CommonRxSubscriber that routes the response to the view,
 * subscribing it to the model's Observable and then registering its disposable with mRxManager.
 * The flow matches EvaluatePresenter, except that success delivers the OrderDetail payload. mView,
 * mModel, mContext and mRxManager are inherited, so they must be set before getOrderDetail runs.
 */
package com.priridex.park.ui.order.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.order.OrderDetail;
import com.priridex.park.ui.order.contract.OrderDetailContract;

public class OrderDetailPresenter extends OrderDetailContract.Presenter {

    @Override
    public void getOrderDetail(String json, String sessionId) {
        RequestObserver<BaseResponse<OrderDetail>> observer = new CommonRxSubscriber<BaseResponse<OrderDetail>>(mContext) {

            @Override
            public void _onNext(BaseResponse<OrderDetail> result) {

                if (result.success()) {
                    // The payload result.data reaches orderDetailLoadSuccess before the generic
                    // onSuccess gets the message, and no null check is made on result.data here.
                    mView.orderDetailLoadSuccess(result.data);
                    mView.onSuccess(result.msg);
                } else {
                    mView.onReqFailed(result.msg);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        mModel.getOrderDetail(json, sessionId)
                .subscribe(observer);

        // The disposable is taken only after subscribe, when RxJava passes the Observer its
        // Disposable.
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
