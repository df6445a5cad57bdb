/*
 * Gives fragments an EventBus subscription tied to the started state. Registration in onStart and
 * unregistration in onStop pair up, so the bus holds the fragment only while it is started.
 */
package com.evveno.listed.core.ui.fragment;

import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the default EventBus from onStart to onStop. Subclasses that override a
 * lifecycle method must call super.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so no event is delivered to a stopping fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Receives the tag of a finished connection on the main thread. Does nothing here; a subclass
     * overrides it without the annotation, and EventBus still delivers through this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFinish(String statusMsg) {
    }
}
