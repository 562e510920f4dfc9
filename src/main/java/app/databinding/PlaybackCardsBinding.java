/*
 * Binds a LinearLayout that stacks five custom card views and a LinearLayout of info rows, from
 * R.layout.playback_cards or an existing view. inflate loads the layout without attaching,
 * optionally adds it to the parent, then calls bind, which casts each found child to its card
 * class. Only the three-argument inflate exists here, so callers always pass a parent argument,
 * which may be null when the flag is false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.filelistplaybackimpl.card.callrecord.CallRecordCard;
import com.jaltatia.filelistplaybackimpl.card.cloudstorage.CloudStorageCard;
import com.jaltatia.filelistplaybackimpl.card.intelligent.IntelligentInfoCard;
import com.jaltatia.filelistplaybackimpl.card.log.WeldaLorCard;
import com.jaltatia.filelistplaybackimpl.card.visitorhistory.VisitorHistoryCard;
import com.melsaro.ipc.R;

public final class PlaybackCardsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final CallRecordCard callRecordCard;

    public final CloudStorageCard cloudStorageCard;

    public final WeldaLorCard weldaLorCard;

    public final IntelligentInfoCard intelligentInfoCard;

    /**
     * Plain LinearLayout among the cards; looked up fifth, after the intelligent info card and
     * before the visitor history card.
     */
    public final LinearLayout infoLayout;

    public final VisitorHistoryCard visitorHistoryCard;

    public PlaybackCardsBinding(LinearLayout rootView, CallRecordCard callRecordCard, CloudStorageCard cloudStorageCard, WeldaLorCard weldaLorCard, IntelligentInfoCard intelligentInfoCard, LinearLayout infoLayout, VisitorHistoryCard visitorHistoryCard) {
        this.rootView = rootView;
        this.callRecordCard = callRecordCard;
        this.cloudStorageCard = cloudStorageCard;
        this.weldaLorCard = weldaLorCard;
        this.intelligentInfoCard = intelligentInfoCard;
        this.infoLayout = infoLayout;
        this.visitorHistoryCard = visitorHistoryCard;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Cards resolve in the order call record, cloud storage, WeldaLorCard, intelligent info, info
     * layout, visitor history; a view whose id matches but whose class differs fails at its cast
     * with ClassCastException.
     */
    public static PlaybackCardsBinding bind(View rootView) {
        int id;
        missingId:
        {
            // R.id values are used directly here rather than IdRes constants; either way the id is
            // kept in the variable so the error can name it.
            id = R.id.crc_call_record;
            CallRecordCard callRecordCard = (CallRecordCard) ViewBindings.findChildViewById(rootView, id);
            if (callRecordCard == null) {
                break missingId;
            }
            id = R.id.cvCloudStorage;
            CloudStorageCard cloudStorageCard = (CloudStorageCard) ViewBindings.findChildViewById(rootView, id);
            if (cloudStorageCard == null) {
                break missingId;
            }
            id = R.id.cdl_doorbell_log;
            WeldaLorCard weldaLorCard = (WeldaLorCard) ViewBindings.findChildViewById(rootView, id);
            if (weldaLorCard == null) {
                break missingId;
            }
            id = R.id.cv_intelligent_info;
            IntelligentInfoCard intelligentInfoCard = (IntelligentInfoCard) ViewBindings.findChildViewById(rootView, id);
            if (intelligentInfoCard == null) {
                break missingId;
            }
            id = R.id.ll_infos;
            LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }
            id = R.id.vh_visitor_history;
            VisitorHistoryCard visitorHistoryCard = (VisitorHistoryCard) ViewBindings.findChildViewById(rootView, id);
            if (visitorHistoryCard == null) {
                break missingId;
            }
            return new PlaybackCardsBinding((LinearLayout) rootView, callRecordCard, cloudStorageCard, weldaLorCard, intelligentInfoCard, infoLayout, visitorHistoryCard);
        }
        // Example: a layout without R.id.cv_intelligent_info arrives here after three successful
        // lookups with id equal to that value, so the message ends with the resource name whose
        // entry is cv_intelligent_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflation never attaches, so the returned view is the layout root; with a true flag the root
     * is then added to parent, which must be non-null, while with false a non-null parent only
     * supplies layout params.
     */
    public static PlaybackCardsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean dataBindingComponent) {
        View root = inflater.inflate(R.layout.playback_cards, parent, false);
        if (dataBindingComponent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
