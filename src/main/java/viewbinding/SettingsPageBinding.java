/*
 * Holds a RelativeLayout root and twenty-five child views in final fields for direct access.
 * inflate builds Layouts.settingsPage and passes the view to bind. bind looks up each ViewIds id
 * through d1.b_2.a in field order, casts it to the field's type and throws NullPointerException at
 * the first null result; only when all are found does it call the constructor. Adding or removing
 * a view means changing a field, a constructor parameter, a lookup block and the final call
 * together.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.uifoundation.view.TitleBar;

import app.router.Layouts;
import app.router.ViewIds;

/**
 * Unlike the other bindings, this implements d1.a_2 rather than ViewBinding and takes its layout
 * and ids from Layouts and ViewIds instead of R; an id that the inflated layout lacks makes bind
 * throw.
 */
public final class SettingsPageBinding implements d1.a_2 {
    /**
     * The view passed to bind, cast to RelativeLayout; getRoot returns it.
     */
    public final RelativeLayout rootview;
    /**
     * The numbered text and image views match ViewIds names of the same number, such as
     * settingsFirstTextView; there are eight text views and three image views.
     */
    public final TextView firstTextView;
    public final ImageView firstImageView;
    public final RelativeLayout firstRelativeLayout;
    public final ImageView secondImageView;
    public final TitleBar titleBar;
    public final ImageView thirdImageView;
    public final RelativeLayout layoutFirstItem;
    public final RelativeLayout layoutSecondItem;
    public final RelativeLayout layoutNameGroup;
    public final RelativeLayout layoutDeviceIp;
    /**
     * Five containers are LinearLayout: layoutDeviceTime, layoutTransformSensitivity,
     * layoutTfCard, layoutHowToUseTips and layoutOpenSourceAgreement. The other layout-named
     * fields, firstRelativeLayout and radioBtnDevice are RelativeLayout, and bind's casts require
     * the layout to use these types for their ids.
     */
    public final LinearLayout layoutDeviceTime;
    public final RelativeLayout radioBtnDevice;
    public final RelativeLayout layoutConfigVideoOsd;
    public final TextView secondTextView;
    public final LinearLayout layoutTransformSensitivity;
    public final TextView thirdTextView;
    public final LinearLayout layoutTfCard;
    public final TextView fourthTextView;
    public final LinearLayout layoutHowToUseTips;
    public final TextView fifthTextView;
    public final TextView sixthTextView;
    public final LinearLayout layoutOpenSourceAgreement;
    public final TextView seventhTextView;
    public final TextView eighthTextView;
    public final RelativeLayout layoutTurnOffStandby;

    /**
     * Takes the root first and then the children in field declaration order. bind passes them by
     * position, and neighbours often share a type, such as the four RelativeLayouts from
     * layoutFirstItem to layoutDeviceIp, so a swapped pair would still compile and bind each field
     * to the other's view.
     */
    public SettingsPageBinding(
        RelativeLayout rootview,
        TextView firstTextView,
        ImageView firstImageView,
        RelativeLayout firstRelativeLayout,
        ImageView secondImageView,
        TitleBar titleBar,
        ImageView thirdImageView,
        RelativeLayout layoutFirstItem,
        RelativeLayout layoutSecondItem,
        RelativeLayout layoutNameGroup,
        RelativeLayout layoutDeviceIp,
        LinearLayout layoutDeviceTime,
        RelativeLayout radioBtnDevice,
        RelativeLayout layoutConfigVideoOsd,
        TextView secondTextView,
        LinearLayout layoutTransformSensitivity,
        TextView thirdTextView,
        LinearLayout layoutTfCard,
        TextView fourthTextView,
        LinearLayout layoutHowToUseTips,
        TextView fifthTextView,
        TextView sixthTextView,
        LinearLayout layoutOpenSourceAgreement,
        TextView seventhTextView,
        TextView eighthTextView,
        RelativeLayout layoutTurnOffStandby) {
        this.rootview = rootview;
        this.firstTextView = firstTextView;
        this.firstImageView = firstImageView;
        this.firstRelativeLayout = firstRelativeLayout;
        this.secondImageView = secondImageView;
        this.titleBar = titleBar;
        this.thirdImageView = thirdImageView;
        this.layoutFirstItem = layoutFirstItem;
        this.layoutSecondItem = layoutSecondItem;
        this.layoutNameGroup = layoutNameGroup;
        this.layoutDeviceIp = layoutDeviceIp;
        this.layoutDeviceTime = layoutDeviceTime;
        this.radioBtnDevice = radioBtnDevice;
        this.layoutConfigVideoOsd = layoutConfigVideoOsd;
        this.secondTextView = secondTextView;
        this.layoutTransformSensitivity = layoutTransformSensitivity;
        this.thirdTextView = thirdTextView;
        this.layoutTfCard = layoutTfCard;
        this.fourthTextView = fourthTextView;
        this.layoutHowToUseTips = layoutHowToUseTips;
        this.fifthTextView = fifthTextView;
        this.sixthTextView = sixthTextView;
        this.layoutOpenSourceAgreement = layoutOpenSourceAgreement;
        this.seventhTextView = seventhTextView;
        this.eighthTextView = eighthTextView;
        this.layoutTurnOffStandby = layoutTurnOffStandby;
    }
    @Override
    public RelativeLayout getRoot() {
        return rootview;
    }
    /**
     * With no container, the root gets no layout params from a parent and is never attached.
     */
    public static SettingsPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * container only supplies layout params during inflation. The view joins it through addView
     * when attach is true, which fails with NullPointerException if container is null.
     */
    public static SettingsPageBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        int inflaterId = Layouts.settingsPage;
        View inflaterView = inflater.inflate(inflaterId, container, false);
        if(attach){
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }
    /**
     * Each block repeats one pattern: look up an id under view, cast it, and throw with the id's
     * resource name when the lookup gave null. Blocks run in field order, so a message names only
     * the first absent id, and any later ones surface on later runs.
     */
    public static SettingsPageBinding bind(View view) {
        // Set only just before a throw, to carry the resource name into the message.
        String view_children_name;
        int id_id = ViewIds.settingsFirstTextView;
        // d1.b_2.a receives the root and the id; a null from it is the only failure this method
        // checks for.
        View child = d1.b_2.a(view, id_id);
        // Casting null passes, so the check below still runs; a found view of another type throws
        // ClassCastException here, and that message does not name the id.
        TextView firstTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsFirstImageView;
        child = d1.b_2.a(view, id_id);
        ImageView firstImageView = (ImageView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsFirstRelativeLayout;
        child = d1.b_2.a(view, id_id);
        RelativeLayout firstRelativeLayout = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsSecondImageView;
        child = d1.b_2.a(view, id_id);
        ImageView secondImageView = (ImageView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // The id must sit on a TitleBar or a subclass of it, the one library view type among these
        // lookups.
        id_id = ViewIds.settingsTitleBar;
        child = d1.b_2.a(view, id_id);
        TitleBar titleBar = (TitleBar) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsThirdImageView;
        child = d1.b_2.a(view, id_id);
        ImageView thirdImageView = (ImageView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // From here the container ids carry their field names directly, while the text and image
        // ids keep the settings prefix; every block still pairs an id with the field of the
        // matching name.
        id_id = ViewIds.layoutFirstItem;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutFirstItem = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutSecondItem;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutSecondItem = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutNameGroup;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutNameGroup = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutDeviceIp;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutDeviceIp = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutDeviceTime;
        child = d1.b_2.a(view, id_id);
        LinearLayout layoutDeviceTime = (LinearLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // radioBtnDevice is cast to RelativeLayout like its field, so the layout must put that id
        // on a RelativeLayout or a subclass.
        id_id = ViewIds.radioBtnDevice;
        child = d1.b_2.a(view, id_id);
        RelativeLayout radioBtnDevice = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutConfigVideoOsd;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutConfigVideoOsd = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsSecondTextView;
        child = d1.b_2.a(view, id_id);
        TextView secondTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // A LinearLayout lookup: switching this view's type in the layout also needs the field,
        // the constructor parameter and this cast changed.
        id_id = ViewIds.layoutTransformSensitivity;
        child = d1.b_2.a(view, id_id);
        LinearLayout layoutTransformSensitivity = (LinearLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsThirdTextView;
        child = d1.b_2.a(view, id_id);
        TextView thirdTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutTfCard;
        child = d1.b_2.a(view, id_id);
        LinearLayout layoutTfCard = (LinearLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsFourthTextView;
        child = d1.b_2.a(view, id_id);
        TextView fourthTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // Text view and container lookups alternate here only by field order; bind creates no link
        // between a text view and the container beside it.
        id_id = ViewIds.layoutHowToUseTips;
        child = d1.b_2.a(view, id_id);
        LinearLayout layoutHowToUseTips = (LinearLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsFifthTextView;
        child = d1.b_2.a(view, id_id);
        TextView fifthTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsSixthTextView;
        child = d1.b_2.a(view, id_id);
        TextView sixthTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.layoutOpenSourceAgreement;
        child = d1.b_2.a(view, id_id);
        LinearLayout layoutOpenSourceAgreement = (LinearLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = ViewIds.settingsSeventhTextView;
        child = d1.b_2.a(view, id_id);
        TextView seventhTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // All eight text view lookups cast to plain TextView, so any TextView subclass, such as a
        // Button, also fits these ids.
        id_id = ViewIds.settingsEighthTextView;
        child = d1.b_2.a(view, id_id);
        TextView eighthTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // Last lookup: getting past it means all twenty-five ids resolved to non-null views.
        id_id = ViewIds.layoutTurnOffStandby;
        child = d1.b_2.a(view, id_id);
        RelativeLayout layoutTurnOffStandby = (RelativeLayout) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // Arguments follow the constructor's parameter order exactly; the root cast means bind
        // accepts only a RelativeLayout root and throws ClassCastException for any other view.
        return new SettingsPageBinding(
            (RelativeLayout) view,
            firstTextView,
            firstImageView,
            firstRelativeLayout,
            secondImageView,
            titleBar,
            thirdImageView,
            layoutFirstItem,
            layoutSecondItem,
            layoutNameGroup,
            layoutDeviceIp,
            layoutDeviceTime,
            radioBtnDevice,
            layoutConfigVideoOsd,
            secondTextView,
            layoutTransformSensitivity,
            thirdTextView,
            layoutTfCard,
            fourthTextView,
            layoutHowToUseTips,
            fifthTextView,
            sixthTextView,
            layoutOpenSourceAgreement,
            seventhTextView,
            eighthTextView,
            layoutTurnOffStandby
        );
    }
}
