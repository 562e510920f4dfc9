/*
 * Shows two numbered reset steps whose texts are chosen from the current device state in
 * DevAddStateHelper. The title-bar back arrow returns to the previous fragment by popping the
 * activity's back stack. Both steps use the same item layout, so the same view ids are looked up
 * inside each step view.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ItemPairBinding;
import app.track.TrackProxy;

import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import devadd.state.DevAddStateHelper;

public class OnboardingResetDeviceFragment extends BaseDeviceAddFragment<ItemPairBinding> implements View.OnClickListener {
    public static final String TAG = "OnboardingResetDeviceFragment";

    public static OnboardingResetDeviceFragment newInstance() {
        Bundle args = new Bundle();
        OnboardingResetDeviceFragment fragment = new OnboardingResetDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ItemPairBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return ItemPairBinding.inflate(inflater, container, false);
    }

    public void initViews(@NonNull View view) {
        // The shared title bar is reset, with this fragment set as its back listener, only when
        // hosted by OnBoardingActivity; in any other host the fragment has no back handling.
        if (getActivity() instanceof OnBoardingActivity) {
            TitleBar tb = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(tb);
            tb.updateLeftImage(R.drawable.titlebar_back, this);
        }

        View step1 = view.findViewById(R.id.pair_left_item);
        View step2 = view.findViewById(R.id.pair_right_item);

        // step index
        ((TextView) step1.findViewById(R.id.error_index_tv)).setText(String.valueOf(1));
        ((TextView) step2.findViewById(R.id.error_index_tv)).setText(String.valueOf(2));

        int title1;
        int title2;
        // Read once and used for both step texts and for the visibility of step two.
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        // Checks run in order: router type is tested before deviceType, and within deviceType 11
        // isSubFour is tested before isMeshNode, then isSubType7, then isSubMode9. For example, a
        // router-type status with deviceType 11 gets the router text, and a deviceType 11 mesh
        // node that is not isSubFour gets resetStepOneMeshNode.
        title1 = status.isRouterType()
                ? R.string.resetStepOneRouter
                : status.deviceType == 11
                ? status.isSubFour()
                ? R.string.resetStepOneSubFour
                : status.isMeshNode()
                ? R.string.resetStepOneMeshNode
                : status.isSubType7()
                ? R.string.resetStepOneSubType7
                : status.isSubMode9()
                ? R.string.resetStepOneSubMode9
                : R.string.resetStepOneType11
                : status.deviceType == 13
                ? R.string.resetStepOneRobot
                : status.isHub()
                ? status.isSubEnum1()
                ? R.string.resetStepOneHubSubEnum1 : R.string.resetStepOneHub : R.string.resetStepOneDefault;

        ((TextView) step1.findViewById(R.id.error_content_tv)).setText(title1);

        // Step two has fewer cases: deviceType 11 splits only on isSubFour, so a mesh node would
        // get resetStepTwoType11, but that step is hidden below.
        title2 = status.isRouterType()
                ?
                R.string.resetStepTwoRouter
                : status.deviceType == 11
                ?
                status.isSubFour()
                ? R.string.resetStepTwoSubFour : R.string.resetStepTwoType11
                : status.deviceType == 13
                ? R.string.resetStepTwoRobot
                : status.isHub()
                ? status.isSubEnum1()
                ? R.string.resetStepTwoHubSubEnum1 : R.string.resetStepTwoHub : R.string.resetStepTwoDefault;
        ((TextView) step2.findViewById(R.id.error_content_tv)).setText(title2);

        // Mesh nodes show only step one; all other devices show both steps.
        if (status.isMeshNode()) {
            TPViewUtils.setVisibility(View.GONE, step2);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, step2);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Only the title-bar back arrow is handled; popping returns to whichever fragment lies
        // below this one on the back stack.
        if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }
}
