/*
 * Handles the two buttons of the similar-face check dialog, taking the activity, visitor id,
 * person id and name from the reminder click listener that created it. Cancel stores false under a
 * preference key built from the device, visitor and person ids, which showSimilarRemind reads to
 * keep the reminder hidden for that pair, and then hides the icon. Confirm merges the shown face
 * into the similar person with one of three view-model calls, then copies the person's name and id
 * into the view model's face info.
 */
package com.jaltatia.filelistplaybackimpl.filelist.face;

import android.view.View;

import com.jaltatia.filelistplaybackimpl.facemanage.CheckSimilarFaceDialog;
import com.jaltatia.storage.SPUtils;

public class SimilarFaceDialogCallback implements CheckSimilarFaceDialog.ActionListener {
    public final SimilarFaceRemindClickListener remindListener;
    public final CheckSimilarFaceDialog dialog;

    public SimilarFaceDialogCallback(SimilarFaceRemindClickListener remindListener, CheckSimilarFaceDialog dialog) {
        this.remindListener = remindListener;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(CheckSimilarFaceDialog dialog) {
        this.dialog.dismiss();
        // The key format must match the one in showSimilarRemind character for character, or the
        // stored false is never read back.
        SPUtils.putBoolean(remindListener.activity, String.format("deviceID%s_should_remind_capture_face%s_similar_to_person%s", remindListener.activity.getFaceViewModel().getDeviceId(), remindListener.visitorId, remindListener.personId), false);
        remindListener.activity.remindView.setVisibility(View.GONE);
    }

    @Override
    public void onConfirm(CheckSimilarFaceDialog dialog) {
        // A non-zero album type adds the locally cached image as a feature. Album type 0 uploads a
        // temporary face when the current face is a followed visitor, and otherwise uploads a face
        // feature by visitor id.
        if (remindListener.activity.albumType != 0) {
            remindListener.activity.getFaceViewModel().addFeatureToFollowedFace(remindListener.activity.facePerson.getCachedImagePath(), remindListener.personId);
        } else if (remindListener.activity.getFaceViewModel().isFollowedVisitor()) {
            remindListener.activity.getFaceViewModel().uploadTempFace(remindListener.personId, remindListener.activity.facePerson.getPath());
        } else {
            remindListener.activity.getFaceViewModel()
                    .uploadFaceFeature(remindListener.activity.facePerson.getVisitorId(),
                            null, remindListener.activity.facePerson.getPath(),
                            remindListener.activity.facePerson.getSecretKeyId(), remindListener.personId, Boolean.TRUE);
        }
        remindListener.activity.getFaceViewModel().requireFaceInfo().setName(remindListener.name);
        remindListener.activity.getFaceViewModel().requireFaceInfo().setFollowedID(remindListener.personId);
        this.dialog.dismiss();
    }
}
