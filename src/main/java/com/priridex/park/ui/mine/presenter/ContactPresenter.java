/*
 * Fetches the service telephone data through the model and reports the outcome to the view.
 * getServiceTel builds a CommonRxSubscriber whose callbacks route the response to mView,
 * subscribes it to the model's observable, and then registers its disposable with mRxManager.
 */
package com.priridex.park.ui.mine.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.user.ServiceTel;
import com.priridex.park.ui.mine.contract.ContactContract;

public class ContactPresenter extends ContactContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void getServiceTel() {
        RequestObserver<BaseResponse<ServiceTel>> subscriber = new CommonRxSubscriber<BaseResponse<ServiceTel>>(mContext) {
            @Override
            public void _onNext(BaseResponse<ServiceTel> t) {
                // A response whose success() is true passes its data to getServiceTelSuccess and
                // then its msg to onSuccess. Otherwise only the server msg goes to onReqFailed.
                if (t.success()) {
                    mView.getServiceTelSuccess(t.data);
                    mView.onSuccess(t.msg);
                } else {
                    mView.onReqFailed(t.msg);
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
        mModel.getServiceTel()
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }
}
