/*
 * Grid picker that lets the user choose images, preview them and return the choice to the calling
 * fragment. onCreate creates the empty selection, builds the four-column grid and the bottom bar,
 * then starts a loader whose callbacks receive this activity; onMediaLoaded hands the loaded media
 * to the adapter. Selection changes go through the adapter, which returns the updated list, and
 * updateUploadState then redraws the bottom bar. Preview opens ImagePreviewActivity with request
 * code 1804. Its result either merges the edited selection back into the adapter or finishes with
 * it.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lib.core.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.ImagePicker.ImagePickerListener;
import com.jaltatia.ipc.common.ImagePicker.ImagePickerLoaderCallbacks;
import com.jaltatia.ipc.common.ImagePicker.Media;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;

public class ImagePickerActivity extends BaseActivity implements ImagePickerListener, ImagePickerAdapter.ImagePickerAdapterListener{
    private ImagePickerAdapter adapter;

    private TextView previewBtn;
    private TextView uploadBtn;
    private View bottomMask;

    /**
     * Current selection; it is replaced by lists returned from the adapter or the preview screen
     * and is never edited here in place.
     */
    private ArrayList<Media> selectedMedia;

    private void initSelectedList() {
        selectedMedia = new ArrayList<>();
    }

    private void initUi() {
        initTitleBar();
        initRecyclerView();
        initViews();
        // Needs selectedMedia and the bottom views, so it runs after initSelectedList and
        // initViews.
        updateUploadState();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_select_media_list", selectedMedia);
        // Returns result code 1 with the selection under extra_select_media_list to the caller,
        // which started this screen with request code 1803.
        setResult(1, intent);
        finish();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        ArrayList<Media> data = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, data, this);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(this);
        titleBar.setTitle(getString(R.string.camera_display_pick_image_title));
        titleBar.setRightVisibility(View.GONE);
    }

    private void initViews() {
        uploadBtn = findViewById(R.id.upload_btn);
        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.preview_btn), uploadBtn});
        bottomMask = findViewById(R.id.bottom_operate_mask);
        previewBtn = findViewById(R.id.preview_btn);
    }

    private void updateUploadState() {
        // An empty selection shows the mask and disables both buttons; otherwise the label carries
        // the count, so three picked images format the string with 3.
        if (selectedMedia.size() == 0) {
            bottomMask.setVisibility(View.VISIBLE);
            uploadBtn.setEnabled(false);
            previewBtn.setEnabled(false);
            uploadBtn.setText(com.melsaro.ipc.R.string.camera_display_upload_img);
        } else {
            bottomMask.setVisibility(View.GONE);
            uploadBtn.setEnabled(true);
            previewBtn.setEnabled(true);
            uploadBtn.setText(getString(com.melsaro.ipc.R.string.camera_display_upload_img_num, selectedMedia.size()));
        }
    }

    @Override
    public void onMediaLoaded(ArrayList<Media> mediaArrayList) {
        // The adapter starts with an empty list, and this replaces it with the loaded media.
        adapter.setMediaList(mediaArrayList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1804) {
            // Without data the previous selection is kept, and the switch below still runs.
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("extra_select_media_list");
            }
            // 0: preview closed, 1: upload confirmed in preview
            switch (resultCode) {
                case 0:
                    // The adapter reconciles its marks with the list from the preview and returns
                    // the selection to keep.
                    selectedMedia = adapter.updateSelectedMedia(selectedMedia);
                    updateUploadState();
                    break;
                case 1:
                    finishWithResult();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (vId == R.id.preview_btn) {
            // The preview button is enabled only when something is selected, so the preview gets a
            // non-empty list.
            ImagePreviewActivity.start(this, selectedMedia);
        } else if (vId == R.id.upload_btn) {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSelectedList();
        setContentView(R.layout.activity_image_picker);
        initUi();
        // Loader id 0 with no arguments; this activity is passed as both context and listener.
        getLoaderManager().initLoader(0, null, new ImagePickerLoaderCallbacks(this, this));
    }

    @Override
    public void onMediaDeleted(int position) {
        // Toggles the item's selection in the adapter and takes the returned list as the new
        // selection.
        selectedMedia = adapter.toggleSelection(position);
        updateUploadState();
    }

    public static void start(BaseFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
        fragment.startActivityForResult(intent, 1803);
    }
}
