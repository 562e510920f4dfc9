/*
 * Runs the favorites screen: a ViewPager with one RecyclerView page per tab title, where page 0
 * lists products, page 1 videos and page 2 information, each with its own adapter. Selection state
 * (selection mode, per-item favor flags, selected count) lives in the view model. setSelectionMode
 * pushes it to the title bar, the three adapters and the bottom delete bar. Removals are reported
 * back as LiveData lists of positions that become notifyItemRemoved calls. Page views are tracked
 * weakly in pageViews so updateEditButtons can switch the current tab between list and empty
 * layout and enable or disable the edit and select-all buttons.
 */
package com.jaltatia.tpdiscover.ui.favorite;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdiscover.ui.information.InformationDetailActivity;
import com.jaltatia.tpdiscover.ui.product.ProductDetailActivity;
import com.jaltatia.tpdiscover.ui.video.VideoDetailActivity;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.util.TPViewUtils;

import app.dialog2.ItemPopupWindow;
import app.favorite2.FavoriteViewModel;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import databinding.ActivityFavoriteListBinding;

import androidx.core.content.ContextCompat;

/**
 * 收藏列表页
 */
public class FavoriteListActivity extends BaseVMActivity<FavoriteViewModel, ActivityFavoriteListBinding>
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "FavoriteListActivity";

    // 顶部容器
    public ImageView manageIcon;
    public TextView titleView;
    public TextView selectAllView;
    public TextView editView;
    public Button deleteButton;

    public View bottomBar;

    /**
     * Index of the selected tab, using the same 0 product, 1 video, 2 information numbering as the
     * pages. Every per-tab view-model call and the popup removal read it.
     */
    public int currentTab;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles;
    public ProductListAdapter productAdapter;
    public FavoriteItemAdapter infoAdapter;
    public FavoriteItemAdapter videoAdapter;
    public FavoritePagerAdapter pagerAdapter;
    /**
     * Page root views keyed by page position, filled by instantiateItem and cleared by
     * destroyItem.
     */
    public SparseArray<WeakReference<View>> pageViews = new SparseArray<>();
    public ItemPopupWindow itemPopup;
    public View popupAnchorView;
    /**
     * Row position captured when the popup opens; the removal in onClick uses it together with
     * currentTab.
     */
    public int popupPosition;
    /**
     * Set in onCreate and passed back to the recovery helper in onDestroy.
     */
    public boolean recoveryIntercepted;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, FavoriteListActivity.class));
    }

    @Override
    public ActivityFavoriteListBinding createBinding() {
        return ActivityFavoriteListBinding.inflate(getLayoutInflater());
    }

    @Override
    public FavoriteViewModel createViewModel() {
        return new ViewModelProvider(this).get(FavoriteViewModel.class);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        tabTitles = getResources().getStringArray(R.array.favorite_tab_titles);
        // The first load happens here, and onResume loads again. currentTab starts at 0 so the
        // product page is the first selected one.
        getViewModel().loadFavorites(this);
        currentTab = 0;
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        manageIcon = findViewById(R.id.title_bar_left_iv);
        titleView = findViewById(R.id.title_bar_title_tv);
        // 标题默认加粗
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        titleView.setText(getString(R.string.favorite_title));

        selectAllView = findViewById(R.id.title_bar_select_all_tv);

        editView = findViewById(R.id.title_bar_edit_tv);
        editView.setVisibility(View.VISIBLE);

        deleteButton = findViewById(R.id.favorite_delete_btn);
        bottomBar = findViewById(R.id.favorite_bottom_layout);
        TPViewUtils.setOnClickListenerTo(this, manageIcon, selectAllView, editView, deleteButton);
        // Only touches the title bar and the view model, so it can run before the adapters below
        // exist.
        setEditMode(false);
        tabLayout = findViewById(R.id.favorite_tab_layout);
        viewPager = findViewById(R.id.favorite_view_pager);

        // product adapter
        productAdapter = new ProductListAdapter(getViewModel().getFavoriteProductList(), this, new ProductListAdapter.OnProductActionListener() {
            @Override
            public void onItemLongClick(int pos, View anchor, int x, int y) {
                FavoriteListActivity.this.showItemPopup(pos, anchor, x, y);
            }

            @Override
            public void onItemClick(int pos) {
                // In selection mode a tap toggles the row's favor flag and refreshes that row, the
                // delete count and the select-all label instead of opening details. The bounds
                // check rejects a -1 position from a pending layout.
                if (getViewModel().isSelectionMode()) {
                    getViewModel().toggleProductFavor(pos);
                    productAdapter.notifyItemChanged(pos, "product_payloads");
                    updateBottomBar();
                    updateSelectAllText();
                    return;
                }
                if (pos >= 0 && pos < getViewModel().getFavoriteProductList().size()) {
                    ProductDetailActivity.launch(FavoriteListActivity.this, getViewModel().getFavoriteProductList().get(pos));
                }
            }
        });

        // info adapter
        infoAdapter = new FavoriteItemAdapter(getViewModel().getFavoriteInfoList(), this, new FavoriteItemAdapter.OnItemActionListener() {
            @Override
            public void onItemLongPress(int pos, View anchor, int x, int y) {
                FavoriteListActivity.this.showItemPopup(pos, anchor, x, y);
            }

            @Override
            public void onItemClick(int pos) {
                if (getViewModel().isSelectionMode()) {
                    // Same flow as the product listener, but using the information list and the
                    // info adapter's payload key.
                    getViewModel().toggleInformationFavor(pos);
                    infoAdapter.notifyItemChanged(pos, "info_payloads");
                    updateBottomBar();
                    updateSelectAllText();
                    return;
                }
                if (pos >= 0 && pos < getViewModel().getFavoriteInfoList().size()) {
                    InformationDetailActivity.launch(FavoriteListActivity.this, getViewModel().getFavoriteInfoList().get(pos));
                }
            }
        });

        // video adapter
        videoAdapter = new FavoriteItemAdapter(this, getViewModel().getFavoriteVideoList(), new FavoriteItemAdapter.OnItemActionListener() {
            @Override
            public void onItemLongPress(int pos, View anchor, int x, int y) {
                FavoriteListActivity.this.showItemPopup(pos, anchor, x, y);
            }

            @Override
            public void onItemClick(int pos) {
                if (getViewModel().isSelectionMode()) {
                    // Video rows share FavoriteItemAdapter, so they use the info_payloads key as
                    // well.
                    getViewModel().toggleVideoFavor(pos);
                    videoAdapter.notifyItemChanged(pos, "info_payloads");
                    updateBottomBar();
                    updateSelectAllText();
                    return;
                }
                if (pos >= 0 && pos < getViewModel().getFavoriteVideoList().size()) {
                    VideoDetailActivity.start(FavoriteListActivity.this, getViewModel().getFavoriteVideoList().get(pos));
                }
            }
        });

        // view pager
        pagerAdapter = new FavoritePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of the tab count minus one, every page stays instantiated once created, so
        // its pageViews entry is not dropped by destroyItem while swiping.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);

        // tab
        tabLayout = findViewById(R.id.favorite_tab_layout);
        // setupWithViewPager builds one tab per page, so the custom views below replace the
        // default tab labels by index.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            tab.setCustomView(createTabView(i));
        }
        setTabIndicatorPadding(tabLayout, 12, 12);
        // selectTab only restyles when the position changes, and currentTab is already 0, so the
        // first tab is made bold and opaque here.
        TabLayout.Tab firstTab = tabLayout.getTabAt(currentTab);
        if (firstTab != null && firstTab.getCustomView() instanceof TextView) {
            TextView firstView = (TextView) firstTab.getCustomView();
            firstView.getPaint().setFakeBoldText(true);
            firstView.setAlpha(1f);
        }
        // Tab selection and page changes both call selectTab; the guard there makes the second
        // call for the same position do nothing.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each LiveData emits the positions removed from its list, which are forwarded as removal
        // animations.
        getViewModel().getInformationLiveData().observe(this, this::notifyInfoItemsRemoved);
        getViewModel().getProductLiveData().observe(this, this::notifyProductItemsRemoved);
        getViewModel().getVideoLiveData().observe(this, this::notifyVideoItemsRemoved);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so onDestroy can pass the same decision back to the
        // helper.
        recoveryIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // 被恢复流程接管时不再继续创建
        if (recoveryIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A true result from the helper ends teardown before super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, recoveryIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, resetting both the view-model flag and the UI, and
        // only closes the screen when not selecting.
        if (getViewModel().isSelectionMode()) {
            getViewModel().setSelectionMode(false);
            setSelectionMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_iv) {
            finish();
            return;
        }
        if (id == R.id.title_bar_select_all_tv) {
            // Toggles for the current tab: if every item is already favored, all are cleared,
            // otherwise all are set. All three adapters are refreshed afterwards with their
            // payload keys.
            boolean all = !getViewModel().isAllFavor(currentTab);
            getViewModel().selectAll(all, currentTab);
            productAdapter.notifyItemRangeChanged(0, getViewModel().getFavoriteProductList().size(), "product_payloads");
            infoAdapter.notifyItemRangeChanged(0, getViewModel().getFavoriteInfoList().size(), "info_payloads");
            videoAdapter.notifyItemRangeChanged(0, getViewModel().getFavoriteVideoList().size(), "info_payloads");
            selectAllView.setText(all ? getResources().getString(R.string.cancel_select_all)
                    : getResources().getString(R.string.select_all));
            updateBottomBar();
            return;
        }
        if (id == R.id.title_bar_edit_tv) {
            // The view-model flag is flipped first and then read back, so the UI always follows
            // the stored state.
            getViewModel().setSelectionMode(!getViewModel().isSelectionMode());
            setSelectionMode(getViewModel().isSelectionMode());
            return;
        }
        if (id == R.id.favorite_delete_btn) {
            // Asks the view model to refresh all three lists. The count is checked before
            // setSelectionMode, because setSelectionMode resets it to 0 and would suppress the
            // toast.
            getViewModel().refreshProducts(this);
            getViewModel().refreshInformation(this);
            getViewModel().refreshVideos(this);
            if (getViewModel().getFavorCount() > 0) {
                showToast(getString(R.string.favorite_removed));
            }
            getViewModel().setSelectionMode(false);
            setSelectionMode(false);
            updateEditButtons();
            return;
        }
        // Comes from the popup's remove view, which showItemPopup wires to this listener. The tab
        // picks the list and popupPosition the row, for example tab 1 with position 4 removes the
        // fifth video.
        if (id == R.id.popup_remove_favorite_tv) {
            itemPopup.dismiss();
            if (currentTab == 0) {
                getViewModel().removeProductFavor(this, popupPosition);
            } else if (currentTab == 2) {
                getViewModel().removeInformationFavor(this, popupPosition);
            } else if (currentTab == 1) {
                getViewModel().removeVideoFavor(this, popupPosition);
            }
            showToast(getString(R.string.favorite_removed));
            updateEditButtons();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is not reported per item, so all three adapters rebind fully, and the empty
        // state of the current page is recomputed.
        getViewModel().loadFavorites(this);
        infoAdapter.notifyDataSetChanged();
        productAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
        updateEditButtons();
    }

    /**
     * Each notification is applied to the positions left by the previous one, so the indices must
     * already account for earlier removals. For example, removing rows 1 and 3 of five is reported
     * as 3 then 1.
     */
    private void notifyInfoItemsRemoved(ArrayList<Integer> positions) {
        for (int index : positions) {
            infoAdapter.notifyItemRemoved(index);
        }
    }

    private void notifyProductItemsRemoved(ArrayList<Integer> positions) {
        for (int index : positions) {
            productAdapter.notifyItemRemoved(index);
        }
    }

    private void notifyVideoItemsRemoved(ArrayList<Integer> positions) {
        for (Integer index : positions) {
            videoAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Does nothing until at least one page has registered. After that it expects the page for
     * currentTab to be in pageViews and toggles that page's list and empty layout along with the
     * title buttons.
     */
    public final void updateEditButtons() {
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }
        View contentRootView = pageViews.get(currentTab).get();
        View recyclerView = contentRootView.findViewById(R.id.favorite_recycler_view);
        View emptyView = contentRootView.findViewById(R.id.favorite_empty_layout);
        // Only the current tab's list decides; the other pages are updated when selectTab or
        // instantiateItem calls this again.
        final boolean empty = getViewModel().isFavoriteListEmpty(currentTab);
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            editView.setEnabled(false);
            selectAllView.setEnabled(false);
            editView.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
            selectAllView.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            editView.setEnabled(true);
            editView.setTextColor(ContextCompat.getColor(this, R.color.edit_text_enabled));
            selectAllView.setEnabled(true);
            selectAllView.setTextColor(ContextCompat.getColor(this, R.color.select_all_text_enabled));
        }
    }

    public final void updateSelectAllText() {
        // The label offers "cancel select all" only when every item of the current tab is favored.
        if (getViewModel().isAllFavor(currentTab)) {
            selectAllView.setText(getResources().getString(R.string.cancel_select_all));
        } else {
            selectAllView.setText(getResources().getString(R.string.select_all));
        }
    }

    /**
     * Shown only in selection mode. The delete label includes the selected count, so with 3
     * selected it is delete_with_count formatted with 3, and 0 falls back to the plain label and
     * the disabled background.
     */
    public final void updateBottomBar() {
        if (getViewModel().isSelectionMode()) {
            bottomBar.setVisibility(View.VISIBLE);
            if (getViewModel().getFavorCount() > 0) {
                deleteButton.setBackgroundResource(R.drawable.delete_btn_enabled_bg);
                deleteButton.setText(getResources().getString(R.string.delete_with_count, getViewModel().getFavorCount()));
            } else {
                deleteButton.setBackgroundResource(R.drawable.delete_btn_disabled_bg);
                deleteButton.setText(getResources().getString(R.string.delete));
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Propagates the mode to the title bar and all three adapters, then resets the selected count
     * to 0 before redrawing the bottom bar, so the bar starts with a disabled delete button.
     */
    public final void setSelectionMode(boolean selectMode) {
        setEditMode(selectMode);
        infoAdapter.setEditMode(selectMode);
        productAdapter.setEditMode(selectMode);
        videoAdapter.setEditMode(selectMode);
        getViewModel().setFavorCount(0);
        updateBottomBar();
    }

    public final void setEditMode(boolean editable) {
        if (editable) {
            editView.setText(getString(R.string.finish_edit));
            manageIcon.setVisibility(View.GONE);
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setText(getResources().getString(R.string.select_all));
            // Entering edit mode clears the view model's favor flags, so each new selection starts
            // empty and the select-all label is reset to match.
            getViewModel().clearFavorites();
        } else {
            editView.setText(getString(R.string.edit));
            selectAllView.setVisibility(View.GONE);
            manageIcon.setVisibility(View.VISIBLE);
            // Leaving edit mode restores the back icon, which onClick treats as finish.
            manageIcon.setImageResource(R.drawable.title_bar_back);
        }
    }

    /**
     * Builds a popup at the raw touch point and highlights the row's favorite_item_layout while it
     * is open. The dismiss listener reads popupAnchorView at dismiss time, so it resets the most
     * recently highlighted row.
     */
    public final void showItemPopup(int position, View view, int x, int y) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_favorite_item, null);
        View removeView = popupView.findViewById(R.id.popup_remove_favorite_tv);
        popupAnchorView = view.findViewById(R.id.favorite_item_layout);
        removeView.setOnClickListener(this);
        popupAnchorView.setBackgroundResource(R.color.item_pressed_bg);
        itemPopup = new ItemPopupWindow(FavoriteListActivity.this, popupView, view, x, y);
        itemPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupAnchorView.setBackgroundResource(R.color.item_normal_bg);
            }
        });
        // Stored last; the remove click in onClick reads this position together with currentTab.
        popupPosition = position;
    }

    public final void selectTab(int position) {
        // Unselected tabs use regular text at 0.6 alpha and the selected tab uses bold text at
        // full alpha. postInvalidate is needed because the fake-bold flag changes on the Paint
        // without relayout.
        if (currentTab != position) {
            // 上一选中的tab取消后加粗
            TabLayout.Tab prevTab = tabLayout.getTabAt(currentTab);
            if (prevTab != null && prevTab.getCustomView() instanceof TextView) {
                TextView textView = (TextView) prevTab.getCustomView();
                textView.getPaint().setFakeBoldText(false);
                textView.setAlpha(0.6f);
                textView.postInvalidate();
            }
            currentTab = position;
            // 当前Tab加粗
            TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
            if (tab != null && tab.getCustomView() instanceof TextView) {
                TextView textView = (TextView) tab.getCustomView();
                textView.getPaint().setFakeBoldText(true);
                textView.setAlpha(1f);
                textView.postInvalidate();
            }
            // 当前列表非空时，编辑和全选按钮可用,否则不可用; 切换tab时需要更新
            updateSelectAllText();
            updateEditButtons();
        }
    }

    public final View createTabView(final int position) {
        TextView textView = new TextView(this);
        textView.setText(tabTitles[position]);
        textView.setAlpha(0.6f);
        // -1 is MATCH_PARENT in both directions, so the label fills the tab and centers its text.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(this, R.color.favorite_tab_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return textView;
    }

    /**
     * Reaches TabLayout's private slidingTabIndicator field by reflection and gives every tab view
     * zero padding, equal width through weight 1, and the given side margins converted from dp. If
     * the field cannot be read, the exception is logged and the tabs keep their default layout.
     */
    public void setTabIndicatorPadding(TabLayout tabLayout, int leftDpValue, int rightDpValue) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabLayout);
            int leftDp = TPScreenUtils.dp2px(leftDpValue);
            int rightDp = TPScreenUtils.dp2px(rightDpValue);
            if (llTab != null) {
                for (int i = 0; i < llTab.getChildCount(); i++) {
                    View child = llTab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
                    params.leftMargin = leftDp;
                    params.rightMargin = rightDp;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }

        } catch (Exception e) {
            TPLog.e(TAG, e.toString());
        }
    }

    /**
     * Inner class so it can reach tabTitles, the three list adapters and pageViews. The page count
     * equals the number of tab titles.
     */
    public class FavoritePagerAdapter extends PagerAdapter {
        public final Context context;

        public FavoritePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page root view itself is the key object returned from instantiateItem.
            return view == object;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.favorite_page, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.favorite_recycler_view);
            LinearLayoutManager linearLayout = new LinearLayoutManager(context);
            linearLayout.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayout);
            // Positions map to adapters as 0 product, 1 video and 2 information, matching
            // currentTab in onClick and the view model's tab index. Any other position gets a page
            // with no adapter and no pageViews entry.
            if (position == 0) {
                recyclerView.setAdapter(productAdapter);
                pageViews.append(0, new WeakReference<>(view));
            } else if (position == 2) {
                recyclerView.setAdapter(infoAdapter);
                pageViews.append(2, new WeakReference<>(view));
            } else if (position == 1) {
                recyclerView.setAdapter(videoAdapter);
                pageViews.append(1, new WeakReference<>(view));
            }
            // Called after registration so the empty layout and title buttons are correct once the
            // current tab's page exists.
            updateEditButtons();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Drops the weak reference so updateEditButtons does not use a page that is no longer
            // attached.
            pageViews.remove(position);
        }
    }
}
