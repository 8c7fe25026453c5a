/*
 * Fragment that shows one static splash layout, inflated without attaching it to the container so
 * that the fragment manager adds it.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.zqtcompany.R;

public class SplashSingleImgFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_si_frag, container, false);
    }
}
