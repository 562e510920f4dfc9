/*
 * Shows the troubleshooting page after automatic discovery fails. It lists four numbered tips and
 * a link that starts onboarding for the list type passed in through newInstance. The host must be
 * DeviceAddEntranceActivity, because the title bar and the page number are accessed through casts
 * to it. Back pops this fragment off the back stack.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddAutoDiscoverErrorFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    /**
     * Parallel arrays: index i pairs a tip layout with its text. The loop indexes both with
     * tipViewIds.length, so they must stay the same length.
     */
    private static final int[] tipViewIds = {R.id.device_add_auto_discover_error_tip1, R.id.device_add_auto_discover_error_tip2, R.id.device_add_auto_discover_error_tip3, R.id.device_add_auto_discover_error_tip4};
    private static final int[] tipTextIds = {R.string.device_add_auto_scan_err_tip1, R.string.device_add_auto_scan_err_tip2, R.string.device_add_auto_scan_err_tip3, R.string.device_add_auto_scan_err_tip4};
    private TitleBar titleBar;
    private int listType4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments during creation; a fragment built without newInstance has no
        // arguments and fails here.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_add_auto_discover_error, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DeviceAddEntranceActivity) getActivity()).setCurrentPage(6);
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Yields 0 if the key is missing.
        listType4 = args.getInt("extra_list_type");
    }

    @Override
    public void initViews(View view) {
        titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        ((DeviceAddEntranceActivity) getActivity()).configureTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        for (int i = 0; i < tipViewIds.length; i++) {
            setTipTextRes(R.id.device_add_offline_help_tv, tipViewIds[i], tipTextIds[i], view);
            // Labels the tips 1 to 4 from their position in the loop.
            setTipTextString(R.id.number_index_tv, tipViewIds[i], String.valueOf(i + 1), view);
        }
        ClickableSpan toSoftApPage = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link starts onboarding with the list type that was given to newInstance.
                OnBoardingActivity.startForListType(getActivity(), listType4);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        TextView autoDiscoverSoftApTextView = (TextView) view.findViewById(R.id.auto_discover_err_to_softap_tv);
        CharSequence builtinString = ScreenUtils.getClickableText(toSoftApPage, R.string.device_add_auto_scan_err_wireless_tip_3, R.string.device_add_auto_scan_err_to_softap, getActivity(), R.color.theme_highlight_on_bright_bg, null);
        autoDiscoverSoftApTextView.setText(builtinString);
        // Needed for the ClickableSpan inside the text to receive taps.
        autoDiscoverSoftApTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    private void setTipTextRes(int tvId, int rLayoutId, int strId, View rootView) {
        // The lookup is scoped to the tip layout because all four layouts use the same child ids.
        TextView tv = (TextView) rootView.findViewById(rLayoutId).findViewById(tvId);
        tv.setText(strId);
    }

    private void setTipTextString(int tvId, int rLayoutId, String str, View rootView) {
        TextView tv = (TextView) rootView.findViewById(rLayoutId).findViewById(tvId);
        tv.setText(str);
    }

    /**
     * The list type travels in the arguments bundle, so it is also available when the fragment is
     * recreated.
     */
    public static DeviceAddAutoDiscoverErrorFragment newInstance(int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_list_type", listType);
        DeviceAddAutoDiscoverErrorFragment fragment = new DeviceAddAutoDiscoverErrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
