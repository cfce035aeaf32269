/*
 * Screen with a start-charge button that waits, then opens ChargingActivity. A click switches the
 * button to its loading state and subscribes to an Observable that sleeps three seconds and emits
 * one value through SchedulerTransformers.ioToMain. The consumer of that value turns loading off
 * and calls ChargingActivity.startUI. Every subscription is handed to mRxManager as a disposable.
 */
package com.priridex.park.ui.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class PileDetailActivity extends CommonActivity {


    @Bind(R.id.bt_start_charge)
    protected LoadingButton mBtStartCharge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pile_detail;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mBtStartCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is switched on before subscribing and switched off again only when the
                // emitted value reaches the consumer.
                mBtStartCharge.setLoadingEnable(true);
                // Each click creates its own Observable and adds a separate disposable to
                // mRxManager.
                mRxManager.addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // The sleep blocks whichever thread the applied schedulers subscribe on,
                        // not this click handler directly. It outlasts the interrupt of the
                        // dispose at destroy, after which the emitter drops the value.
                        SystemClock.sleep(3000);
                        // The emitted "123" is never read; the consumer reacts only to its
                        // arrival.
                        emitter.onNext("123");
                        emitter.onComplete();
                    }
                }).compose(SchedulerTransformers.ioToMain())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Loading is reset before ChargingActivity is started, so the
                                // button is back to normal when the user returns.
                                mBtStartCharge.setLoadingEnable(false);
                                ChargingActivity.startUI(context);
                            }
                        }));
            }

        });
    }

    /**
     * Starts this activity from the given Context with an explicit intent that carries no extras.
     */
    public static void startUI(Context context) {
        Intent intent = new Intent(context, PileDetailActivity.class);
        context.startActivity(intent);
    }
}
