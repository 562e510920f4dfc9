/*
 * Lets the user page through a list of media items, mark which ones to keep, and return that
 * selection to the caller. launch or launchOnlyImage put the list in an Intent. onCreate parses it
 * into rawList, a selectedList that starts with every item, and one fragment per item, and only
 * then builds the views. Page swipes, thumbnail taps and select toggles all move through
 * currentPos and updateSelectionState, which refreshes the index badge, select icon, thumbnail
 * mask and confirm button. Back and confirm both end in finishWithResult, which hands selectedList
 * back.
 */
package com.jaltatia.tplibcomm.ui.view.mediapicker;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.image.imageloader.TPImageLoaderListener;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.imageview.MatrixImageView;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.util.TPViewUtils;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityImagePreviewBinding;

public class ImagePreviewActivity extends CommonBaseActivity<ActivityImagePreviewBinding> implements MatrixImageView.MatrixSingleTapListener {

    public ArrayList<MultiMediaBean> rawList;
    public ArrayList<MultiMediaBean> selectedList;

    public TextView confirmButton;
    public ImageView backButton;
    public FrameLayout selectArea;
    public TextView indexText;
    public ImageView selectIcon;

    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;

    public ConstraintLayout controlLayout;
    public RecyclerView thumbnailList;
    public PreviewThumbnailAdapter thumbnailAdapter;
    public int currentPos;

    public boolean onlyImage;

    public boolean securityBlocked;

    /**
     * Request code 1804 is shared with launchOnlyImage, so the caller receives the same code from
     * both. onlyImage is not passed here, so it defaults to true.
     */
    public static void launch(Activity activity, ArrayList<MultiMediaBean> list, int position) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("extra_pre_raw_list", list);
        intent.putExtra("extra_pre_cur_pos", position);
        activity.startActivityForResult(intent, 1804);
    }

    /**
     * No start position is passed, so currentPos falls back to 0 and the pager opens on the first
     * item.
     */
    public static void launchOnlyImage(Activity activity, ArrayList<MultiMediaBean> list, boolean onlyImage) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("extra_pre_raw_list", list);
        intent.putExtra("extra_pre_only_image", onlyImage);
        activity.startActivityForResult(intent, 1804);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition stores whether recovery took over. If it did, the
        // rest of onCreate is skipped, and onDestroy later passes the same flag to
        // restoreActivityState.
        if (this.securityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not reached.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.securityBlocked)) {
            return;
        }
        super.onDestroy();
    }

    /**
     * The order matters: bindViews calls updateSelectionState, which writes to confirmButton, so
     * initConfirmButton must run first. onPageSelected uses thumbnailList, which is bound in
     * initThumbnailList.
     */
    public final void initViews() {
        initConfirmButton();
        bindViews();
        initViewPager();
        initThumbnailList();
        // The jump is posted so it runs after the pager is laid out. If onPageSelected fires for
        // it, g and f hit the same index, because currentPos already equals the target, so the
        // mark ends up visible.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(currentPos);
            }
        });
    }

    public final void initConfirmButton() {
        confirmButton = findViewById(R.id.confirmButton);
        TPViewUtils.setOnClickListenerTo(this, confirmButton);
        updateConfirmButton();
    }

    @Override
    public ActivityImagePreviewBinding createBinding() {
        return ActivityImagePreviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public boolean isStatusBarDarkIcon() {
        return false;
    }

    @Override
    public int getNavigationBarColor() {
        return R.color.navigationBar;
    }

    public final void bindViews() {
        backButton = findViewById(R.id.backButton);
        selectArea = findViewById(R.id.selectArea);
        indexText = findViewById(R.id.selectIndex);
        selectIcon = findViewById(R.id.selectIcon);

        TPViewUtils.setOnClickListenerTo(this, backButton, selectArea);

        // This needs indexText and selectIcon, bound just above, plus confirmButton, which is
        // bound earlier in initViews.
        updateSelectionState();
    }

    public final void parseIntent() {
        // The extra must be present: with a null list, addAll below throws NullPointerException.
        rawList = getIntent().getParcelableArrayListExtra("extra_pre_raw_list");
        selectedList = new ArrayList<>();
        // Every item starts out selected, so the confirm button opens enabled with the full count
        // whenever the list is non-empty.
        selectedList.addAll(rawList);

        // All fragments are built up front, one per item, in rawList order, with this activity as
        // each one's single-tap listener, so pager index i maps to rawList index i.
        fragments = new ArrayList<>();
        for (MultiMediaBean item : rawList) {
            ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(item);
            fragment.setListener(this);
            fragments.add(fragment);
        }
        thumbnailAdapter = new PreviewThumbnailAdapter();

        currentPos = getIntent().getIntExtra("extra_pre_cur_pos", 0);
        // Defaults to true, so previews started through launch use the image wording on the
        // confirm button.
        onlyImage = getIntent().getBooleanExtra("extra_pre_only_image", true);
    }

    public final void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. getItem returns the prebuilt
        // instances rather than creating new ones.
        viewPager.setAdapter(new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old mark is cleared before currentPos is overwritten. Example: moving from
                // page 2 to 3 hides the mark on thumbnail 2, sets currentPos to 3, shows the mark
                // on thumbnail 3, scrolls the strip there, then refreshes the badge.
                thumbnailAdapter.g(currentPos);
                currentPos = position;
                thumbnailAdapter.f(position);
                thumbnailList.smoothScrollToPosition(position);
                updateSelectionState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void initThumbnailList() {
        controlLayout = findViewById(R.id.controlLayout);
        thumbnailList = findViewById(R.id.thumbnailList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        thumbnailList.setLayoutManager(linearLayoutManager);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.notifyDataSetChanged();
    }

    public final void updateSelectionState() {
        // rawList.get throws if the list is empty or currentPos is out of range, so the list needs
        // at least one item.
        MultiMediaBean currentMedia = rawList.get(currentPos);
        if (selectedList.contains(currentMedia)) {
            indexText.setVisibility(View.VISIBLE);
            // The badge shows the 1-based place of the current item in selection order. Example:
            // with selectedList [A, C], viewing C shows "2". toggleSelect never adds duplicates,
            // so only one match is possible.
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).equals(currentMedia)) {
                    indexText.setText(String.valueOf(i + 1));
                }
            }
        } else {
            indexText.setVisibility(View.GONE);
        }

        // The select icon is shown only for items that are not selected, while the number badge
        // stands in for it on selected items.
        selectIcon.setVisibility(selectedList.contains(currentMedia) ? View.GONE : View.VISIBLE);
        // The current thumbnail's unselected mask is refreshed so it matches any toggle just made.
        thumbnailAdapter.h(currentPos);
        updateConfirmButton();
    }

    public final void updateConfirmButton() {
        // Empty selection: the button is disabled with plain wording. Otherwise the count is put
        // into the string, e.g. 3 selected items give the count form with 3.
        if (selectedList.isEmpty()) {
            confirmButton.setEnabled(false);
            confirmButton.setText(onlyImage ? R.string.confirmImage : R.string.confirmMedia);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(getString(onlyImage ? R.string.confirmImageCount : R.string.confirmMediaCount, selectedList.size()));
        }
    }

    /**
     * Removing an item shifts the badge numbers of later items down by one; adding one appends it,
     * so it gets the highest number. Example: with [A, B, C], deselecting A makes B show 1.
     */
    public final void toggleSelect() {
        MultiMediaBean currentInfo = rawList.get(currentPos);
        if (selectedList.contains(currentInfo)) {
            selectedList.remove(currentInfo);
        } else {
            selectedList.add(currentInfo);
        }

        updateSelectionState();
    }

    public final void finishWithResult(boolean confirm) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_select_media_list", selectedList);
        // Both paths carry the current selectedList, so the caller must look at the result code:
        // RESULT_FIRST_USER means confirmed and RESULT_CANCELED means backed out.
        setResult(confirm ? Activity.RESULT_FIRST_USER : Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int viewId = v.getId();
        // Clicks arrive through the single listener registered on these three views via
        // TPViewUtils.
        if (viewId == R.id.backButton) {
            onBackPressed();
        } else if (viewId == R.id.selectArea) {
            toggleSelect();
        } else if (viewId == R.id.confirmButton) {
            finishWithResult(true);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancel, but it still returns the current selection.
        finishWithResult(false);
    }

    @Override
    public void onMatrixSingleTap() {
        // The three views are toggled together, keyed on controlLayout's current visibility, so a
        // single tap on the image hides or shows all of them.
        TPViewUtils.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE, controlLayout, backButton, selectArea);
    }

    /**
     * This inner adapter reads the activity's rawList, selectedList and currentPos directly, so it
     * reflects their state at bind time. The three payload objects are distinct instances, so
     * equals here matches by identity.
     */
    public class PreviewThumbnailAdapter extends RecyclerView.Adapter<PreviewThumbnailAdapter.ThumbnailViewHolder> {

        // Partial-update payloads for notifyItemChanged
        public final Object selectedPayload = new Object();
        public final Object unselectedPayload = new Object();
        public final Object refreshPayload = new Object();

        @NonNull
        @Override
        public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View thumbnailItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_item, parent, false);
            return new ThumbnailViewHolder(thumbnailItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
            // This guards against positions outside rawList.
            if (position < 0 || position >= rawList.size()) {
                return;
            }
            MultiMediaBean item = rawList.get(position);
            TPImageLoaderUtil.getInstance().loadImgWithListener(ImagePreviewActivity.this, item.getPath(), holder.previewImage, new TPImageLoaderListener() {
                @Override
                public void onLoadSuccess(Drawable resource) {
                    holder.loadFailIcon.setVisibility(View.GONE);
                    holder.previewImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFail() {
                    holder.loadFailIcon.setVisibility(View.VISIBLE);
                    holder.previewImage.setVisibility(View.GONE);
                }
            }, null);
            // selectedMark shows which item is currently on screen, while unselectedMask, set
            // below, shows items left out of the selection; the two are independent.
            holder.selectedMark.setVisibility(position == currentPos ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Jumping without animation fires onPageSelected, which moves the marks and
                    // updates the badge.
                    viewPager.setCurrentItem(position, false);
                }
            });
            holder.unselectedMask.setVisibility(selectedList.contains(item) ? View.GONE : View.VISIBLE);
        }

        public void f(int position) {
            notifyItemChanged(position, selectedPayload);
        }

        public void g(int position) {
            notifyItemChanged(position, unselectedPayload);
        }

        public void h(int position) {
            notifyItemChanged(position, refreshPayload);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position, @NonNull List<Object> payloads) {
            // With no payloads this does a full rebind, which reloads the image, and the loop
            // below then runs zero times. Payload updates only toggle overlays and never reload
            // the image.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            }
            for (Object payload : payloads) {
                if (payload.equals(selectedPayload)) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else if (payload.equals(unselectedPayload)) {
                    holder.selectedMark.setVisibility(View.GONE);
                } else if (payload.equals(refreshPayload) && position >= 0 && position < rawList.size()) {
                    MultiMediaBean item = rawList.get(position);
                    holder.unselectedMask.setVisibility(selectedList.contains(item) ? View.GONE : View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return rawList.size();
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage;
            public ImageView loadFailIcon;
            public ImageView selectedMark;
            public View unselectedMask;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.thumbnailImage);
                loadFailIcon = itemView.findViewById(R.id.thumbnailLoadFail);
                selectedMark = itemView.findViewById(R.id.thumbnailCurrentMark);
                unselectedMask = itemView.findViewById(R.id.thumbnailUnselectedMask);
            }
        }
    }
}
