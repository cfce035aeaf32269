/*
 * Runs an order evaluation by building a CommonRxSubscriber that maps the response onto view
 * callbacks, subscribing it to the model's Observable and then handing its disposable to
 * mRxManager. mView, mModel, mContext and mRxManager are inherited rather than declared here, so
 * they must be non-null before evaluateOrder is called.
 */
package com.priridex.park.ui.order.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.ui.order.contract.EvaluateContract;

public class EvaluatePresenter extends EvaluateContract.Presenter {

    @Override
    public void evaluateOrder(String json, String sessionId) {

        RequestObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(mContext) {

            @Override
            public void _onNext(BaseResponse result) {

                // A delivered response whose success() is false goes to onReqFailed with its
                // message, while only _onError reaches onFailed.
                if (result.success()) {
                    mView.evaluateOrderSuccess(result.msg);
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

        mModel.evaluateOrder(json, sessionId)
                .subscribe(observer);

        // The disposable is read after subscribe, the point at which RxJava hands an Observer its
        // Disposable.
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
