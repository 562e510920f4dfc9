/*
 * Turns typed text into a voice clip through a cloud text-to-voice service, lets the user preview
 * it, and saves it to one of three destinations chosen by saveArea. initData reads the arguments
 * and the voice option arrays, then bindViews wires the widgets. Both Generate and Save go through
 * requestTextToVoice, which either reuses the cached clip or asks the service for a new one, then
 * downloadVoiceFile, then handleDownloadSuccess; playAfterDownload decides whether that chain ends
 * in playAudio or in processSave. The last-requested text, voice, style and volume are kept as a
 * snapshot, and contentChanged tracks edits made since then. Upload and download callbacks are
 * posted onto a view, so that their UI work runs on the main thread.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPAudioInfo;
import com.jaltatia.media.jni.TPMediaPlayerV2;
import com.jaltatia.media.rendercomponent.TPRenderManager;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.CommonHelper;


import res.R;

import binding.SettingTextToRingtoneBinding;

import app.track.TrackProxy;

import callbacks.ResponseHandler;


/**
 * The fragment is its own click listener for every tappable view, and its own player listener, so
 * that onVideoFinished can free the player when a preview ends.
 */
public class SettingTextToRingtoneFragment extends BaseModifyDeviceSettingInfoFragment<SettingTextToRingtoneBinding>
        implements View.OnClickListener, TPMediaPlayerV2.OnVideoChangeListener {

    public static final String TAG = "SettingTextToRingtoneFragment";

    /**
     * Save text in the title bar; it is enabled only when the input has non-whitespace text and,
     * if the file name field is shown, that name passed its check.
     */
    public TextView rightTextView;
    public EditText textInput;
    public TextView textCountView;
    public TextView primaryTypeView;
    public TextView secondaryTypeView;
    public TextView volumeLabel;
    public SeekBar volumeSeekBar;
    public TextView generateButton;

    /**
     * Selects the title style, the sample rate (16000 for 2, otherwise 8000) and the processSave
     * branch (0, 1 or 2); the default is 1.
     */
    public int saveArea;
    /**
     * Passed to the device upload in save area 0; 5 switches the service usage to "2", 4 sends the
     * result through submitVoiceTask, and any other value goes through setVoiceRecordEnabled with
     * a flag that is true only for 0.
     */
    public int uploadFor;
    /**
     * Input length cap, enforced by a LengthFilter and shown in the counter; the default is 80.
     */
    public int maxTextNum;
    /**
     * Byte budget checked against the clip size in save area 2; with the default of 0, any file
     * longer than zero bytes is refused.
     */
    public long multimediaSpaceLeft;

    /**
     * Parallel lists: primaryIndex picks a label in primaryOptions and a group in
     * secondaryOptions, and the same two indices pick the service values in voiceNames and
     * voiceSubNames.
     */
    public List<String> primaryOptions;
    public List<List<String>> secondaryOptions;
    public List<String> voiceNames;
    public List<List<String>> voiceSubNames;

    public int primaryIndex;
    public int secondaryIndex;
    public int volumeLevel;
    /**
     * Settings used by the most recent request; they start at -1 so that the first request can
     * never match the cache check.
     */
    public int lastPrimaryIndex;
    public int lastSecondaryIndex;
    public int lastVolume;
    /**
     * True once text, voice, style or volume differs from the last request; Save then asks for a
     * new clip before saving.
     */
    public boolean contentChanged;

    /**
     * Text of the last request; in save area 2 it is replaced by the file name plus ".g711" and
     * then used as the uploaded name.
     */
    public String textContent;
    /**
     * Path of the downloaded clip; an empty value means no usable clip is cached.
     */
    public String localFilePath;
    /**
     * Set from a successful conversion; the back arrow deletes this cloud item, and save area 1
     * returns it to the caller.
     */
    public String fileId;
    /**
     * Upload id, stored as text so it can go into the result intent; it is parsed back to an int
     * for setVoiceRecordEnabled.
     */
    public String uploadTaskId;
    /**
     * True for a Generate preview and false for Save; it decides what runs after a download
     * finishes.
     */
    public boolean playAfterDownload;

    public LinearLayout fileNameLayout;
    public TPCommonEditTextCombine fileNameInput;
    /**
     * When 0, the file name validator performs no check.
     */
    public int maxFileNameLength;
    /**
     * Last result of the file name check; a negative value blocks Save, and it starts at 0, which
     * counts as valid.
     */
    public int lastErrorCode;

    /**
     * Null whenever no preview is playing or prepared.
     */
    public TPMediaPlayerV2 mediaPlayer;
    public final TPDownloadManager downloadManager = TPDownloadManager.INSTANCE;

    @Override
    public SettingTextToRingtoneBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingTextToRingtoneBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run before bindViews, because binding reads maxTextNum, saveArea and the
        // option lists.
        initData();
        bindViews(rootView);
    }

    /**
     * Save area 2 gets a Cancel text on the left (handled as title_bar_left_tv), while other areas
     * get the back image (title_bar_left_back_iv), which also deletes any generated cloud item.
     */
    public final void setupTitleBar() {
        rightTextView = (TextView) titleBar.getRightText();
        if (saveArea == 2) {
            titleBar.updateLeftText(getString(R.string.common_cancel), this)
                    .updateCenterText(getString(R.string.device_text_to_voice_title_for_ivm_advanced));
            if (settingActivity != null) {
                rightTextView.setTextColor(ContextCompat.getColor(settingActivity, R.color.skin_main_text_hover));
            }
        } else {
            titleBar.updateLeftImage(this)
                    .updateCenterText(getString(R.string.device_text_to_voice_title));
            if (settingActivity != null) {
                rightTextView.setTextColor(ContextCompat.getColor(settingActivity, R.color.skin_color));
            }
        }
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.common_save);
        rightTextView.setOnClickListener(this);
        // Save starts disabled; the text watcher and the name validator enable it.
        rightTextView.setEnabled(false);
    }

    public final void bindViews(View view) {
        setupTitleBar();

        view.findViewById(R.id.text_to_voice_type_layout).setOnClickListener(this);
        view.findViewById(R.id.text_to_voice_secondary_type_layout).setOnClickListener(this);
        view.findViewById(R.id.text_to_voice_volume_low_button).setOnClickListener(this);
        view.findViewById(R.id.text_to_voice_volume_medium_button).setOnClickListener(this);
        view.findViewById(R.id.text_to_voice_volume_high_button).setOnClickListener(this);

        textInput = (EditText) view.findViewById(R.id.text_to_voice_textinput);
        // The existing filters are kept and two are appended; the invalid-character filter runs
        // before the length cap, so the cap is applied to text that has already been cleaned.
        InputFilter[] defaultFilters = textInput.getFilters();
        InputFilter[] newFilters = new InputFilter[defaultFilters.length + 2];
        System.arraycopy(defaultFilters, 0, newFilters, 0, defaultFilters.length);
        newFilters[defaultFilters.length] = createInvalidCharFilter();
        newFilters[defaultFilters.length + 1] = new InputFilter.LengthFilter(maxTextNum);
        textInput.setFilters(newFilters);

        textCountView = (TextView) view.findViewById(R.id.text_to_voice_textcount);
        // The counter starts at zero out of maxTextNum.
        textCountView.setText(getString(R.string.device_text_to_voice_set_textcount, 0, maxTextNum));
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Whitespace-only text counts as empty, so "   " keeps both Generate and Save
                // disabled.
                boolean textIsEffective = !(text.isEmpty() || text.matches("\\s*"));
                textCountView.setText(getString(R.string.device_text_to_voice_set_textcount,
                        text.length(), maxTextNum));
                generateButton.setEnabled(textIsEffective);
                // The file name field is visible only in save area 2; there, Save also needs
                // lastErrorCode >= 0.
                boolean fileNameVisible = fileNameLayout.getVisibility() == View.VISIBLE;
                boolean isValid = lastErrorCode >= 0;
                rightTextView.setEnabled(textIsEffective && (!fileNameVisible || isValid));
                // The flag is raised only after a request exists and the text differs from it, and
                // it is never lowered here: typing the old text back leaves it true until
                // requestTextToVoice's cache check clears it.
                if (!TextUtils.isEmpty(textContent) && !textContent.equals(text)) {
                    contentChanged = true;
                }
            }
        });

        primaryTypeView = (TextView) view.findViewById(R.id.text_to_voice_type_textview);
        secondaryTypeView = (TextView) view.findViewById(R.id.text_to_voice_secondary_type_textview);
        // Labels start at indices 0 and 0, so loadOptionArrays must already have run.
        primaryTypeView.setText(primaryOptions.get(primaryIndex));
        secondaryTypeView.setText(secondaryOptions.get(primaryIndex).get(secondaryIndex));

        volumeLabel = (TextView) view.findViewById(R.id.text_to_voice_volume_textview);

        volumeSeekBar = (SeekBar) view.findViewById(R.id.text_to_voice_volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label bands: 0–29 is low, 30–69 is medium, 70 and above is high; for example, 50
                // shows medium.
                volumeLevel = progress;
                if (volumeLevel < 30) {
                    volumeLabel.setText(R.string.set_voice_low_volume);
                } else if (volumeLevel < 70) {
                    volumeLabel.setText(R.string.set_voice_middle_volume);
                } else {
                    volumeLabel.setText(R.string.set_voice_high_volume);
                }
                // Before any request, lastVolume is -1, so every reported change sets the flag.
                if (volumeLevel != lastVolume) {
                    contentChanged = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The starting volume is 50, the same value the medium button sets.
        volumeSeekBar.setProgress(50);
        volumeSeekBar.setSplitTrack(false);

        generateButton = (TextView) view.findViewById(R.id.text_to_voice_generate_button);
        generateButton.setOnClickListener(this);
        if (settingActivity != null) {
            generateButton.setTextColor(ContextCompat.getColor(settingActivity, R.color.skin_color));
        }
        // Stays disabled until the input holds non-whitespace text.
        generateButton.setEnabled(false);

        fileNameLayout = (LinearLayout) view.findViewById(R.id.text_to_voice_ironvm_name_layout);
        fileNameInput = (TPCommonEditTextCombine) view.findViewById(R.id.text_to_voice_ironvm_name_textinput);

        if (saveArea == 2) {
            setupAdvancedLayout();
        }
    }

    /**
     * Used only in save area 2: it shows the file name field, makes the text box taller, and adds
     * a 30dp top margin to the seek bar, but only when the seek bar sits in a RelativeLayout.
     */
    public final void setupAdvancedLayout() {
        setupFileNameInput();
        textInput.setHeight(getResources().getDimensionPixelSize(R.dimen.common_dp200));
        ViewGroup.LayoutParams lp = volumeSeekBar.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.common_dp30);
        }
        if (settingActivity != null) {
            generateButton.setTextColor(ContextCompat.getColor(settingActivity, R.color.skin_main_text_hover));
        }
    }

    /**
     * Presets a default file name and registers two visual states; state 1 restores the normal
     * underline, and state 2 shows the check's error message in red.
     */
    public final void setupFileNameInput() {
        fileNameLayout.setVisibility(View.VISIBLE);

        fileNameInput.normalEntryRegisterStyleWithLineLeftHint(
                getString(R.string.device_text_to_voice_ironvm_file_name_label), true, 0, false);
        fileNameInput.setText(getString(R.string.device_text_to_voice_ironvm_file_name));

        fileNameInput.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                fileNameInput.setNormalEntryUnderLineView(false, false);
                fileNameInput.getUnderHintTv().setVisibility(View.GONE);
                if (settingActivity != null) {
                    fileNameInput.getUnderLine().setBackgroundColor(
                            ContextCompat.getColor(settingActivity, R.color.common_blue));
                }
            }
        }, 1);

        fileNameInput.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                fileNameInput.setNormalEntryUnderLineView(false, false);
                fileNameInput.setErrorView(sanityCheckResult.errorMsg, R.color.common_red);
                if (settingActivity != null) {
                    fileNameInput.getUnderLine().setBackgroundColor(
                            ContextCompat.getColor(settingActivity, R.color.common_blue2));
                }
            }
        }, 2);

        fileNameInput.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String s) {
                // When maxFileNameLength is 0, no check runs, null is returned, and lastErrorCode
                // keeps its previous value (0 at start).
                SanityCheckResult result = null;
                if (maxFileNameLength > 0) {
                    result = SanityCheckUtilImpl.INSTANCE.sanityCheckUploadMediaFileName(s, maxFileNameLength);
                    lastErrorCode = result.errorCode;
                }
                // Save needs a passing name check and a non-empty text box.
                rightTextView.setEnabled(lastErrorCode >= 0
                        && textInput.getText().length() > 0);
                return result;
            }
        });

        fileNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        fileNameInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key arrives as IME_NULL with ACTION_DOWN; either that or the
                // Done action closes the keyboard and consumes the event.
                boolean handled = event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && actionId == EditorInfo.IME_NULL;
                if (actionId == EditorInfo.IME_ACTION_DONE || handled) {
                    SoftKeyboardUtils.forceCloseSoftKeyboard(settingActivity);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The three style groups are added in the same order as the primary array, so group i belongs
     * to primary entry i; a primary index above 2 has no group. The name arrays mirror this shape.
     */
    public final void loadOptionArrays() {
        primaryOptions = Arrays.asList(getResources().getStringArray(R.array.voice_developer_big_type));
        List<String> anchorGroup = Arrays.asList(
                getResources().getStringArray(R.array.voice_anchor_elite_secondary_type));
        List<String> elsaGroup = Arrays.asList(
                getResources().getStringArray(R.array.voice_elsa_secondary_type));
        List<String> gegepopoGroup = Arrays.asList(
                getResources().getStringArray(R.array.voice_gegepopo_secondary_type));
        secondaryOptions = new ArrayList<>();
        secondaryOptions.add(anchorGroup);
        secondaryOptions.add(elsaGroup);
        secondaryOptions.add(gegepopoGroup);

        voiceNames = Arrays.asList(getResources().getStringArray(R.array.voice_developer_big_type_name));
        List<String> anchorVoiceNames = Arrays.asList(
                getResources().getStringArray(R.array.voice_anchor_elite_secondary_type_name));
        List<String> elsaVoiceNames = Arrays.asList(
                getResources().getStringArray(R.array.voice_elsa_secondary_type_name));
        List<String> gegepopoVoiceNames = Arrays.asList(
                getResources().getStringArray(R.array.voice_gegepopo_secondary_type_name));
        voiceSubNames = new ArrayList<>();
        voiceSubNames.add(anchorVoiceNames);
        voiceSubNames.add(elsaVoiceNames);
        voiceSubNames.add(gegepopoVoiceNames);
    }

    /**
     * Missing arguments, or missing keys, fall back to save area 1, upload target 4, 80
     * characters, 0 bytes of space and no name check.
     */
    public final void initData() {
        Bundle args = getArguments();
        if (args != null) {
            saveArea = args.getInt("extra_text_to_voice_save_area", 1);
            uploadFor = args.getInt("extra_text_to_voice_upload_for", 4);
            maxTextNum = args.getInt("extra_text_to_voice_max_text_num", 80);
            multimediaSpaceLeft = args.getLong("extra_text_to_voice_multimedia_space_left", 0L);
            maxFileNameLength = args.getInt("extra_text_to_voice_max_file_name_length", 0);
        } else {
            saveArea = 1;
            uploadFor = 4;
            maxTextNum = 80;
            multimediaSpaceLeft = 0L;
            maxFileNameLength = 0;
        }

        loadOptionArrays();

        // Selection starts at the first voice and style; the -1 snapshot keeps the first request
        // from being served from the cache.
        primaryIndex = 0;
        secondaryIndex = 0;
        lastPrimaryIndex = -1;
        lastSecondaryIndex = -1;
        lastVolume = -1;
        lastErrorCode = 0;
    }

    @Override
    public void onClick(View view) {
        // Every click is reported for tracking before it is handled.
        TrackProxy.INSTANCE.trackClick(view);

        int viewId = view.getId();
        if (viewId == R.id.title_bar_right_tv) {
            onSaveClicked();
        } else if (viewId == R.id.title_bar_left_back_iv) {
            // If a clip was generated, its cloud item is deleted with mode 2 and no response
            // handler before leaving; save area 1 uses mode 1 on success.
            if (!TextUtils.isEmpty(fileId)) {
                cloudVoiceApi.deleteVoiceItem(fileId, 2, null);
            }
            settingActivity.setResult(Activity.RESULT_CANCELED);
            settingActivity.finish();
        } else if (viewId == R.id.text_to_voice_type_layout) {
            ListSelectPopupWindow popupWindow = new ListSelectPopupWindow(
                    settingActivity,
                    getString(R.string.device_text_to_voice_type_selected_for_ironvm),
                    primaryOptions,
                    primaryIndex,
                    new ListSelectPopupWindow.OnSelectedListener() {
                        @Override
                        public void onSelected(int index) {
                            // A new voice resets the style to 0, because each voice has its own
                            // style list.
                            primaryIndex = index;
                            primaryTypeView.setText(primaryOptions.get(primaryIndex));
                            secondaryIndex = 0;
                            secondaryTypeView.setText(secondaryOptions.get(primaryIndex).get(secondaryIndex));
                            // The flag is raised only when the pair differs from the last
                            // requested one.
                            if (primaryIndex != lastPrimaryIndex || secondaryIndex != lastSecondaryIndex) {
                                contentChanged = true;
                            }
                        }
                    }
            );
            // Both pickers are shown from the bottom of the window, anchored on the Save view.
            popupWindow.showAtLocation(rightTextView, Gravity.BOTTOM, 0, 0);
        } else if (viewId == R.id.text_to_voice_secondary_type_layout) {
            ListSelectPopupWindow popupWindow = new ListSelectPopupWindow(
                    settingActivity,
                    getString(R.string.device_text_to_voice_style_selected_for_ironvm),
                    secondaryOptions.get(primaryIndex),
                    secondaryIndex,
                    new ListSelectPopupWindow.OnSelectedListener() {
                        @Override
                        public void onSelected(int index) {
                            secondaryIndex = index;
                            secondaryTypeView.setText(secondaryOptions.get(primaryIndex).get(secondaryIndex));
                            if (primaryIndex != lastPrimaryIndex || secondaryIndex != lastSecondaryIndex) {
                                contentChanged = true;
                            }
                        }
                    }
            );
            popupWindow.showAtLocation(rightTextView, Gravity.BOTTOM, 0, 0);
        } else if (viewId == R.id.text_to_voice_volume_low_button) {
            // The three buttons only move the seek bar; its listener updates volumeLevel, the
            // label and the flag.
            volumeSeekBar.setProgress(0);
        } else if (viewId == R.id.text_to_voice_volume_medium_button) {
            volumeSeekBar.setProgress(50);
        } else if (viewId == R.id.text_to_voice_volume_high_button) {
            volumeSeekBar.setProgress(100);
        } else if (viewId == R.id.text_to_voice_generate_button) {
            // Generate is a preview: the clip is played after download instead of saved.
            playAfterDownload = true;
            requestTextToVoice();
        } else if (viewId == R.id.title_bar_left_tv) {
            settingActivity.setResult(Activity.RESULT_CANCELED);
            settingActivity.finish();
        }
    }

    public final void onSaveClicked() {
        // Changed content needs a new clip, with the chain ending in processSave; otherwise the
        // existing clip is saved directly.
        if (contentChanged) {
            playAfterDownload = false;
            requestTextToVoice();
        } else {
            processSave();
        }
    }

    public final void requestTextToVoice() {
        final String text = textInput.getText().toString();
        // An empty box does nothing; whitespace-only text is not caught here, only by the disabled
        // buttons.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Same text, voice, style and volume with a downloaded file means the earlier audio is
        // reused with no new request: replayed for a preview, saved for Save.
        if (textContent != null && textContent.equals(text)
                && !TextUtils.isEmpty(localFilePath)
                && primaryIndex == lastPrimaryIndex
                && secondaryIndex == lastSecondaryIndex
                && volumeLevel == lastVolume) {
            // The cached clip matches every current setting, so nothing is pending.
            contentChanged = false;
            if (playAfterDownload) {
                playAudio(localFilePath);
            } else {
                processSave();
            }
            return;
        }

        // The snapshot is taken before the request, and localFilePath is cleared, so after a
        // failed request the cache check fails and the next tap asks again.
        textContent = text;
        lastPrimaryIndex = primaryIndex;
        lastSecondaryIndex = secondaryIndex;
        lastVolume = volumeLevel;
        localFilePath = "";
        contentChanged = true;

        // Usage "2" is set for upload target 5; save area 2 requests 16000 Hz, the same rate
        // playAudio uses there.
        CloudVoiceConfigBean config = CloudVoiceConfigBean.getDefault();
        if (uploadFor == 5) {
            config.setUsage("2");
        }
        if (saveArea == 2) {
            config.setSampleRate(16000);
        }

        // The request is tied to a per-install UUID, and the voice and style values are taken with
        // the same indices as the visible labels.
        cloudVoiceApi.transferCloudVoice(
                CommonHelper.getOrCreateUuid(getActivity()),
                textContent,
                voiceNames.get(primaryIndex),
                voiceSubNames.get(primaryIndex).get(secondaryIndex),
                volumeLevel,
                config,
                new ResponseHandler<RespCloudVoiceTransResult>() {
                    @Override
                    public void onRequest() {
                        // The Generate label changes to "generating" only outside save area 2.
                        showLoading(null);
                        if (saveArea != 2) {
                            generateButton.setText(R.string.device_text_to_voice_generate_button_is_generating);
                        }
                    }

                    @Override
                    public void onResponse(int errorCode, RespCloudVoiceTransResult result, String description) {
                        // Success needs both code 0 and a result; fileId is stored before the
                        // download so that the back arrow can delete the item even if the download
                        // fails.
                        if (errorCode == 0 && result != null) {
                            fileId = result.getFileId();
                            downloadVoiceFile(result.getVoiceUrl());
                        } else {
                            // On failure, the loading indicator is closed and the Generate label
                            // restored before the error toast.
                            dismissLoading();
                            generateButton.setText(R.string.device_text_to_voice_generate_button_is_ready);
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                }
        );
    }

    public final void downloadVoiceFile(String url) {
        // Only statuses 5 and 6 are acted on, and each is posted onto generateButton so the UI
        // work runs on the main thread; every other status is ignored.
        cloudVoiceApi.downloadVoiceFile(url, new DownloadCallbackWithID() {
            private void showDownloadComplete(String path) {
                // For a preview, the loading indicator closes here; during Save it stays up while
                // processSave continues.
                if (playAfterDownload) {
                    dismissLoading();
                }
                generateButton.setText(R.string.device_text_to_voice_generate_button_is_ready);
                handleDownloadSuccess(path);
            }

            private void showDownloadFailure(long errorCode) {
                SettingTextToRingtoneFragment.this.dismissLoading();
                generateButton.setText(R.string.device_text_to_voice_generate_button_is_ready);
                SettingTextToRingtoneFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage((int) errorCode));
            }

            @Override
            public void onCallback(int status, int id, long value, final String path, final long errorCode) {
                if (status == 5) {
                    generateButton.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadComplete(path);
                        }
                    });
                } else if (status == 6) {
                    generateButton.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadFailure(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the flag and keeps the path as the cache entry that the next requestTextToVoice can
     * reuse.
     */
    public final void handleDownloadSuccess(String filePath) {
        contentChanged = false;
        TPLog.d(TAG, "handleDownloadSuccess:" + filePath);
        localFilePath = filePath;
        if (playAfterDownload) {
            playAudio(filePath);
        } else {
            processSave();
        }
    }

    public final void playAudio(String filePath) {
        // Any earlier player is released first, so each playback builds a fresh player bound to
        // the current file.
        releasePlayer();
        if (mediaPlayer == null) {
            // The playback rate follows the conversion request: 8000 Hz by default, and 16000 Hz
            // in save area 2.
            int sampleRate = 8000;
            if (saveArea == 2) {
                sampleRate = 16000;
            }
            TPAudioInfo audioInfo = new TPAudioInfo(210, sampleRate, 1, 16);
            // Passing the fragment as the listener routes the end of playback to onVideoFinished,
            // which releases this player.
            mediaPlayer = new TPMediaPlayerV2(this, getContext(), true);
            mediaPlayer.setAudioDataSource(filePath, 4, audioInfo, true, -1);
            mediaPlayer.setRenderHandle(-1,
                    new int[]{-1},
                    new long[]{TPRenderManager.createRenderHandle()});
        }
        mediaPlayer.play(false);
    }

    /**
     * Every caller shown (onSaveClicked's unchanged branch, the cache hit in requestTextToVoice
     * and handleDownloadSuccess) has cleared contentChanged before this runs, so areas 0 and 2
     * show the loading indicator on each save.
     */
    public final void processSave() {
        switch (saveArea) {
            case 0:
                if (!contentChanged) {
                    showLoading(null);
                }
                TPLog.d(TAG, "uploadRingtoneFile " + localFilePath);
                // Area 0 uploads to the device's channel; the first lambda records the task id,
                // and the second reports status, which onUploadProgressCallback turns into success
                // or failure.
                downloadManager.uploadDeviceMediaWithId(
                        deviceForSetting.getDevID(),
                        deviceForSetting.getChannelID(),
                        channelId,
                        localFilePath,
                        uploadFor,
                        -1,
                        id -> onUploadIdReceived(id),
                        (status, id, value, filePath, errorCode) -> onUploadProgressCallback(status, id, value, filePath, errorCode)
                );
                break;

            case 1:
                // Area 1 calls deleteVoiceItem with mode 1; on code 0, the activity finishes with
                // result 1, returning fileId and the request text as the name, and otherwise it
                // stays open with a toast.
                cloudVoiceApi.deleteVoiceItem(
                        fileId,
                        1,
                        new ResponseHandler<Unit>() {
                            @Override
                            public void onRequest() {
                                showLoading(null);
                            }

                            @Override
                            public void onResponse(int errorCode, Unit result, String description) {
                                dismissLoading();
                                if (errorCode == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("setting_audio_lib_audio_id", fileId);
                                    intent.putExtra("setting_audio_lib_audio_name", textContent);
                                    settingActivity.setResult(1, intent);
                                    settingActivity.finish();
                                } else {
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                }
                            }
                        }
                );
                break;

            case 2:
                if (!contentChanged) {
                    showLoading(null);
                }
                // Area 2 needs a downloaded clip, an existing file and a non-empty name; each
                // failure closes the indicator and shows the same toast.
                if (TextUtils.isEmpty(localFilePath)) {
                    dismissLoading();
                    showToast(getString(R.string.device_text_to_voice_ring_select_file_fail));
                    return;
                }

                File file = new File(localFilePath);
                final String fileName = fileNameInput.getText();
                if (!file.exists() || TextUtils.isEmpty(fileName)) {
                    dismissLoading();
                    showToast(getString(R.string.device_text_to_voice_ring_select_file_fail));
                    return;
                }

                int contentLength;
                try {
                    // A file longer than Integer.MAX_VALUE bytes makes toIntExact throw, and that
                    // file is refused.
                    contentLength = Math.toIntExact(file.length());
                } catch (ArithmeticException e) {
                    TPLog.e(TAG, e.toString());
                    dismissLoading();
                    showToast(getString(R.string.device_text_to_voice_ring_select_file_fail));
                    return;
                }

                // For example, a 12000-byte clip with 10000 bytes left is refused with the
                // space-limit message.
                if (contentLength > multimediaSpaceLeft) {
                    dismissLoading();
                    showToast(getString(R.string.device_text_to_voice_ironvm_space_limit));
                    return;
                }

                TPFileUtils fileUtils = TPFileUtils.INSTANCE;
                // The MD5 is taken before the rename; renaming does not change the content, so the
                // hash still matches the uploaded file.
                String md5 = fileUtils.getFileMD5(file);
                // For example, a clip in /a named "bell" becomes /a/bell.g711, and "bell.g711" is
                // also the name sent with the upload.
                String newFilePath = file.getParent() + File.separator + fileName + ".g711";
                fileUtils.renameFileIfExist(localFilePath, newFilePath);
                textContent = fileName + ".g711";
                localFilePath = newFilePath;

                // The upload is addressed by the cloud device id and carries the hash and byte
                // size; its status comes back through onDownloadCallback.
                downloadManager.uploadDeviceMediaByMd5(
                        deviceForSetting.getCloudDeviceID(),
                        -1,
                        channelId,
                        localFilePath,
                        md5,
                        textContent,
                        contentLength,
                        (status, id, value, filePath, errorCode) ->
                                onDownloadCallback(status, id, value, filePath, errorCode)
                );
                break;

            default:
                break;
        }
    }

    /**
     * Status 5 leads to the success path and 6 to the failure path, both posted to the main thread
     * with the callback's id; other statuses are only logged.
     */
    private void onUploadProgressCallback(int status, int id, long value, String path, long errorCode) {
        TPLog.d(TAG, "download callback status:" + status + "-" + id
                + " thread:" + Thread.currentThread().getName());
        if (status == 5) {
            rightTextView.post(() -> onUploadSucceeded(id));
        } else if (status == 6) {
            rightTextView.post(() -> onUploadFailed(id));
        }
    }

    private void onUploadIdReceived(int id) {
        TPLog.d(TAG, "id callback  uploadRingtoneFile id ->" + id + " thread:" + Thread.currentThread().getName());
        // The success path reads this id, so it must arrive before status 5 does.
        uploadTaskId = String.valueOf(id);
    }

    private void onUploadSucceeded(int id) {
        onUploadStatusChange(true, id);
    }

    private void onUploadFailed(int id) {
        onUploadStatusChange(false, id);
    }

    public final void onUploadStatusChange(boolean success, int errorCode) {
        TPLog.d(TAG, "audio_lib onUploadStatusChange:" + success + "-" + errorCode);
        // Once the activity is finishing, nothing more is shown or sent.
        if (settingActivity.isFinishing()) {
            return;
        }
        if (success) {
            if (uploadFor == 4) {
                // A single-element id list and name list hold this upload's result.
                ArrayList<String> ids = new ArrayList<>(1);
                ids.add(uploadTaskId);
                ArrayList<String> names = new ArrayList<>(1);
                // The name sent to the service is cut to fewer than 32 UTF-8 bytes.
                names.add(truncateToByteLimit(textContent));
                // submitVoiceTask returns its code directly, so it runs on a worker thread, and
                // the result is posted back.
                TPThreadUtils.INSTANCE.execute(() -> uploadToCloudAsync(ids, names));
            } else {
                cloudVoiceApi.setVoiceRecordEnabled(
                        deviceForSetting.getDevID(),
                        deviceForSetting.getChannelID(),
                        channelId,
                        uploadFor == 0,
                        Integer.parseInt(uploadTaskId),
                        truncateToByteLimit(textContent),
                        new ResponseHandler<Unit>() {
                            @Override
                            public void onRequest() {
                            }

                            @Override
                            public void onResponse(int errorCode, Unit result, String description) {
                                finishWithResult(errorCode);
                            }
                        }
                );
            }
        } else {
            // On failure, the loading indicator is closed first.
            dismissLoading();
            // Four device codes have their own messages, and two of them share the busy text; any
            // other code falls back to the network error text.
            if (errorCode == -52409
                    || errorCode == -600713) {
                showToast(getString(R.string.device_text_to_voice_failed_busy));
            } else if (errorCode == -52420) {
                showToast(getString(R.string.device_text_to_voice_failed_toolarge));
            } else if (errorCode == -52421) {
                showToast(getString(R.string.device_text_to_voice_failed_nodisk));
            } else if (errorCode == -52422) {
                showToast(getString(R.string.device_text_to_voice_failed_disk_error));
            } else {
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            }
        }
    }

    private void onDownloadCallback(int status, int id, long value, final String path, final long errorCode) {
        // A callback arriving after the fragment is detached is dropped.
        if (isDetached()) {
            return;
        }
        if (status == 5) {
            rightTextView.post(() -> finishWithSuccess());
        } else if (status == 6) {
            rightTextView.post(() -> showDownloadError(id));
        }
    }

    private void finishWithSuccess() {
        dismissLoading();
        showToast(getString(R.string.device_text_to_voice_ring_list_add_success));
        settingActivity.setResult(1, null);
        settingActivity.finish();
    }

    /**
     * Two codes map to the space messages; any other code gets the generic failure text.
     */
    private void showDownloadError(int errorCode) {
        dismissLoading();
        String message;
        if (errorCode == -52450) {
            message = getString(R.string.device_text_to_voice_ironvm_space_limit);
        } else if (errorCode == -52402) {
            message = getString(R.string.device_text_to_voice_ironvm_space_full);
        } else {
            message = getString(R.string.device_text_to_voice_ring_select_file_fail);
        }
        showToast(message);
    }

    private void onCloudResultReady(int errorCode) {
        finishWithResult(errorCode);
    }

    /**
     * Runs off the main thread; only the posted follow-up touches the UI.
     */
    private void uploadToCloudAsync(final ArrayList<String> ids, final ArrayList<String> names) {
        final int errorCode = cloudVoiceApi.submitVoiceTask(
                deviceForSetting.getDevID(),
                deviceForSetting.getChannelID(),
                channelId,
                ids,
                names
        );
        rightTextView.post(() -> onCloudResultReady(errorCode));
    }

    /**
     * On code 0, the activity finishes with result 1, returning the upload id and the truncated
     * name; otherwise it stays open with a toast.
     */
    public final void finishWithResult(int errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("setting_audio_lib_audio_id", uploadTaskId);
            intent.putExtra("setting_audio_lib_audio_name", truncateToByteLimit(textContent));
            settingActivity.setResult(1, intent);
            settingActivity.finish();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    // Cuts the text so that its UTF-8 form stays below 32 bytes.
    public final String truncateToByteLimit(String input) {
        // Text already under 32 bytes is returned unchanged.
        if (input.getBytes(StandardCharsets.UTF_8).length < 32) {
            return input;
        }
        int byteCount = 0;
        int i = 0;
        // Steps by code point so that surrogate pairs are never split; the code point that reaches
        // 32 bytes is excluded. For example, 30 ASCII letters plus "é" come to 32 bytes, so the 30
        // letters (30 bytes) are returned.
        for (; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
            byte[] bytes = input.substring(i, input.offsetByCodePoints(i, 1)).getBytes(StandardCharsets.UTF_8);
            byteCount += bytes.length;
            if (byteCount >= 32) {
                break;
            }
        }
        return input.substring(0, i);
    }

    public final InputFilter createInvalidCharFilter() {
        // Applied to every insertion into the text box; the characters that remain are returned as
        // a replacement for the inserted range.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // A character matched by the check is dropped.
                    if (!CommonHelper.isInvalidXmlChar(c)) {
                        buffer.append(c);
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString replaced = new SpannableString(buffer);
                    // Spans are copied only when the original range still fits inside the filtered
                    // text; otherwise the replacement carries no spans.
                    if (start <= replaced.length() && end <= replaced.length() && start <= end) {
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, replaced, 0);
                    }
                    return replaced;
                }
                return buffer;
            }
        };
    }

    public final void releasePlayer() {
        // Stop, release and clear the field, so a second call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TPLog.d(TAG, "audio_lib onDestroy");
        // A preview still playing is stopped when the fragment is destroyed.
        releasePlayer();
    }

    @Override
    public void onVideoFinished(int state) {
        // Freeing the player at the end of playback lets the next preview build a new one for its
        // file.
        releasePlayer();
    }

    /**
     * The remaining player callbacks have no work on this screen.
     */
    @Override
    public void onVideoUTCTimeUpdate(long utcTime) {
    }

    @Override
    public void onVideoProgressUpdate(long progress, long total) {
    }

    @Override
    public void onVideoViewAdd(TPTextureGLRenderView glRenderView,
                               TPMediaPlayerV2 mediaPlayerV2,
                               int pictureCount) {
    }

    @Override
    public void onVideoViewRemove() {
    }
}
