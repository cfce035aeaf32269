/*
 * Process-wide event bus keyed by arbitrary tag objects. getInstance creates the single instance
 * lazily, using double-checked locking on a volatile field. observe makes a fresh PublishSubject
 * on each call and appends it to the tag's list. post pushes content to every subject listed for
 * the tag. unregister removes one subject and drops the tag entry once its list is empty. A post
 * to a tag with no observers is discarded.
 */
package com.priridex.common.rx;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息总线
 */
public class RxBus {

    // 保证唯一性
    private static volatile RxBus instance = null;
    private ConcurrentHashMap<Object, List<Subject>> subjectMap = new ConcurrentHashMap<>();
    private Subject<Object> subject;

    private RxBus() {
        subject = io.reactivex.subjects.PublishSubject.create();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }


    /**
     * 根据tag注册的观察者
     */
    public synchronized <T> Observable<T> observe(@NonNull Object type) {
        // observe and unregister hold the bus's lock, and post walks a copy-on-write list, so
        // concurrent calls on one tag neither lose a registration nor break a post.
        List<Subject> subList = subjectMap.get(type);
        if (subList == null) {
            subList = new CopyOnWriteArrayList<>();
            subjectMap.put(type, subList);
        }
        io.reactivex.subjects.PublishSubject<T> subject = io.reactivex.subjects.PublishSubject.create();
        subList.add(subject);

        return subject;
    }

    public synchronized <T> void unregister(@NonNull Object type, Observable<T> observable) {
        if (observable == null) {
            return;
        }

        List<Subject> subList = subjectMap.get(type);
        if (null != subList) {
            // List.remove matches by equals, so pass the same instance that observe returned.
            subList.remove(observable);
            if (subList.isEmpty()) {
                subjectMap.remove(type);
            }
        }


    }

    public void post(@NonNull Object tag, @NonNull Object content) {

        List<Subject> subList = subjectMap.get(tag);

        if (subList != null) {
            for (Subject subject : subList
                    ) {

                // Delivery happens on the poster's thread, and PublishSubject does not replay, so
                // subjects registered later never see this content.
                subject.onNext(content);

            }
        }

    }
}
