/*
 * Click handler for the similar-face reminder icon. It logs the click, builds a
 * CheckSimilarFaceDialog for the activity's current face and the similar person's name, attaches a
 * callback that reuses this listener's ids, and shows the dialog.
 */
package com.jaltatia.filelistplaybackimpl.filelist.face;

import android.view.View;

import com.jaltatia.filelistplaybackimpl.facemanage.CheckSimilarFaceDialog;

import app.track.TrackProxy;

public class SimilarFaceRemindClickListener implements View.OnClickListener {
    public final SingleFaceAlbumPlaybackActivity activity;
    public final String visitorId;
    public final String personId;
    public final String name;

    public SimilarFaceRemindClickListener(SingleFaceAlbumPlaybackActivity activity, String name, String visitorId, String personId) {
        this.activity = activity;
        this.name = name;
        this.visitorId = visitorId;
        this.personId = personId;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        CheckSimilarFaceDialog dialog = CheckSimilarFaceDialog.create(activity.facePerson, name, activity.getFaceViewModel());
        dialog.setListener(new SimilarFaceDialogCallback(this, dialog));
        // hasDialogShown looks for this tag, so avatar download results are ignored while the
        // dialog is open.
        dialog.show(activity.getSupportFragmentManager(), "CHECK_IS_SAME_PERSON");
    }
}
