/*
 * Full-screen preview of the images handed over by the picker, with one swipeable page per image
 * and a horizontal strip of thumbnails. The selection starts as a copy of every given image, and
 * the check control on the current page removes the image from it or adds it back. A badge shows
 * the image's 1-based place in the selection. Page and selection changes reach the thumbnail strip
 * as partial rebinds, so only the highlight or mask of the affected thumbnails is redrawn. Back
 * and upload both return the current selection with result code 0 or 1 to the caller, which used
 * request code 1804.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lib.core.media.loader.ImageLoader;
import lib.core.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.ImagePicker.Media;
import com.jaltatia.ipc.common.ViewPager;
import com.jaltatia.ipc.ui.message.ImageDetailListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements ImageDetailListener {
    private static final String EXTRA_PRE_RAW_LIST = "extra_pre_raw_list";

    /**
     * Images as given, never changed after initData; page, fragment and thumbnail indices all
     * refer to this list.
     */
    private ArrayList<Media> rawMediaList;
    private ArrayList<Fragment> fragments;
    /**
     * Images still chosen, in selection order; this order sets the badge numbers.
     */
    private ArrayList<Media> selectedMediaList;

    private ViewPager viewPager;
    private RecyclerView thumbList;
    private ConstraintLayout bottomLayout;
    private ImageView backIv;
    private FrameLayout checkLayout;
    private TextView checkTv;

    private ImageView uncheckedIv;
    private TextView uploadBtn;

    private ThumbAdapter thumbAdapter;

    /**
     * Index into rawMediaList of the page on screen.
     */
    private int currentIndex;

    private void initData() {
        // The list must be non-empty, since refreshCheckState reads index 0 while the views are
        // built.
        rawMediaList = getIntent().getParcelableArrayListExtra(EXTRA_PRE_RAW_LIST);
        selectedMediaList = new ArrayList<>();
        // Every image starts selected.
        selectedMediaList.addAll(rawMediaList);

        fragments = new ArrayList<>();
        // One fragment per image, each reporting single taps back to toggleControls.
        for (Media media : rawMediaList) {
            ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(media);
            fragment.setMessageListener(this);
            fragments.add(fragment);
        }
        thumbAdapter = new ThumbAdapter();
        currentIndex = 0;
    }

    private void initViews() {
        // Order matters: refreshCheckState, reached from initTopViews, needs uploadBtn from
        // initUploadBtn and the adapter created in initData.
        initUploadBtn();
        initTopViews();
        initViewPager();
        initThumbList();
    }

    private void initUploadBtn() {
        uploadBtn = findViewById(R.id.upload_btn);
        ViewUtils.setOnClickListener(this, new View[]{uploadBtn});
        updateUploadBtn();
    }

    private void initTopViews() {
        backIv = findViewById(R.id.back_iv);
        checkLayout = findViewById(R.id.check_layout);
        checkTv = findViewById(R.id.check_tv);
        uncheckedIv = findViewById(R.id.unchecked_iv);
        ViewUtils.setOnClickListener(this, new View[]{backIv, checkLayout});
        refreshCheckState();
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new android.support.v13.app.c_2(getFragmentManager()) {
            @Override
            public int a() {
                // a() returns the page count and e(i) the fragment for page i, both taken from
                // fragments.
                return fragments.size();
            }

            @Override
            public Fragment e(int i) {
                return fragments.get(i);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clears the old highlight before moving the index, then highlights the new one;
                // moving from page 2 to 5 rebinds thumbnail 2 with hideRectPayload and thumbnail 5
                // with showRectPayload.
                thumbAdapter.notifyCurrentCleared(currentIndex);
                currentIndex = i;
                thumbAdapter.notifyCurrentChanged(i);
                thumbList.n(i);
                refreshCheckState();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initThumbList() {
        bottomLayout = findViewById(R.id.bottom_layout);
        thumbList = findViewById(R.id.recycle_view);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbList.setAdapter(thumbAdapter);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the current image if selected, otherwise appends it, so an image added back gets the
     * last number.
     */
    private void toggleCheckState() {
        Media media = rawMediaList.get(currentIndex);
        if (selectedMediaList.contains(media)) {
            selectedMediaList.remove(media);
        } else {
            selectedMediaList.add(media);
        }
        refreshCheckState();
    }

    /**
     * Syncs the badge, the unchecked icon, the current thumbnail's mask and the upload button with
     * whether the current image is selected.
     */
    private void refreshCheckState() {
        Media media = rawMediaList.get(currentIndex);
        if (selectedMediaList.contains(media)) {
            checkTv.setVisibility(View.VISIBLE);
            // The badge shows the 1-based position in selectedMediaList: with A, B and C selected
            // and B removed, C shows 2; adding B back puts it at 3.
            for (int i = 0; i < selectedMediaList.size(); ++i) {
                if (selectedMediaList.get(i).equals(media)) {
                    checkTv.setText(String.valueOf(i + 1));
                }
            }
        } else {
            checkTv.setVisibility(View.GONE);
        }
        uncheckedIv.setVisibility(selectedMediaList.contains(media) ? View.GONE : View.VISIBLE);
        thumbAdapter.notifyMaskChanged(currentIndex);
        updateUploadBtn();
    }

    private void updateUploadBtn() {
        if (selectedMediaList.size() == 0) {
            uploadBtn.setEnabled(false);
            uploadBtn.setText(com.melsaro.ipc.R.string.camera_display_upload_img);
        } else {
            uploadBtn.setEnabled(true);
            uploadBtn.setText(getString(com.melsaro.ipc.R.string.camera_display_upload_img_num, selectedMediaList.size()));
        }
    }

    // Result code 1 confirms the upload, 0 only returns the current selection
    private void finishWithResult(boolean isComplete) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_select_media_list", selectedMediaList);
        setResult(isComplete ? 1 : 0, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns result code 0 with the current selection, so the picker can merge it
        // instead of losing the changes.
        finishWithResult(false);
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getThemeColorRes() {
        return com.melsaro.ipc.R.color.black;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back_iv) {
            onBackPressed();
        } else if (vId == R.id.check_layout) {
            toggleCheckState();
        } else if (vId == R.id.upload_btn) {
            finishWithResult(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_image_preview);
        initViews();
    }

    @Override
    public void toggleControls() {
        // The bottom layout's visibility serves as the state, and all three views are set to the
        // opposite of it.
        boolean isVisible = bottomLayout.getVisibility() == View.VISIBLE;
        ViewUtils.setVisibility(isVisible ? View.GONE : View.VISIBLE, new View[]{bottomLayout, backIv, checkLayout});
    }

    public static void start(Activity activity, ArrayList<Media> mediaList) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PRE_RAW_LIST, mediaList);
        // Request code 1804 is the one ImagePickerActivity checks in onActivityResult.
        activity.startActivityForResult(intent, 1804);
    }

    /**
     * Thumbnail strip over rawMediaList; the payloads are plain Object instances, so equals
     * compares identity and each one names exactly one view to update.
     */
    private class ThumbAdapter extends RecyclerView.Adapter<ImagePreviewActivity.ThumbAdapter.ThumbViewHolder> {
        // Payloads for partial rebinds of a thumbnail
        final Object showRectPayload = new Object();
        final Object hideRectPayload = new Object();
        final Object maskPayload = new Object();

        @Override
        public void onBindViewHolder(@NonNull ThumbViewHolder holder, final int position) {
            final Media media = rawMediaList.get(position);
            // A full bind loads the image, draws the highlight for the current index and shows the
            // mask for unselected images.
            ImageLoader.getInstance().loadImage(ImagePreviewActivity.this, media.path, holder.thumbIv, null);
            holder.currentRectIv.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping only moves the pager, without animation; the highlight and check
                    // state are updated in onPageSelected, not here.
                    viewPager.setCurrentItem(position, false);
                }
            });
            holder.maskIv.setVisibility(selectedMediaList.contains(media) ? View.GONE : View.VISIBLE);
        }

        @NonNull
        @Override
        public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thumb_preview_item, parent, false);
            ThumbViewHolder holder = new ThumbViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {
            return rawMediaList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position, @NonNull List<Object> payloads) {
            // With no payload this is a full rebind; otherwise each payload changes just one view
            // of the item.
            if (payloads.size() == 0) {
                onBindViewHolder(holder, position);
            }
            for (Object object : payloads) {
                if (object.equals(showRectPayload)) {
                    holder.currentRectIv.setVisibility(View.VISIBLE);
                } else if (object.equals(hideRectPayload)) {
                    holder.currentRectIv.setVisibility(View.GONE);
                } else if (object.equals(maskPayload)) {
                    Media media = rawMediaList.get(position);
                    holder.maskIv.setVisibility(selectedMediaList.contains(media) ? View.GONE : View.VISIBLE);
                }
            }
        }

        public void notifyCurrentChanged(int position) {
            this.notifyItemChanged(position, showRectPayload);
        }

        public void notifyCurrentCleared(int position) {
            this.notifyItemChanged(position, hideRectPayload);
        }

        public void notifyMaskChanged(int position) {
            this.notifyItemChanged(position, maskPayload);
        }

        /**
         * Caches the thumbnail, current-page highlight and unselected-mask views of one strip
         * item.
         */
        class ThumbViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbIv;
            ImageView currentRectIv;
            View maskIv;

            ThumbViewHolder(View itemView) {
                super(itemView);
                thumbIv = itemView.findViewById(R.id.thumb_preview_iv);
                currentRectIv = itemView.findViewById(R.id.current_rect_iv);
                maskIv = (ImageView) itemView.findViewById(R.id.mask_iv);
            }
        }
    }
}
