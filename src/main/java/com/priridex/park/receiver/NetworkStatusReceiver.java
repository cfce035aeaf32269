/*
 * Watches connectivity broadcasts and posts false on RxBus under the NETWORK_CHANGE key, but only
 * when NetworkUtil reports no usable network; regaining a network posts nothing.
 */
package com.priridex.park.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priridex.common.rx.RxBus;
import com.priridex.common.util.NetworkUtil;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!NetworkUtil.isNetworkAvailable(context)){
            RxBus.getInstance().post("NETWORK_CHANGE", false);
        }
    }
}
