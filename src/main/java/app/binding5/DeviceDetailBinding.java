/*
 * Caches typed references to the 32 required children of the device_detail layout under a
 * LinearLayout root, so callers reach each view through a final field. The three-argument inflate
 * builds the tree from R.layout.device_detail, adds it to a parent only on request and passes the
 * root to bind. The one-argument overload forwards with no parent. bind resolves the ids in one
 * fixed chain, and a binding is only returned when all 32 lookups succeed, so every field of a
 * returned binding is non-null. getRoot hands back the root with its concrete type.
 */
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
 * Every field is public final and set once by the constructor. A binding therefore keeps pointing
 * at the views of the tree it was built from, even after that tree is detached or replaced, and a
 * new tree needs a new binding.
 */
public final class DeviceDetailBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, cast to LinearLayout. getRoot returns it.
     */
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

    /**
     * Typed as MultiSensorDeviceCover, so the element carrying this id must inflate to that class
     * or a subclass. Otherwise bind fails with a ClassCastException instead of returning.
     */
    public final MultiSensorDeviceCover deviceCover;

    public final Button actionButton;

    public final SettingItemView firstSettingItem;

    public final LinearLayout firstSettingLayout;

    public final SettingItemView secondSettingItem;

    public final LinearLayout secondSettingLayout;

    /**
     * Bound like every other child directly from the root, so views placed inside the
     * SwipeRefreshLayout still get their own fields without going through this one.
     */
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

    /**
     * bind only fetches the RecyclerView instances and sets neither an adapter nor a layout
     * manager. Callers must configure both lists themselves.
     */
    public final RecyclerView firstRecyclerView;

    public final TextView firstRecyclerTitleText;

    public final RecyclerView secondRecyclerView;

    public final TextView secondRecyclerTitleText;

    /**
     * Stores each argument as given, without any null or type check. Only bind guarantees
     * complete, non-null values, so code that calls this constructor directly must supply every
     * view itself. Argument order matches field order and bind's lookup order, which helps when
     * adding a view to all three places.
     */
    public DeviceDetailBinding(LinearLayout rootView, FrameLayout coverContainer, ImageView coverImage, RelativeLayout statusLayout, TextView statusTitleText, TextView statusDetailText, RelativeLayout firstEntryLayout, RelativeLayout secondEntryLayout, SettingItemView deviceInfoItem, ImageView arrowImage, MultiSensorDeviceCover deviceCover, Button actionButton, SettingItemView firstSettingItem, LinearLayout firstSettingLayout, SettingItemView secondSettingItem, LinearLayout secondSettingLayout, SwipeRefreshLayout refreshLayout, TitleBar titleBar, LinearLayout sectionLayout, TextView sectionTitleText, NestedListView sectionList, RelativeLayout sectionHeaderLayout, TextView firstInfoText, TextView secondInfoText, TextView thirdInfoText, TextView fourthInfoText, TextView fifthInfoText, RelativeLayout extraHeaderLayout, NestedListView extraList, RecyclerView firstRecyclerView, TextView firstRecyclerTitleText, RecyclerView secondRecyclerView, TextView secondRecyclerTitleText) {
        this.rootView = rootView;
        this.coverContainer = coverContainer;
        this.coverImage = coverImage;
        this.statusLayout = statusLayout;
        this.statusTitleText = statusTitleText;
        this.statusDetailText = statusDetailText;
        this.firstEntryLayout = firstEntryLayout;
        this.secondEntryLayout = secondEntryLayout;
        this.deviceInfoItem = deviceInfoItem;
        this.arrowImage = arrowImage;
        this.deviceCover = deviceCover;
        this.actionButton = actionButton;
        this.firstSettingItem = firstSettingItem;
        this.firstSettingLayout = firstSettingLayout;
        this.secondSettingItem = secondSettingItem;
        this.secondSettingLayout = secondSettingLayout;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
        this.sectionLayout = sectionLayout;
        this.sectionTitleText = sectionTitleText;
        this.sectionList = sectionList;
        this.sectionHeaderLayout = sectionHeaderLayout;
        this.firstInfoText = firstInfoText;
        this.secondInfoText = secondInfoText;
        this.thirdInfoText = thirdInfoText;
        this.fourthInfoText = fourthInfoText;
        this.fifthInfoText = fifthInfoText;
        this.extraHeaderLayout = extraHeaderLayout;
        this.extraList = extraList;
        this.firstRecyclerView = firstRecyclerView;
        this.firstRecyclerTitleText = firstRecyclerTitleText;
        this.secondRecyclerView = secondRecyclerView;
        this.secondRecyclerTitleText = secondRecyclerTitleText;
    }

    /**
     * Performs 32 lookups, each nested inside the null check of the one before it, so a view is
     * looked up only after every earlier one was found. ViewBindings.findChildViewById searches
     * the children of view and returns null when view is not a ViewGroup. In that case the first
     * lookup already fails and the exception names device_detail_cover_container. Each lookup
     * walks the tree again, so bind once per inflated tree and keep the result.
     */
    public static DeviceDetailBinding bind(View view) {
        // id is reassigned just before every lookup and read only by the throw at the end. After a
        // failed lookup it therefore still holds the id of the view that was missing.
        int id = R.id.device_detail_cover_container;
        // Each cast checks the found view's runtime class. If a layout change gives this id to a
        // different widget type, the failure is a ClassCastException here, not the
        // NullPointerException at the end.
        FrameLayout coverContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (coverContainer != null) {
            // If an id occurs more than once under the root, only the first match that
            // findViewById reaches is bound, and the other views with that id get no field.
            id = R.id.device_detail_cover_image;
            ImageView coverImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (coverImage != null) {
                id = R.id.device_detail_status_layout;
                RelativeLayout statusLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (statusLayout != null) {
                    id = R.id.device_detail_status_title_text;
                    TextView statusTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (statusTitleText != null) {
                        id = R.id.device_detail_status_detail_text;
                        TextView statusDetailText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (statusDetailText != null) {
                            id = R.id.device_detail_first_entry_layout;
                            RelativeLayout firstEntryLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (firstEntryLayout != null) {
                                id = R.id.device_detail_second_entry_layout;
                                RelativeLayout secondEntryLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (secondEntryLayout != null) {
                                    id = R.id.device_detail_device_info_item;
                                    // SettingItemView, like the cover, title bar and list types
                                    // below, comes from an external UI library. Its cast is as
                                    // strict as the platform widget casts.
                                    SettingItemView deviceInfoItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                    if (deviceInfoItem != null) {
                                        id = R.id.device_detail_arrow_image;
                                        ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (arrowImage != null) {
                                            id = R.id.device_detail_device_cover;
                                            // The cover view is looked up in the middle of the
                                            // chain. If it is missing, none of the 22 lookups
                                            // after it run.
                                            MultiSensorDeviceCover deviceCover = (MultiSensorDeviceCover) ViewBindings.findChildViewById(view, id);
                                            if (deviceCover != null) {
                                                id = R.id.device_detail_action_button;
                                                Button actionButton = (Button) ViewBindings.findChildViewById(view, id);
                                                if (actionButton != null) {
                                                    id = R.id.device_detail_first_setting_item;
                                                    SettingItemView firstSettingItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                    if (firstSettingItem != null) {
                                                        id = R.id.device_detail_first_setting_layout;
                                                        LinearLayout firstSettingLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (firstSettingLayout != null) {
                                                            id = R.id.device_detail_second_setting_item;
                                                            SettingItemView secondSettingItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                            if (secondSettingItem != null) {
                                                                id = R.id.device_detail_second_setting_layout;
                                                                LinearLayout secondSettingLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (secondSettingLayout != null) {
                                                                    id = R.id.device_detail_refresh_layout;
                                                                    // findViewById searches the whole subtree of each
                                                                    // direct child of the root, so lookups do not depend
                                                                    // on how deeply the layout nests these views.
                                                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (refreshLayout != null) {
                                                                        id = R.id.device_detail_title_bar;
                                                                        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
                                                                        if (titleBar != null) {
                                                                            id = R.id.device_detail_section_layout;
                                                                            LinearLayout sectionLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (sectionLayout != null) {
                                                                                id = R.id.device_detail_section_title_text;
                                                                                TextView sectionTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (sectionTitleText != null) {
                                                                                    id = R.id.device_detail_section_list;
                                                                                    // Both NestedListView fields, this one and the extra
                                                                                    // list further on, are only fetched here. Their
                                                                                    // contents are left untouched.
                                                                                    NestedListView sectionList = (NestedListView) ViewBindings.findChildViewById(view, id);
                                                                                    if (sectionList != null) {
                                                                                        id = R.id.device_detail_section_header_layout;
                                                                                        RelativeLayout sectionHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                        if (sectionHeaderLayout != null) {
                                                                                            id = R.id.device_detail_first_info_text;
                                                                                            // The five info texts use five separate ids and fill
                                                                                            // five separate fields. Reordering these lookups
                                                                                            // changes only which id the exception reports when
                                                                                            // several are missing at once, because the first
                                                                                            // missing one ends the chain.
                                                                                            TextView firstInfoText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (firstInfoText != null) {
                                                                                                id = R.id.device_detail_second_info_text;
                                                                                                TextView secondInfoText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (secondInfoText != null) {
                                                                                                    id = R.id.device_detail_third_info_text;
                                                                                                    TextView thirdInfoText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (thirdInfoText != null) {
                                                                                                        id = R.id.device_detail_fourth_info_text;
                                                                                                        TextView fourthInfoText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (fourthInfoText != null) {
                                                                                                            id = R.id.device_detail_fifth_info_text;
                                                                                                            TextView fifthInfoText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (fifthInfoText != null) {
                                                                                                                id = R.id.device_detail_extra_header_layout;
                                                                                                                RelativeLayout extraHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                if (extraHeaderLayout != null) {
                                                                                                                    id = R.id.device_detail_extra_list;
                                                                                                                    NestedListView extraList = (NestedListView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (extraList != null) {
                                                                                                                        id = R.id.device_detail_first_recycler_view;
                                                                                                                        // The two RecyclerView and title text pairs close
                                                                                                                        // the chain. A missing second title text is reported
                                                                                                                        // only after all 31 earlier lookups succeed.
                                                                                                                        RecyclerView firstRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (firstRecyclerView != null) {
                                                                                                                            id = R.id.device_detail_first_recycler_title_text;
                                                                                                                            TextView firstRecyclerTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (firstRecyclerTitleText != null) {
                                                                                                                                id = R.id.device_detail_second_recycler_view;
                                                                                                                                RecyclerView secondRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (secondRecyclerView != null) {
                                                                                                                                    id = R.id.device_detail_second_recycler_title_text;
                                                                                                                                    TextView secondRecyclerTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (secondRecyclerTitleText != null) {
                                                                                                                                        // Reachable only when all 32 lookups returned a
                                                                                                                                        // view. view itself is cast to LinearLayout, so a
                                                                                                                                        // layout whose root is another type fails here after
                                                                                                                                        // every child was found.
                                                                                                                                        return new DeviceDetailBinding((LinearLayout) view, coverContainer, coverImage, statusLayout, statusTitleText, statusDetailText, firstEntryLayout, secondEntryLayout, deviceInfoItem, arrowImage, deviceCover, actionButton, firstSettingItem, firstSettingLayout, secondSettingItem, secondSettingLayout, refreshLayout, titleBar, sectionLayout, sectionTitleText, sectionList, sectionHeaderLayout, firstInfoText, secondInfoText, thirdInfoText, fourthInfoText, fifthInfoText, extraHeaderLayout, extraList, firstRecyclerView, firstRecyclerTitleText, secondRecyclerView, secondRecyclerTitleText);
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
        // getResourceName turns the saved id into a name of the form package:id/entry. For
        // example, if device_detail_section_list is absent while the 20 views before it exist, the
        // message ends with id/device_detail_section_list. Only that first missing id is reported,
        // even when later ones are also absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * With a null parent, the root gets no layout params derived from a parent. Use the
     * three-argument form when the view will go into a known ViewGroup.
     */
    public static DeviceDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DeviceDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent, when given, only supplies layout params here. Attaching is left to the attachToParent
        // branch so that bind always receives the inflated root itself.
        View inflate = layoutInflater.inflate(R.layout.device_detail, viewGroup, false);
        if (attachToParent) {
            // With attachToParent true, viewGroup must be non-null or this call throws.
            viewGroup.addView(inflate);
        }
        // bind runs after any addView. If it throws while attachToParent is true, the incomplete
        // view remains a child of viewGroup.
        return bind(inflate);
    }

    /**
     * Narrows the interface's View return type to LinearLayout, so callers need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
