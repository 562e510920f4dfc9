/*
 * Placeholder main-activity fragment that reads two optional string arguments and inflates
 * fragment_blank itself in onCreateView. It supplies a fresh BlankViewModel and returns itself as
 * the BlankView. The base class's init and login hooks are left empty.
 */
package com.jaltatia.superapp.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment;

import blank.BlankView;
import blank.BlankViewModel;

public class BlankFragment extends BaseCommonMainActivityFragment<BlankView, BlankViewModel, ViewBinding>
        implements BlankView {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String param1;
    public String param2;

    public BlankFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them param1 and param2 stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    /**
     * No layout id is given here, because onCreateView inflates the layout itself.
     */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public BlankViewModel initVM() {
        return new BlankViewModel();
    }

    @Override
    public BlankView checkIViewInstance() {
        return this;
    }

    @Override
    public void onLoginStatusChanged() {

    }
}
