/*
 * Activity shell around one privacy-page fragment in the fl_container_h5 slot, passing
 * activity-level result and back events down to it.
 */
package com.jaldevo.lib.container.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevo.lib.base.BaseDistActivity;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.fragment.ContainerH5PrivacyFragment;

/**
 * Privacy and agreement page of the Dist stack: hosts {@link ContainerH5PrivacyFragment} (a plain web view without JS APIs), which reads the H5_URL and NAME extras.
 * The JS APIs start pickers with the activity's startActivityForResult, so their results are handed on to the
 * fragment here; the back key goes to the fragment's dealBack (closes new windows, calls the page's bound back
 * handler, or finishes).
 */
public class ContainerH5PrivacyActivity extends BaseDistActivity {

    /**
     * Set in onCreate, either to the restored fragment or to a new one; null only before onCreate.
     */
    private ContainerH5PrivacyFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is looked up first; adding unconditionally would leave two copies
        // stacked there.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_container_h5);
        if (existing instanceof ContainerH5PrivacyFragment) {
            fragment = (ContainerH5PrivacyFragment) existing;
        } else {
            fragment = new ContainerH5PrivacyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container_h5, fragment).commit();
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_container_h5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the fragment is not added are dropped, so a detached fragment
        // never receives one.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, which closes the screen, while the fragment is detached
        // or its baseActivity is still null.
        if (fragment != null && fragment.isAdded() && fragment.baseActivity != null) {
            fragment.dealBack();
        } else {
            super.onBackPressed();
        }
    }
}
