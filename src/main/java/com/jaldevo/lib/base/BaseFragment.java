/*
 * Subclasses override register and unRegister for their own setup, and override onEventBus to
 * handle Message events on the main thread. Progress calls are forwarded to the host activity and
 * are dropped when the host does not implement BaseView.
 */
package com.jaldevo.lib.base;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevo.lib.base.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类。onCreate 中注册 EventBus 并调用 register()（子类在其中绑定 presenter），
 * onDestroy 中调用 unRegister() 并注销 EventBus。加载框交给宿主 Activity 显示。
 */
public class BaseFragment extends Fragment implements IRegister, BaseView {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        // Runs after the EventBus registration, so a subclass's setup already runs with events
        // able to arrive.
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Runs after the EventBus unregistration, so no event reaches the subclass while it tears
        // down.
        unRegister();
    }

    /**
     * 附带消息的处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {

    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public void showProgress() {
        // getActivity returns null once the fragment is detached; instanceof is then false and
        // nothing is shown.
        FragmentActivity activity = getActivity();
        // 宿主为 BaseActivity / BaseDistActivity 时由其显示加载框
        if (activity instanceof BaseView && !activity.isFinishing()) {
            ((BaseView) activity).showProgress();
        }
    }

    @Override
    public void dismissProgress() {
        FragmentActivity activity = getActivity();
        // No isFinishing check here, so a closing host still closes its progress dialog.
        if (activity instanceof BaseView) {
            ((BaseView) activity).dismissProgress();
        }
    }
}
