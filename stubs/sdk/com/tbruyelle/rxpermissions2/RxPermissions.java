/*
 * Stand-in for the rxpermissions2 library (not served by the registry): asks Android's permission
 * API and emits its answer as an RxJava 2 Observable. Permissions the app already holds
 * (ContextCompat.checkSelfPermission) are emitted granted at once; the others are requested
 * through a headless fragment (RxPermissionsFragment) and emitted from its
 * onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Only requestEach is offered, and only for a FragmentActivity; the library also accepts a
 * Fragment and has request, ensure, isGranted and isRevoked.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission per name, in the order given, then completes. The request is made when
     * the Observable is subscribed.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final Permission[] results = new Permission[permissions.length];
                List<String> pending = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                        results[i] = new Permission(permissions[i], true, false);
                    } else if (!pending.contains(permissions[i])) {
                        pending.add(permissions[i]);
                    }
                }
                final int emitted = emitReady(results, 0, emitter);
                if (pending.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                getFragment().request(pending.toArray(new String[0]), new RxPermissionsFragment.ResultCallback() {
                    @Override
                    public void onResult(List<Permission> answers) {
                        for (int i = 0; i < permissions.length; i++) {
                            if (results[i] != null) {
                                continue;
                            }
                            for (Permission answer : answers) {
                                if (answer.name.equals(permissions[i])) {
                                    results[i] = answer;
                                    break;
                                }
                            }
                            if (results[i] == null) {
                                // The system dropped the request (for example an interrupted dialog).
                                results[i] = new Permission(permissions[i], false, false);
                            }
                        }
                        emitReady(results, emitted, emitter);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /** Emits the known results from index start on, stopping at the first unknown one. */
    private static int emitReady(Permission[] results, int start, ObservableEmitter<Permission> emitter) {
        int i = start;
        while (i < results.length && results[i] != null) {
            emitter.onNext(results[i]);
            i++;
        }
        return i;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
