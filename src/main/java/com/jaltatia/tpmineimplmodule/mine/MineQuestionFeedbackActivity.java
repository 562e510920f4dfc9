/*
 * Collects a feedback report of free text up to 500 characters, an optional type picked from a
 * resource list, and up to three images, then hands it to MineHelpViewModel for upload. Images
 * come back from the media picker into onMediaSelected, which fills a row of slot views whose
 * positions stay aligned with the view model's media list and upload count. The submit action is
 * enabled only for logged-in users once the text passes four characters. It compresses each chosen
 * image on a worker thread, writes PNG copies into the cache directory, and posts back to the main
 * thread to send the request. When the view model reports an upload result, the form is reset and
 * the screen closes.
 */
package com.jaltatia.tpmineimplmodule.mine;

import app.feedback.MineHelpViewModel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melsaro.ipc.R;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;

import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.view.mediapicker.ImagePreviewActivity;
import com.jaltatia.tplibcomm.ui.view.mediapicker.MediaPickerActivity;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import viewbinding.ActivityMineQuestionFeedbackBinding;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class MineQuestionFeedbackActivity extends BaseVMActivity<MineHelpViewModel, ActivityMineQuestionFeedbackBinding> implements SettingItemView.OnItemViewClickListener {

    /**
     * Used both as the log tag for cache-write failures and as the fragment tag of the exit
     * dialog.
     */
    public static final String TAG = "MineQuestionFeedbackActivity";
    /**
     * Horizontal gap around each image slot in pixels; addImageSlot subtracts it twice from each
     * third of the screen width and uses it once as the right margin.
     */
    public static final int imageMarginPx = TPScreenUtils.dp2px(2 + 4);


    public TitleBar titleBar;
    public EditText inputEditText;
    public TextView textCountView;
    public SettingItemView typeSettingItem;
    /**
     * Bottom sheet built on the first tap of the contact phone row and reused afterwards; its
     * button dials the contact number.
     */
    public CustomLayoutDialog confirmExitDialog;
    /**
     * Set in initData2 and read by submitRunnable to look up the app version name.
     */
    public Context activityContext;
    /**
     * Lazily built bottom sheet listing the feedback types from pictureTypes; picking one writes
     * it into typeSettingItem.
     */
    public CustomLayoutDialog pictureSourceDialog;
    /**
     * Feedback type labels loaded in initData2; submitRunnable sends whichever label is shown, or
     * an empty string while the placeholder is shown.
     */
    public String[] pictureTypes;
    /**
     * Row of slot views with one child per chosen image, followed by one empty slot while fewer
     * than three images are chosen. Child index i matches index i of the view model's media list.
     */
    public LinearLayout imageContainer;

    /**
     * Result of tryRecoverActivity in onCreate, handed to restoreActivityState in onDestroy so
     * both lifecycle ends act on the same decision.
     */
    public boolean hookHandled;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineQuestionFeedbackActivity.class));
    }

    @Override
    public ActivityMineQuestionFeedbackBinding createBinding() {
        return ActivityMineQuestionFeedbackBinding.inflate(getLayoutInflater());
    }

    @Override
    public MineHelpViewModel createViewModel() {
        return new ViewModelProvider(this).get(MineHelpViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery reports true, super.onCreate is skipped entirely and the flag is kept for
        // onDestroy.
        if (hookHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState reports true, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, hookHandled)) return;
        super.onDestroy();
    }


    @Override
    public void initView5(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateCenterText(getString(R.string.feedback_title));
        titleBar.updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                onBackPressed();
            }
        });

        // Starts with the submit text greyed out and with no click listener; InputTextWatcher
        // switches it on once the text is long enough.
        updateRightTextState(false);

        findViewById(R.id.feedback_contact_phone_layout).setOnClickListener(this);
        inputEditText = findViewById(R.id.feedback_content_et);
        inputEditText.addTextChangedListener(new InputTextWatcher());
        // The 500 limit matches the maximum passed to the counter string in updateTextCount, so
        // the counter stays within its own cap.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        textCountView = (TextView) findViewById(R.id.feedback_text_count_tv);
        updateTextCount(0);

        typeSettingItem = (SettingItemView) findViewById(R.id.feedback_type_item);
        // The placeholder set here is the text submitRunnable compares against to decide that no
        // type was chosen.
        typeSettingItem.setNextIvVisibility(true)
                .updateRightTv(getString(R.string.feedback_type_unselected))
                .setOnItemViewClickListener(this);

        imageContainer = (LinearLayout) findViewById(R.id.feedback_image_container);
        // Clears any slots from the layout so the row starts with exactly one empty slot.
        imageContainer.removeAllViews();
        addImageSlot();
        boolean isLoggedIn = getViewModel().isLoggedIn();
        View contactUsLoggedIn = findViewById(R.id.feedback_contact_login_layout);
        View contactUsNotLoggedIn = findViewById(R.id.feedback_contact_logout_layout);
        getWindow().setSoftInputMode(2);
        contactUsLoggedIn.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        contactUsNotLoggedIn.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        // Logged-out users get no submit text at all, and InputTextWatcher only restores it while
        // isLoggedIn is true.
        if (!isLoggedIn) {
            titleBar.updateRightText("");
        }
    }

    public final void updateRightTextState(boolean canSubmit) {
        // The enabled state attaches a listener that starts compressAndCacheImages. The disabled
        // state keeps the same label in the disabled colour with no listener.
        if (canSubmit) {
            titleBar.updateRightText(getString(R.string.feedback_submit), ContextCompat.getColor(this, R.color.theme_highlight), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    compressAndCacheImages();
                }
            });
        } else {
            titleBar.updateRightText(getString(R.string.feedback_submit), ContextCompat.getColor(this, R.color.text_disabled), null);
        }
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        activityContext = this;
        // Must be loaded before the type chooser is first shown, because its rows are built from
        // this array.
        pictureTypes = getResources().getStringArray(R.array.feedback_types);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Any emitted value clears the text, resets the image row to one empty slot and closes the
        // screen, whatever the Integer holds.
        getViewModel().getUploadResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                inputEditText.setText("");
                updateTextCount(inputEditText.getText().length());
                imageContainer.removeAllViews();
                addImageSlot();
                finish();
            }
        });
    }

    public final void updateTextCount(int count) {
        // Counts from 1 to 4 use the warning colour, matching InputTextWatcher, which needs at
        // least 5 characters to enable submit. A count of 0 or anything above 4 uses the normal
        // colour; 3 typed characters show count 3 against 500 in the warning colour.
        if (count > 4 || count <= 0) {
            textCountView.setTextColor(ContextCompat.getColor(this, R.color.text_count_normal));
        } else {
            textCountView.setTextColor(ContextCompat.getColor(this, R.color.text_count_warning));
        }
        textCountView.setText(getString(R.string.feedback_text_count, count, 500));
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        // Dispatches by view id; this one listener is registered on the contact row and on every
        // slot frame, its image and its delete icon.
        if (v.getId() == R.id.feedback_contact_phone_layout) {
            if (confirmExitDialog == null) {
                confirmExitDialog = CustomLayoutDialog.init();
                confirmExitDialog.setLayoutId(R.layout.dialog_contact_phone);
                confirmExitDialog.setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        holder.setOnClickListener(R.id.contact_phone_call_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                confirmExitDialog.dismiss();
                                onDialRequested(getString(R.string.contact_phone_number));
                            }
                        });
                    }
                });
                confirmExitDialog.setShowBottom(true);
                confirmExitDialog.setDimAmount(0.3f);
            }
            confirmExitDialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.feedback_image_delete_iv) {
            // The delete icon sits directly inside the slot frame, so its parent is the container
            // child to remove.
            removeImage((View) v.getParent());
        } else if (v.getId() == R.id.feedback_image_iv) {
            // The tapped slot's position in the container doubles as the index into the media list
            // passed to the preview.
            int position = indexOfImageView((View) v.getParent());
            if (position != -1) {
                ImagePreviewActivity.launch(this, getViewModel().getMultiMediaList(), position);
            }
        }else if (v.getId() == R.id.feedback_image_slot_layout){
            // A tap on a slot frame lands here. onMediaSelected disables filled frames, and a
            // disabled view does not perform clicks, so only the empty slot opens the picker.
            checkPermissionAndPick();
        }
    }

    /**
     * Finds a slot by identity among the container's children. It returns -1 when the view is not
     * a direct child, which callers treat as nothing to do.
     */
    public final int indexOfImageView(View imageFrame) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            if (imageContainer.getChildAt(i) == imageFrame) {
                return i;
            }
        }
        return -1; // 未找到
    }

    /**
     * Shows the feedback type chooser, building it on first use. Each row carries one entry of
     * pictureTypes and, when tapped, closes the dialog and shows that entry on typeSettingItem.
     */
    public final void showPictureSourceDialog() {
        if (pictureSourceDialog == null) {
            pictureSourceDialog = CustomLayoutDialog.init();
            pictureSourceDialog.setLayoutId(R.layout.dialog_feedback_type);
            pictureSourceDialog.setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                @Override
                public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                    LinearLayout container = (LinearLayout) holder.getView(R.id.feedback_type_container);
                    for (String type : pictureTypes) {
                        View itemView = View.inflate(container.getContext(), R.layout.item_feedback_type, null);
                        ((TextView) itemView.findViewById(R.id.feedback_type_tv)).setText(type);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                dialog.dismiss();
                                typeSettingItem.updateRightTv(type);
                            }
                        });
                        container.addView(itemView);
                    }
                }
            });
            pictureSourceDialog.setShowBottom(true);
            pictureSourceDialog.setDimAmount(0.3f);
        }
        pictureSourceDialog.show(getSupportFragmentManager());
    }

    /**
     * Appends one empty slot sized to a third of the screen width minus two margins, at a 16:9
     * ratio. With a 1080 px screen and an 18 px margin, the slot is 1080 / 3 - 36 = 324 px wide
     * and 324 * 9 / 16 = 182 px high after truncation.
     */
    public final void addImageSlot() {
        View view = View.inflate(this, R.layout.view_feedback_image_slot, null);
        int screenWidth = TPScreenUtils.getScreenSize(this)[0];
        int slotSize = screenWidth / 3 - 2 * imageMarginPx;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(slotSize, (int) (slotSize * (9f / 16f)));
        params.rightMargin = imageMarginPx;
        params.gravity = Gravity.CENTER_VERTICAL;
        // Registers this activity for the delete icon, the image and the frame itself; onClick
        // tells them apart by id.
        view.findViewById(R.id.feedback_image_delete_iv).setOnClickListener(this);
        view.findViewById(R.id.feedback_image_iv).setOnClickListener(this);
        view.setOnClickListener(this);
        imageContainer.addView(view, params);
    }

    /**
     * Removes the slot and the media entry at the same index so the two stay aligned, then lowers
     * the upload count by one.
     */
    public final void removeImage(View view) {
        int removeIndex = indexOfImageView(view);
        if (removeIndex != -1) {
            getViewModel().getMultiMediaList().remove(removeIndex);
            imageContainer.removeViewAt(removeIndex);
            int currentImageCount = getViewModel().getUploadCount();
            // A count of 3 means the row had no empty slot, because onMediaSelected stops adding
            // slots at three, so one is appended. Removing one of 3 images leaves 2 images and one
            // empty slot.
            if (currentImageCount == 3) {
                getViewModel().setUploadCount(--currentImageCount);
                addImageSlot();
            } else {
                getViewModel().setUploadCount(--currentImageCount);
            }

        }
    }

    // Call the permission wrapper to handle permissions
    public void checkPermissionAndPick() {
        // Opens the picker at once when both storage permissions are held. Otherwise the stored
        // flag under this key decides the route: false shows the explanation dialog first, whose
        // dismissal calls requestPermissions with the same key; true requests the permissions
        // directly.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 权限已获取，直接调用相关操作
            openMediaPicker();
        } else {
            // 如果没有权限，调用权限请求
            String key = "permission_tips_known_upload_photo_camera";
            boolean isPermissionRequested = getPermissionRequested(this, key);
            if (!isPermissionRequested) {
                showPermissionDialog(getString(R.string.permission_tips_storage));
            } else {
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        // Opens the picker only when both permissions are now held, not merely those listed in
        // grantedPermissions.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 权限已获取，直接调用相关操作
            openMediaPicker();
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean forever) {
        // Shows the explanation dialog again while either permission is still missing, whatever
        // the forever flag says.
        if (!PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(getString(R.string.permission_tips_storage));  // 处理权限被拒绝的情况
        }

    }

    @Override
    public void onPermissionDialogDismissed() {
        // Passes the same key that checkPermissionAndPick reads.
        requestPermissions("permission_tips_known_upload_photo_camera", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public final void openMediaPicker() {
        // Caps selection at three items, the same cap onMediaSelected enforces when filling slots,
        // and passes the current media list along with the options.
        MediaPickerActivity.start(this, MediaPickerActivity.MediaPickerOptions.createOptions()
                .setImageOptions(true, 0).setConfirmPrefix(getString(R.string.media_picker_confirm)).setNumberedSelection(true).setMaxCount(3).setShowCount(true).setCenterTitle(getString(R.string.media_picker_title)), getViewModel().getMultiMediaList());
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Tapping the type row opens the type chooser.
        showPictureSourceDialog();
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this request and result code pair with non-null data; the chosen items
        // arrive as a parcelable list under this extra key.
        if (requestCode == 1803 && resultCode == 1 && data != null) {
            ArrayList<MultiMediaBean> beans = data.getParcelableArrayListExtra("extra_select_media_list");
            onMediaSelected(beans);
        }
    }

    public final void onMediaSelected(ArrayList<MultiMediaBean> beans) {
        // An unchanged selection leaves the row as it is, so images are not reloaded.
        if (getViewModel().getMultiMediaList().equals(beans)) {
            return;
        }
        // Otherwise the row and counters are rebuilt from scratch: one empty slot, a count of 0
        // and an empty media list.
        imageContainer.removeAllViews();
        addImageSlot();
        getViewModel().setUploadCount(0);
        getViewModel().getMultiMediaList().clear();
        boolean noneAdded = true;
        // Each accepted bean fills the current last slot at index uploadCount, then gets a fresh
        // slot appended unless three images are reached. Two accepted beans end as image, image,
        // empty slot with a count of 2; three end as three images with no empty slot.
        for (MultiMediaBean bean : beans) {
            String realPath = PictureUtils.getRealPathFromUri(this, Uri.parse("file://" + bean.getPath()));
            // Files over the size limit are dropped without taking a slot and show up as skipped
            // in the toast below.
            if (isFileTooLarge(realPath)) {
                continue; // 跳过超过大小的图片
            }

            getViewModel().getMultiMediaList().add(bean);
            View view = imageContainer.getChildAt(getViewModel().getUploadCount());
            ImageView imgRars = view.findViewById(R.id.feedback_image_iv);
            PictureUtils.loadImg(this, bean.getPath(), imgRars);
            TPViewUtils.setVisibility(View.VISIBLE, imgRars);
            TPViewUtils.setVisibility(View.VISIBLE, view.findViewById(R.id.feedback_image_delete_iv));
            TPViewUtils.setVisibility(View.INVISIBLE, view.findViewById(R.id.feedback_image_add_iv));
            // Disabling the filled frame stops its own click from opening the picker; the image
            // and the delete icon keep their listeners.
            view.setEnabled(false);
            getViewModel().setUploadCount(getViewModel().getUploadCount() + 1);

            // 判断是否达到最大上传图片数量
            if (getViewModel().getUploadCount() >= 3) {
                noneAdded = false;
                break;
            }
            addImageSlot();
            noneAdded = false;
        }

        // noneAdded stays true when every bean was too large or the list was empty.
        if (noneAdded) {
            showToast2(getString(R.string.feedback_image_none_added));
        } else {
            // Compares accepted against selected counts. Selecting 3 with one over 2 MB gives 2
            // accepted and the partial message with 2.
            boolean someSkipped = getViewModel().getMultiMediaList().size() < beans.size();
            String message = someSkipped ? getString(R.string.feedback_image_partly_added, getViewModel().getMultiMediaList().size())
                    : getString(R.string.feedback_image_added, getViewModel().getMultiMediaList().size());
            showToast2(message);
        }
    }

    /**
     * Reports true only for an existing file whose readable size exceeds 2 MB, that is 2,097,152
     * bytes. A missing file or an I/O error gives false, so the image is kept.
     */
    public final boolean isFileTooLarge(String realPath) {
        boolean isTooLarge = false;
        File file = new File(realPath);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                isTooLarge = fis.available() > 2 * 1024 * 1024; // 超过2MB
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isTooLarge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // requestDisallowInterceptTouchEvent on the edit text's parent gets true while a focused
        // view with a window token exists and the action is not ACTION_UP. It gets false on
        // ACTION_UP or when nothing is focused.
        try {
            boolean handleBeforeDispatch = true;
            if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) {
                handleBeforeDispatch = false;
            }
            if (handleBeforeDispatch) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        handleBeforeDispatch = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                    default:
                        handleBeforeDispatch = true;
                        break;
                }
            }
            inputEditText.getParent().requestDisallowInterceptTouchEvent(handleBeforeDispatch);
            // A press that starts outside the edit text's screen bounds hides the keyboard and
            // drops focus before the event is dispatched.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && isTouchOutsideEditText(inputEditText, ev)) {
                hideKeyboard(inputEditText.getWindowToken());
                inputEditText.clearFocus();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            inputEditText.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, counting points on the edges
     * as inside. For a view at x 100 with measured width 300, a touch at x 400 is inside and one
     * at 401 is outside. Any view that is not an EditText gives false.
     */
    public final boolean isTouchOutsideEditText(View focusView, MotionEvent ev) {
        if (focusView instanceof EditText) {
            int[] point = new int[2];
            focusView.getLocationOnScreen(point);
            int viewX = point[0];
            int viewY = point[1];
            int viewWidth = focusView.getMeasuredWidth() + viewX;
            int viewHeight = focusView.getMeasuredHeight() + viewY;
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            return x < viewX || x > viewWidth || y < viewY || y > viewHeight;
        }
        return false;
    }

    public final void hideKeyboard(IBinder windowToken) {
        // A null token skips hiding the keyboard.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved input triggers a confirmation instead of leaving at once; the title bar's back
        // arrow also routes here.
        if (shouldConfirmExit()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    public final boolean shouldConfirmExit() {
        // Logged-out users are never asked, even with text or images entered.
        return getViewModel().isLoggedIn() && (getViewModel().getUploadCount() > 0 || inputEditText.getText().length() > 0);
    }

    public final void showExitDialog() {
        TipsDialog.newInstance(getString(R.string.feedback_exit_tips), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.feedback_exit_confirm), R.color.theme_highlight)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 2 is the confirm button added above; button 1 only dismisses the
                        // dialog.
                        if (buttonId == 2) {
                            finish();
                        }
                    }
                })
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * The worker in compressAndCacheImages uses it to post failureRunnable or submitRunnable back
     * onto the main thread, where views may be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Shows a loading text, then rebuilds the view model's file path list from the media list on
     * the thread pool. One timestamp is taken here, so every cache file name in this submission
     * shares it.
     */
    public final void compressAndCacheImages() {
        showLoadingText(getString(R.string.feedback_uploading));
        long timestamp = System.currentTimeMillis();
        TPThreadUtils.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a repeated submit does not carry paths from an earlier attempt.
                getViewModel().getFilePathList().clear();
                for (MultiMediaBean bean : getViewModel().getMultiMediaList()) {
                    String realPath = PictureUtils.getRealPathFromUri(MineQuestionFeedbackActivity.this, Uri.parse("file://" + bean.getPath()));
                    Bitmap compressedBitmap = compressImage(realPath);
                    // A failed decode stops the loop; images already cached are still submitted
                    // afterwards.
                    if (compressedBitmap == null) {
                        break;
                    }

                    File cacheFile = new File(getCacheDir(), getString(R.string.feedback_cache_image_name, bean.getId(), timestamp));
                    Uri fileUri = Uri.fromFile(cacheFile);
                    if (fileUri != null) {
                        OutputStream outputStream = null;
                        try {
                            outputStream = getContentResolver().openOutputStream(fileUri);
                            if (outputStream != null) {
                                compressedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            }
                        } catch (IOException e) {
                            TPLog.e(TAG, "Cannot open file: " + fileUri, e);
                            // 切换到主线程显示 Toast
                            mainHandler.post(failureRunnable);
                            // Returning here skips submitRunnable, so no request is sent for this
                            // attempt.
                            return;
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // 检查文件是否成功创建
                    if (cacheFile.exists() && cacheFile.length() > 0) {
                        // Only files that exist and are non-empty are added, so a write that
                        // produced nothing stays out of the request.
                        getViewModel().getFilePathList().add(cacheFile.getAbsolutePath());
                    }
                }
                // 切换到主线程上传数据
                mainHandler.post(submitRunnable);
            }
        });
    }

    /**
     * Runs on the main thread to clear the loading state and report the failure.
     */
    public final Runnable failureRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            showToast2(getString(R.string.feedback_upload_failed));
        }
    };
    /**
     * Runs on the main thread after caching. It reads the current text and type and sends them to
     * the view model with the cached paths, the OS release and the app version; the placeholder
     * type label is sent as an empty string.
     */
    public final Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            String content = inputEditText.getText().toString();
            getViewModel().cloudReqUploadFeedback(
                    getString(R.string.feedback_upload_module), content,
                    getViewModel().getFilePathList(), typeSettingItem.getRightText().equals(getString(R.string.feedback_type_unselected)) ? "" : typeSettingItem.getRightText(),
                    "", "Android",
                    Build.VERSION.RELEASE,
                    TPAppsUtils.getAppVersionName(activityContext), "",
                    new ArrayList<>(), new ArrayList<>(),
                    getString(R.string.feedback_uploading), getString(R.string.feedback_upload_succeed), getString(R.string.feedback_upload_failed)
            );
        }
    };

    // 压缩图片的逻辑
    public final Bitmap compressImage(String realPath) {
        // 获取图片实际尺寸
        int[] dimensions = PictureUtils.getImageWidthHeight(realPath);
        // The real width and height are read first so the first decode is at full size.
        int imgWidth = dimensions[0];
        int imgHeight = dimensions[1];
        Bitmap bitmap = PictureUtils.decodeSampledBitmapFromUrl(realPath, imgWidth, imgHeight, true);
        // 检查bitmap解码是否成功
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // This first PNG encoding decides whether any downscaling is needed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        int quality = 100;

        // Halves both dimensions and decodes again while the PNG exceeds 200 KB (204,800 bytes). A
        // 4000 x 3000 image whose PNG is too large is retried at 2000 x 1500, then 1000 x 750, and
        // so on until it fits.
        while (byteArrayOutputStream.toByteArray().length > 200 * 1024) {
            imgWidth /= 2;
            imgHeight /= 2;
            bitmap = PictureUtils.decodeSampledBitmapFromUrl(realPath, imgWidth, imgHeight, true);
            byteArrayOutputStream.reset(); // 重置流以便写入新的数据
            // A null decode leaves the stream empty after the reset, which ends the loop and makes
            // the method return null.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
            }
        }
        if (bitmap != null) {
            // Converts to RGB_565 after the size loop, then rotates by the degree value
            // getPicRotate reads from the file.
            bitmap = PictureUtils.convert(bitmap, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return null;
            }
            int degree = PictureUtils.getPicRotate(realPath);
            bitmap = PictureUtils.getRotatePic(bitmap, degree);

        }
        return bitmap;
    }

    /**
     * Keeps the counter and the submit state in step with the text after each edit.
     */
    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; both hold the same text after the edit.
            int length = inputEditText.getText().length();
            updateTextCount(length);
            if (getViewModel().isLoggedIn()) {
                // Submit turns on at 5 characters and off again at 4 or fewer, and only for
                // logged-in users.
                updateRightTextState(length > 4);
            }
        }
    }
    
}
