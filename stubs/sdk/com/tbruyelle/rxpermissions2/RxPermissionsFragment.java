/*
 * Stand-in for the rxpermissions2 library (not served by the registry): the headless fragment
 * RxPermissions asks Android's permission API through. Each request gets its own request code;
 * onRequestPermissionsResult hands the system's answer back to the waiting callback.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(List<Permission> answers);
    }

    private static final int FIRST_REQUEST_CODE = 42;

    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    /**
     * Unlike the library's fragment, this one never calls setRetainInstance(true), so a request
     * still pending when the activity is recreated loses its callback and never completes.
     */
    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ResultCallback callback) {
        int requestCode = nextRequestCode;
        // Fragment request codes must fit in 16 bits.
        nextRequestCode = nextRequestCode >= 0xffff ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        callbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        List<Permission> answers = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            answers.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        callback.onResult(answers);
    }
}
