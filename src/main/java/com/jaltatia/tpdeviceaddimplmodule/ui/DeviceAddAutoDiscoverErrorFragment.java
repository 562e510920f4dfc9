/*
 * Shows a full-screen list of six numbered troubleshooting rows for automatic discovery, with a
 * tappable tail sentence and a help button. onCreate calls initData, which reads deviceIndex from
 * the arguments set by newInstance. onCreateView then calls setupViews, which fills the rows from
 * two parallel arrays and borrows the host's title bar when the host is DeviceAddEntranceActivity.
 * In simplified mode the last two rows and their extra views are hidden. The tail link opens
 * DeviceAddByTypeActivity with deviceIndex, and the help button opens a bottom dialog with two
 * phone numbers to dial.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.binding.FormRowsBinding;

import app.utils.CommonHelper;
import app.track.TrackProxy;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

public class DeviceAddAutoDiscoverErrorFragment extends BaseDeviceAddFragment<FormRowsBinding> implements View.OnClickListener {

    /**
     * Stays null unless the host activity is DeviceAddEntranceActivity.
     */
    public TitleBar titleBar;

    /**
     * Parallel to errorTextIds: row i shows errorTextIds[i]. The loop is bounded by this array's
     * length, so both arrays must stay the same length.
     */
    public static final int[] errorViewIds = {R.id.error_item_1, R.id.error_item_2, R.id.error_item_3, R.id.error_item_4, R.id.error_item_5, R.id.error_item_6};
    public static final int[] errorTextIds = {R.string.auto_discover_error_1, R.string.auto_discover_error_2, R.string.auto_discover_error_3, R.string.auto_discover_error_4, R.string.auto_discover_error_5, R.string.auto_discover_error_6};

    public static DeviceAddAutoDiscoverErrorFragment newInstance(int deviceIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_list_type", deviceIndex);
        DeviceAddAutoDiscoverErrorFragment deviceAddAutoDiscoverErrorFragment = new DeviceAddAutoDiscoverErrorFragment();
        deviceAddAutoDiscoverErrorFragment.setArguments(bundle);
        return deviceAddAutoDiscoverErrorFragment;
    }

    @Override
    public FormRowsBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FormRowsBinding.inflate(inflater, container, false);
    }

    public void setupViews(View rootView) {
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
            ((DeviceAddEntranceActivity) getActivity()).resetTitleBar(titleBar);
            // Back taps on the title bar reach this fragment's onClick, which passes them to the
            // host's onBackPressed.
            titleBar.updateLeftImage(R.drawable.title_bar_back, this);
        }

        /**
         * set error content
         */
        for (int i = 0; i < errorViewIds.length; i++) {
            // Every row uses the same child ids, so the lookup is scoped to each row container.
            // Otherwise it would always find the first row's text view.
            setItemTextRes(
                    R.id.error_content_tv,
                    errorViewIds[i],
                    errorTextIds[i], 
                    rootView
            );
            // Labels run from 1, so i = 0 gives "1" and i = 5 gives "6".
            setItemText(
                    R.id.error_index_tv,
                    errorViewIds[i],
                    String.valueOf(i + 1),
                    rootView
            );
        }

        if (CommonHelper.isSimplifiedMode()) {
            // Runs after the loop, so rows 5 and 6 are filled first and then hidden.
            hideExtraViews(rootView);
        }

        ClickableSpan spanHelperPlug = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // deviceIndex is read at tap time, after initData has set it in onCreate.
                DeviceAddByTypeActivity.start(getActivity(), deviceIndex, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is removed here, and the link colour comes from the colour
                // resource passed to setClickString.
                ds.setUnderlineText(false);
            }
        };

        
        TextView errorTailWarn = rootView.findViewById(R.id.error_tail_tv);
        // The text is only set when an activity is attached, because setClickString needs it as a
        // context.
        if (getActivity() != null) {
            errorTailWarn.setText(StringUtils.setClickString(
                    spanHelperPlug,
                    R.string.auto_discover_error_tail_click,
                    R.string.auto_discover_error_tail,
                    getActivity(),
                    R.color.link_text_color,
                    null
            ));
        }
        // Without LinkMovementMethod the ClickableSpan in the tail text would not receive taps.
        errorTailWarn.setMovementMethod(LinkMovementMethod.getInstance());

        TPViewUtils.setOnClickListenerTo(this, rootView.findViewById(R.id.help_btn));
    }

    public final void hideExtraViews(View rootView) {
        
        // These are the fifth and sixth rows plus the extra text and layout that belong with them.
        RelativeLayout rlThirdError = rootView.findViewById(R.id.error_item_5);
        TextView tvThirdError = rootView.findViewById(R.id.error_item_extra_tv);
        RelativeLayout rlForthError = rootView.findViewById(R.id.error_item_6);
        LinearLayout llThirdFourthLine = rootView.findViewById(R.id.error_item_extra_layout);

        TPViewUtils.setVisibility(View.GONE, rlThirdError, tvThirdError, rlForthError, llThirdFourthLine);
    }

    public final void setItemText(int textViewId, int containerId, String stringContent, View rootView) {
        // The row is found first and the text view is then looked up inside it, for the same
        // reason as in the setup loop.
        TextView textView = rootView.findViewById(containerId).findViewById(textViewId);
        textView.setText(stringContent);
    }

    public final void setItemTextRes(int textViewId, int containerId, int stringRes, View rootView) {
        TextView textView = rootView.findViewById(containerId).findViewById(textViewId);
        textView.setText(stringRes);
    }

    public final void showHelpDialog() {
        // The dialog is declared final so both button listeners can dismiss it.
        final CustomLayoutDialog customDialog = CustomLayoutDialog.init();
        customDialog.setLayoutId(R.layout.dialog_help_contact)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseDialog) {
                        holder.setOnClickListener(R.id.dialog_first_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // Each button dismisses the dialog before dialing the number read
                                // from its own string resource.
                                customDialog.dismiss();
                                dialPhone(getString(R.string.help_phone_number_1));
                            }
                        });
                        holder.setOnClickListener(R.id.dialog_second_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                customDialog.dismiss();
                                dialPhone(getString(R.string.help_phone_number_2));
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getChildFragmentManager());
    }

    public void initData() {
        // Missing arguments give -1. Arguments without the key give 0, the default of
        // Bundle.getInt.
        deviceIndex = getArguments() != null ? getArguments().getInt("extra_list_type") : -1;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                // The host activity decides what back does for the whole flow.
                getActivity().onBackPressed();
            }
        } else if (id == R.id.help_btn) {
            showHelpDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Setup is skipped when the base class returns no view.
        if (rootView != null) {
            setupViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Step 6 is reported every time the fragment resumes, but only to a
        // DeviceAddEntranceActivity host.
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setCurrentStep(6);
        }
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
