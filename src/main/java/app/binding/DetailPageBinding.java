/*
 * Binds the device_add_offline_help layout, a LinearLayout root, to 33 typed fields. These cover a
 * TitleBar, a ScrollView, plain text, image and layout views, and six nested bindings for included
 * blocks: two ItemRowBinding rows and four DeviceListViewModel groups. The inflate overloads
 * create the tree and pass it to bind. bind looks up 32 children beneath the root in a fixed order
 * and wraps each include with its own bind call. The first child that cannot be found ends the
 * search with a NullPointerException naming its id, so a returned binding always has every field
 * set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.TitleBar;

public final class DetailPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Holds the view with id obtainHelpTv.
     */
    @NonNull
    public final TextView titleLabel;

    /**
     * Holds portHelpLayout, while headerText and subtitleText hold portHelpTipTv and portHelpTv.
     */
    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView subtitleText;

    /**
     * A TitleBar view found under offlineHelpTitleBar, looked up the same way as the plain
     * children.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * Nested binding over the included view stepListFirst; rightItem likewise wraps
     * stepListSecond.
     */
    @NonNull
    public final ItemRowBinding leftItem;

    @NonNull
    public final ItemRowBinding rightItem;

    /**
     * middleLayout, middleText, bottomLayout and bottomText hold reonboardLayout,
     * reonboardTitleTv, stepListLayout and reonboardContentTv, in that order.
     */
    @NonNull
    public final LinearLayout middleLayout;

    @NonNull
    public final TextView middleText;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView bottomText;

    /**
     * The ScrollView with id offlineHelpScrollView; the root is the LinearLayout, so this is a
     * descendant and not what getRoot returns.
     */
    @NonNull
    public final ScrollView scrollView;

    /**
     * Each itemNBlock wraps one tipGroup include, First to Fourth, as a DeviceListViewModel
     * binding, and each matching itemNIcon holds stepOneIv to stepFourIv.
     */
    @NonNull
    public final DeviceListViewModel itemOneBlock;

    @NonNull
    public final ImageView itemOneIcon;

    @NonNull
    public final DeviceListViewModel itemTwoBlock;

    @NonNull
    public final ImageView itemTwoIcon;

    @NonNull
    public final DeviceListViewModel itemThreeBlock;

    @NonNull
    public final ImageView itemThreeIcon;

    @NonNull
    public final DeviceListViewModel itemFourBlock;

    @NonNull
    public final ImageView itemFourIcon;

    /**
     * valueOne to valueFour hold stepOneTitleTv to stepFourTitleTv, in that order.
     */
    @NonNull
    public final TextView valueOne;

    @NonNull
    public final TextView valueTwo;

    @NonNull
    public final TextView valueThree;

    @NonNull
    public final TextView valueFour;

    /**
     * Only three section layouts are bound, stepOneLayout to stepThreeLayout; there is no field
     * for a fourth step layout.
     */
    @NonNull
    public final LinearLayout sectionOneLayout;

    @NonNull
    public final LinearLayout sectionTwoLayout;

    @NonNull
    public final LinearLayout sectionThreeLayout;

    /**
     * captionOne to captionFour hold stepOneContentTv to stepFourContentTv, and captionFive holds
     * remoteHelpTv.
     */
    @NonNull
    public final TextView captionOne;

    @NonNull
    public final TextView captionTwo;

    @NonNull
    public final TextView captionThree;

    @NonNull
    public final TextView captionFour;

    @NonNull
    public final TextView captionFive;

    /**
     * Stores every reference as given, without checks; the non-null guarantee for all 33 fields
     * comes only from going through bind.
     */
    public DetailPageBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleLabel,
            @NonNull LinearLayout headerLayout, @NonNull TextView headerText,
            @NonNull TextView subtitleText, @NonNull TitleBar titleBar,
            @NonNull ItemRowBinding leftItem, @NonNull ItemRowBinding rightItem,
            @NonNull LinearLayout middleLayout, @NonNull TextView middleText,
            @NonNull LinearLayout bottomLayout, @NonNull TextView bottomText,
            @NonNull ScrollView scrollView, @NonNull DeviceListViewModel itemOneBlock,
            @NonNull ImageView itemOneIcon, @NonNull DeviceListViewModel itemTwoBlock,
            @NonNull ImageView itemTwoIcon, @NonNull DeviceListViewModel itemThreeBlock,
            @NonNull ImageView itemThreeIcon, @NonNull DeviceListViewModel itemFourBlock,
            @NonNull ImageView itemFourIcon, @NonNull TextView valueOne, @NonNull TextView valueTwo,
            @NonNull TextView valueThree, @NonNull TextView valueFour,
            @NonNull LinearLayout sectionOneLayout, @NonNull LinearLayout sectionTwoLayout,
            @NonNull LinearLayout sectionThreeLayout, @NonNull TextView captionOne,
            @NonNull TextView captionTwo, @NonNull TextView captionThree,
            @NonNull TextView captionFour, @NonNull TextView captionFive) {
        this.rootLayout = rootLayout;
        this.titleLabel = titleLabel;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.titleBar = titleBar;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.middleLayout = middleLayout;
        this.middleText = middleText;
        this.bottomLayout = bottomLayout;
        this.bottomText = bottomText;
        this.scrollView = scrollView;
        this.itemOneBlock = itemOneBlock;
        this.itemOneIcon = itemOneIcon;
        this.itemTwoBlock = itemTwoBlock;
        this.itemTwoIcon = itemTwoIcon;
        this.itemThreeBlock = itemThreeBlock;
        this.itemThreeIcon = itemThreeIcon;
        this.itemFourBlock = itemFourBlock;
        this.itemFourIcon = itemFourIcon;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.sectionOneLayout = sectionOneLayout;
        this.sectionTwoLayout = sectionTwoLayout;
        this.sectionThreeLayout = sectionThreeLayout;
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.captionThree = captionThree;
        this.captionFour = captionFour;
        this.captionFive = captionFive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree; with no parent, the root's layout_ attributes are not turned
        // into layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout resource is device_add_offline_help, which the class name does not reflect.
        View root = inflater.inflate(R.layout.device_add_offline_help, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailPageBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.obtainHelpTv;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.portHelpLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.portHelpTipTv;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.portHelpTv;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.offlineHelpTitleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.stepListFirst;
            // Looked up as a plain View and then wrapped; if ItemRowBinding.bind throws, that
            // exception escapes as is and no later id is checked.
            View leftItem = ViewBindings.findChildViewById(rootView, id);
            if (leftItem == null) {
                break missingId;
            }
            ItemRowBinding binding_leftItem = ItemRowBinding.bind(leftItem);

            id = R.id.stepListSecond;
            View rightItem = ViewBindings.findChildViewById(rootView, id);
            if (rightItem == null) {
                break missingId;
            }
            ItemRowBinding binding_rightItem = ItemRowBinding.bind(rightItem);

            id = R.id.reonboardLayout;
            LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
            if (middleLayout == null) {
                break missingId;
            }

            id = R.id.reonboardTitleTv;
            TextView middleText = ViewBindings.findChildViewById(rootView, id);
            if (middleText == null) {
                break missingId;
            }

            id = R.id.stepListLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.reonboardContentTv;
            TextView bottomText = ViewBindings.findChildViewById(rootView, id);
            if (bottomText == null) {
                break missingId;
            }

            id = R.id.offlineHelpScrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tipGroupFirst;
            // Each tip group follows the same pattern: a plain View lookup, then
            // DeviceListViewModel.bind, so a failure inside a group stops the search before that
            // group's icon is looked up.
            View itemOneBlock = ViewBindings.findChildViewById(rootView, id);
            if (itemOneBlock == null) {
                break missingId;
            }
            DeviceListViewModel binding_itemOneBlock = DeviceListViewModel.bind(itemOneBlock);

            id = R.id.stepOneIv;
            ImageView itemOneIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemOneIcon == null) {
                break missingId;
            }

            id = R.id.tipGroupSecond;
            View itemTwoBlock = ViewBindings.findChildViewById(rootView, id);
            if (itemTwoBlock == null) {
                break missingId;
            }
            DeviceListViewModel binding_itemTwoBlock = DeviceListViewModel.bind(itemTwoBlock);

            id = R.id.stepTwoIv;
            ImageView itemTwoIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemTwoIcon == null) {
                break missingId;
            }

            id = R.id.tipGroupThird;
            View itemThreeBlock = ViewBindings.findChildViewById(rootView, id);
            if (itemThreeBlock == null) {
                break missingId;
            }
            DeviceListViewModel binding_itemThreeBlock = DeviceListViewModel.bind(itemThreeBlock);

            id = R.id.stepThreeIv;
            ImageView itemThreeIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemThreeIcon == null) {
                break missingId;
            }

            id = R.id.tipGroupFourth;
            View itemFourBlock = ViewBindings.findChildViewById(rootView, id);
            if (itemFourBlock == null) {
                break missingId;
            }
            DeviceListViewModel binding_itemFourBlock = DeviceListViewModel.bind(itemFourBlock);

            id = R.id.stepFourIv;
            ImageView itemFourIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemFourIcon == null) {
                break missingId;
            }

            // From here on, the lookups go by kind (titles, then layouts, then contents) rather
            // than by step, and this order decides which id is reported. For example, with both
            // stepTwoTitleTv and stepOneLayout absent, the message names stepTwoTitleTv.
            id = R.id.stepOneTitleTv;
            TextView valueOne = ViewBindings.findChildViewById(rootView, id);
            if (valueOne == null) {
                break missingId;
            }

            id = R.id.stepTwoTitleTv;
            TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
            if (valueTwo == null) {
                break missingId;
            }

            id = R.id.stepThreeTitleTv;
            TextView valueThree = ViewBindings.findChildViewById(rootView, id);
            if (valueThree == null) {
                break missingId;
            }

            id = R.id.stepFourTitleTv;
            TextView valueFour = ViewBindings.findChildViewById(rootView, id);
            if (valueFour == null) {
                break missingId;
            }

            id = R.id.stepOneLayout;
            LinearLayout sectionOneLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionOneLayout == null) {
                break missingId;
            }

            id = R.id.stepTwoLayout;
            LinearLayout sectionTwoLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwoLayout == null) {
                break missingId;
            }

            id = R.id.stepThreeLayout;
            LinearLayout sectionThreeLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionThreeLayout == null) {
                break missingId;
            }

            id = R.id.stepOneContentTv;
            TextView captionOne = ViewBindings.findChildViewById(rootView, id);
            if (captionOne == null) {
                break missingId;
            }

            id = R.id.stepTwoContentTv;
            TextView captionTwo = ViewBindings.findChildViewById(rootView, id);
            if (captionTwo == null) {
                break missingId;
            }

            id = R.id.stepThreeContentTv;
            TextView captionThree = ViewBindings.findChildViewById(rootView, id);
            if (captionThree == null) {
                break missingId;
            }

            // The fourth step has a content text but no section layout among these lookups.
            id = R.id.stepFourContentTv;
            TextView captionFour = ViewBindings.findChildViewById(rootView, id);
            if (captionFour == null) {
                break missingId;
            }

            id = R.id.remoteHelpTv;
            TextView captionFive = ViewBindings.findChildViewById(rootView, id);
            if (captionFive == null) {
                break missingId;
            }

            // Casting to LinearLayout fixes the layout's top element type; the nested bindings are
            // passed in place of the raw included views.
            return new DetailPageBinding((LinearLayout) rootView, titleLabel, headerLayout,
                    headerText, subtitleText, titleBar, binding_leftItem, binding_rightItem,
                    middleLayout, middleText, bottomLayout, bottomText, scrollView,
                    binding_itemOneBlock, itemOneIcon, binding_itemTwoBlock, itemTwoIcon,
                    binding_itemThreeBlock, itemThreeIcon, binding_itemFourBlock, itemFourIcon,
                    valueOne, valueTwo, valueThree, valueFour, sectionOneLayout, sectionTwoLayout,
                    sectionThreeLayout, captionOne, captionTwo, captionThree, captionFour,
                    captionFive);
        }
        // Resolves the numeric id to its resource name so the exception text identifies the view,
        // for example a message ending in remoteHelpTv.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so a caller never receives a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
