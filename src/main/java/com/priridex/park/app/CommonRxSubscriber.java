/*
 * Request observer base that supplies the default loading message and intercepts a code-4002
 * BaseResponse before normal handling.
 */
package com.priridex.park.app;

import android.content.Context;

import com.priridex.common.app.AppContext;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.common.rx.RxBus;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;

public abstract class CommonRxSubscriber<T> extends RequestObserver<T> {

    public CommonRxSubscriber(Context context) {
        // The default message comes from AppContext, which ParkApplicationLike initialises at
        // attach time; errors are toasted by default.
        this(context, AppContext.get().getString(R.string.default_loading), true);
    }

    public CommonRxSubscriber(Context context, boolean toastError) {
        this(context, AppContext.get().getString(R.string.default_loading), toastError);
    }

    public CommonRxSubscriber(Context context, String msg, boolean toastError) {
        super(context, msg, toastError);
    }

    @Override
    public boolean doBeforeNext(T t) {
        if (t instanceof BaseResponse) {
            // Code 4002 clears the stored user, posts USER_DELETE on RxBus and returns false;
            // every other value returns true.
            if (((BaseResponse) t).code == 4002) {
                UserSession.getInstance(context).clearUserInfo();
                RxBus.getInstance().post("USER_DELETE", true);
                return false;
            }
        }
        return true;
    }
}
