package com.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Template fragment: its view is inflated from {@link #getLayout()}; once the view exists
 * {@link #initView()}, {@link #setListener()} and {@link #initData()} run, in that order.
 */
public abstract class BaseFragment extends Fragment {

    private Activity activity;
    private Context context;

    /** Layout inflated as the fragment's view. */
    public abstract int getLayout();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    /**
     * Data handed in by the host before the fragment is shown (for example its tab's title). Does
     * nothing here; fragments that take data override it.
     */
    public void transmitData(Map<?, ?> map) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Neither field is cleared on detach, so after onDetach both still return the last host.
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is recreated, for example on return from the back stack, so
        // initData reloads every time.
        initView();
        setListener();
        initData();
    }

    /** The activity this fragment was last attached to. */
    public Activity mBaseActivity() {
        return activity;
    }

    /** The context this fragment was last attached to. */
    public Context mContext() {
        return context;
    }

    public View findView(View parent, int id) {
        // Null if no view with that id is under parent.
        return parent.findViewById(id);
    }
}
