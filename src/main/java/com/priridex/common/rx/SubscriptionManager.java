/*
 * Collects one owner's bus subscriptions and other disposables so they can be torn down together.
 * subscribe registers with the shared RxBus under a string key, records the returned observable
 * with that key, and delivers items to the consumer on the main thread, printing any error.
 * unsubscribeAll disposes everything and then unregisters each recorded observable from the bus.
 */
package com.priridex.common.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionManager {

    public RxBus bus = RxBus.getInstance();
    /**
     * Each observable is kept with its key, so subscribing twice to a key keeps both and both are
     * unregistered.
     */
    private Map<Observable<?>, String> observables = new HashMap<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public <T> void subscribe(String key, Consumer<T> observer) {
        final Observable<T> tObservable = bus.observe(key);
        observables.put(tObservable, key);
        disposables.add(tObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        printError((Throwable) throwable);
                    }

                    public void printError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void unsubscribeAll() {

        if (disposables != null) {
            // A disposed CompositeDisposable immediately disposes anything added to it later, so
            // subscriptions made after this call do not stay active.
            disposables.dispose();
        }

        for (Map.Entry<Observable<?>, String> entry : observables.entrySet()) {
            bus.unregister(entry.getValue(), entry.getKey());
        }
    }

}
