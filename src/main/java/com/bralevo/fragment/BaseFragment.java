package com.bralevo.fragment;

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
 * Base of the content fragments: the view is inflated from {@link #getResouceLayoutId()}; once it
 * exists {@link #initView()} and then {@link #initData()} run. The host passes data in through
 * {@link #dataTransmission(Object)} or {@link #transmitData(Map)}, results through
 * {@link #onActivityFragmentResult(String)}, and asks for a reload with {@link #updateDataRefresh()}.
 */
public abstract class BaseFragment extends Fragment {

    /** The context this fragment is attached to (set in onAttach). */
    protected Context mContext;

    private View rootView;

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    /** A result the host activity forwards to this fragment. */
    public abstract void onActivityFragmentResult(String data);

    /** Data handed in by the host (an id or a balance, for example). Does nothing here. */
    public void dataTransmission(Object data) {
    }

    /** Data handed in by the host as a map. Does nothing here. */
    public void transmitData(Map map) {
    }

    /** The host asks for the shown data to be reloaded. Does nothing here. */
    public void updateDataRefresh() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is null before onAttach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container; the fragment manager adds it.
        rootView = inflater.inflate(getResouceLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that initData can use the views found there. Both run again every
        // time the view is recreated.
        initView();
        initData();
    }

    /** A view of this fragment's layout. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Works only while the view exists, since rootView is null before onCreateView. A wrong
        // target type fails with ClassCastException at the caller.
        return (T) rootView.findViewById(id);
    }
}
