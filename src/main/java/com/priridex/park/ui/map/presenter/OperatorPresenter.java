/*
 * Fetches the operator list through the model and feeds it to the view. Loading is shown on start.
 * Failures, whether reported by the server or raised as errors, go to onFailed with true.
 */
package com.priridex.park.ui.map.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.filter.APIOperator;
import com.priridex.park.ui.map.contract.OperatorContract;

public class OperatorPresenter extends OperatorContract.Presenter {
    @Override
    public void getOperators() {
        RequestObserver<BaseResponse<APIOperator>> observer = new CommonRxSubscriber<BaseResponse<APIOperator>>(mContext) {
            @Override
            public void _onNext(BaseResponse<APIOperator> response) {
                if (response.success()) {
                    mView.operatorsLoadSuccess(response.data);
                    // The data is delivered before onSuccess, so the view already holds the
                    // operators when its success hook runs.
                    mView.onSuccess(response.msg);
                } else {
                    mView.onFailed(response.msg, true);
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

        mModel.getOperators().subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    /**
     * There is no startup work; operators are fetched only when getOperators is called.
     */
    @Override
    public void onStart() {

    }
}
