package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tplibcomm.ui.view.devicecover.MultiSensorDeviceCover;
import com.jaltatia.uifoundation.list.NestedListView;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

/**
 * Binding for the device_detail layout: a LinearLayout root holding thirty-two required
 * descendants, including a refresh layout, a title bar, two nested lists and two recycler views.
 * Every field is non-null once bind returns, and all of them belong to the tree under rootView.
 */
public final class DeviceDetailBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final FrameLayout coverContainer;

    public final ImageView coverImage;

    public final RelativeLayout statusLayout;

    public final TextView statusTitleText;

    public final TextView statusDetailText;

    public final RelativeLayout firstEntryLayout;

    public final RelativeLayout secondEntryLayout;

    public final SettingItemView deviceInfoItem;

    public final ImageView arrowImage;

    public final MultiSensorDeviceCover deviceCover;

    public final Button actionButton;

    public final SettingItemView firstSettingItem;

    public final LinearLayout firstSettingLayout;

    public final SettingItemView secondSettingItem;

    public final LinearLayout secondSettingLayout;

    public final SwipeRefreshLayout refreshLayout;

    public final TitleBar titleBar;

    public final LinearLayout sectionLayout;

    public final TextView sectionTitleText;

    public final NestedListView sectionList;

    public final RelativeLayout sectionHeaderLayout;

    public final TextView firstInfoText;

    public final TextView secondInfoText;

    public final TextView thirdInfoText;

    public final TextView fourthInfoText;

    public final TextView fifthInfoText;

    public final RelativeLayout extraHeaderLayout;

    public final NestedListView extraList;

    public final RecyclerView firstRecyclerView;

    public final TextView firstRecyclerTitleText;

    public final RecyclerView secondRecyclerView;

    public final TextView secondRecyclerTitleText;

    /**
     * Assigns each argument to its field without checks. Many adjacent parameters share a type,
     * such as five TextViews in a row and three SettingItemViews, so a swapped argument still
     * compiles and silently binds the wrong view. The order here must stay in step with the call
     * in bind.
     */
    public DeviceDetailBinding(LinearLayout linearLayout, FrameLayout frameLayout, ImageView imageView, RelativeLayout relativeLayout, TextView textView, TextView textView2, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, SettingItemView settingItemView, ImageView imageView2, MultiSensorDeviceCover multiSensorDeviceCover, Button button, SettingItemView settingItemView2, LinearLayout linearLayout2, SettingItemView settingItemView3, LinearLayout linearLayout3, SwipeRefreshLayout swipeRefreshLayout, TitleBar titleBar, LinearLayout linearLayout4, TextView textView3, NestedListView nestedListView, RelativeLayout relativeLayout4, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, RelativeLayout relativeLayout5, NestedListView nestedListView2, RecyclerView recyclerView, TextView textView9, RecyclerView recyclerView2, TextView textView10) {
        this.rootView = linearLayout;
        this.coverContainer = frameLayout;
        this.coverImage = imageView;
        this.statusLayout = relativeLayout;
        this.statusTitleText = textView;
        this.statusDetailText = textView2;
        this.firstEntryLayout = relativeLayout2;
        this.secondEntryLayout = relativeLayout3;
        this.deviceInfoItem = settingItemView;
        this.arrowImage = imageView2;
        this.deviceCover = multiSensorDeviceCover;
        this.actionButton = button;
        this.firstSettingItem = settingItemView2;
        this.firstSettingLayout = linearLayout2;
        this.secondSettingItem = settingItemView3;
        this.secondSettingLayout = linearLayout3;
        this.refreshLayout = swipeRefreshLayout;
        this.titleBar = titleBar;
        this.sectionLayout = linearLayout4;
        this.sectionTitleText = textView3;
        this.sectionList = nestedListView;
        this.sectionHeaderLayout = relativeLayout4;
        this.firstInfoText = textView4;
        this.secondInfoText = textView5;
        this.thirdInfoText = textView6;
        this.fourthInfoText = textView7;
        this.fifthInfoText = textView8;
        this.extraHeaderLayout = relativeLayout5;
        this.extraList = nestedListView2;
        this.firstRecyclerView = recyclerView;
        this.firstRecyclerTitleText = textView9;
        this.secondRecyclerView = recyclerView2;
        this.secondRecyclerTitleText = textView10;
    }

    /**
     * Every listed id is required. A missing view, even one the screen never uses, makes binding
     * fail for the whole layout. Lookups run in declaration order and stop at the first miss.
     */
    public static DeviceDetailBinding bind(View view) {
        // id is overwritten before every lookup, so when the chain breaks it still holds the id
        // that returned null. The thrown message depends on this; reading ids in a different order
        // changes which missing view gets reported.
        int id = R.id.device_detail_cover_container;
        // findChildViewById searches only below the given view, so the root is never matched
        // against these ids.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.device_detail_cover_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.device_detail_status_layout;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (relativeLayout != null) {
                    id = R.id.device_detail_status_title_text;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        id = R.id.device_detail_status_detail_text;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.device_detail_first_entry_layout;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (relativeLayout2 != null) {
                                id = R.id.device_detail_second_entry_layout;
                                RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (relativeLayout3 != null) {
                                    id = R.id.device_detail_device_info_item;
                                    SettingItemView settingItemView = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                    if (settingItemView != null) {
                                        id = R.id.device_detail_arrow_image;
                                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (imageView2 != null) {
                                            id = R.id.device_detail_device_cover;
                                            // A view found under this id but of another class
                                            // throws ClassCastException here rather than the
                                            // missing-view exception. The same applies to every
                                            // cast in the chain, including TitleBar,
                                            // NestedListView and RecyclerView.
                                            MultiSensorDeviceCover multiSensorDeviceCover = (MultiSensorDeviceCover) ViewBindings.findChildViewById(view, id);
                                            if (multiSensorDeviceCover != null) {
                                                id = R.id.device_detail_action_button;
                                                Button button = (Button) ViewBindings.findChildViewById(view, id);
                                                if (button != null) {
                                                    id = R.id.device_detail_first_setting_item;
                                                    SettingItemView settingItemView2 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                    if (settingItemView2 != null) {
                                                        id = R.id.device_detail_first_setting_layout;
                                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (linearLayout != null) {
                                                            id = R.id.device_detail_second_setting_item;
                                                            SettingItemView settingItemView3 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                            if (settingItemView3 != null) {
                                                                id = R.id.device_detail_second_setting_layout;
                                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (linearLayout2 != null) {
                                                                    id = R.id.device_detail_refresh_layout;
                                                                    // The refresh layout is found as a descendant, not
                                                                    // as the root. The root is still cast to
                                                                    // LinearLayout at the return.
                                                                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (swipeRefreshLayout != null) {
                                                                        id = R.id.device_detail_title_bar;
                                                                        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
                                                                        if (titleBar != null) {
                                                                            id = R.id.device_detail_section_layout;
                                                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (linearLayout3 != null) {
                                                                                id = R.id.device_detail_section_title_text;
                                                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (textView3 != null) {
                                                                                    id = R.id.device_detail_section_list;
                                                                                    // Two NestedListViews and two RecyclerViews are
                                                                                    // bound under separate ids, so each list keeps its
                                                                                    // own adapter target. Mixing up their ids would
                                                                                    // compile but wire data to the wrong list.
                                                                                    NestedListView nestedListView = (NestedListView) ViewBindings.findChildViewById(view, id);
                                                                                    if (nestedListView != null) {
                                                                                        id = R.id.device_detail_section_header_layout;
                                                                                        RelativeLayout relativeLayout4 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                        if (relativeLayout4 != null) {
                                                                                            id = R.id.device_detail_first_info_text;
                                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (textView4 != null) {
                                                                                                id = R.id.device_detail_second_info_text;
                                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (textView5 != null) {
                                                                                                    id = R.id.device_detail_third_info_text;
                                                                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (textView6 != null) {
                                                                                                        id = R.id.device_detail_fourth_info_text;
                                                                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (textView7 != null) {
                                                                                                            id = R.id.device_detail_fifth_info_text;
                                                                                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (textView8 != null) {
                                                                                                                id = R.id.device_detail_extra_header_layout;
                                                                                                                RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                if (relativeLayout5 != null) {
                                                                                                                    id = R.id.device_detail_extra_list;
                                                                                                                    NestedListView nestedListView2 = (NestedListView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (nestedListView2 != null) {
                                                                                                                        id = R.id.device_detail_first_recycler_view;
                                                                                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (recyclerView != null) {
                                                                                                                            id = R.id.device_detail_first_recycler_title_text;
                                                                                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (textView9 != null) {
                                                                                                                                id = R.id.device_detail_second_recycler_view;
                                                                                                                                RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (recyclerView2 != null) {
                                                                                                                                    id = R.id.device_detail_second_recycler_title_text;
                                                                                                                                    TextView textView10 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (textView10 != null) {
                                                                                                                                        // Only reached when all thirty-two lookups
                                                                                                                                        // succeeded. A root that is not a LinearLayout fails
                                                                                                                                        // with ClassCastException at this point, after every
                                                                                                                                        // child was found.
                                                                                                                                        return new DeviceDetailBinding((LinearLayout) view, frameLayout, imageView, relativeLayout, textView, textView2, relativeLayout2, relativeLayout3, settingItemView, imageView2, multiSensorDeviceCover, button, settingItemView2, linearLayout, settingItemView3, linearLayout2, swipeRefreshLayout, titleBar, linearLayout3, textView3, nestedListView, relativeLayout4, textView4, textView5, textView6, textView7, textView8, relativeLayout5, nestedListView2, recyclerView, textView9, recyclerView2, textView10);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown only after a lookup returned null. getResourceName expands id to its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent, so the root's own layout params from the XML are not resolved
     * against any container, and nothing is attached. Suited to a root set directly as content.
     */
    public static DeviceDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DeviceDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent, when given, only supplies layout params here. Attaching is left to the z
        // branch so that bind always receives the inflated root itself.
        View inflate = layoutInflater.inflate(R.layout.device_detail, viewGroup, false);
        if (z) {
            // With z true, viewGroup must be non-null or this call throws.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
