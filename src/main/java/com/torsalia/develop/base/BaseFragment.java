/*
 * Base fragment that sets ctx and the activity's support FragmentManager, then wraps the subclass
 * view from setLayout inside the shared base_fragment container. It calls initialize only once
 * that view has been added.
 */
package com.torsalia.develop.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsalia.sdjh.gov.cdgs.R;

public abstract class BaseFragment extends Fragment {

    protected FragmentManager fm;
    protected FragmentTransaction ft;
    protected Context ctx;
    protected FrameLayout basefl_container;

    protected abstract void initialize();

    protected abstract View setLayout(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        fm = getActivity().getSupportFragmentManager();
        View rootView = inflater.inflate(R.layout.base_fragment, container, false);
        basefl_container = rootView.findViewById(R.id.base_fragment_container);
        // setLayout receives the same inflater; the view it returns must not already have a
        // parent, or addView rejects it.
        basefl_container.addView(setLayout(inflater));
        initialize();
        return rootView;
    }

}
