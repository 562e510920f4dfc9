/*
 * Plays back the cloud recordings of one followed face or visitor through
 * PlaybackListBaseActivity, adding a header with the person's photo and name. initPlayback reads
 * the album type and person from the intent and configures PlaybackManager and FaceAlbumManager.
 * It then calls super.initPlayback and sets the playback type. Album types other than 1 form a
 * visitor album, which keeps cloud support; the others turn it off. The header appears only in
 * portrait when a person is known and opens the face settings screen, and a return with result
 * 90001 swaps in the updated person and re-requests records.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import shared.core.app.manager.face.FaceAlbumManager;
import shared.core.app.manager.playback.PlaybackManager;
import shared.core.image.loader.ImageLoadOptions;
import shared.core.image.loader.ImageLoader;
import shared.core.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;

public class SingleFaceAlbumPlaybackActivity extends PlaybackListBaseActivity {

    /**
     * Defaults to 1 when the intent lacks it; 0 selects the visit-history title and empty-state
     * resources.
     */
    private int albumType;
    /**
     * Set from the intent, replaced on each header bind by FaceAlbumManager's current person, and
     * replaced by the updated person after a 90001 result.
     */
    private FollowedPersonBean followedPerson;
    /**
     * True for every album type except 1.
     */
    private boolean isVisitorAlbum;

    /**
     * Header cell for the list: createViewHolder inflates a full-width, wrap-content header, and
     * bindViewHolder fills it from FaceAlbumManager's current person.
     */
    private EmptyViewCreator faceAlbumAdapter = new EmptyViewCreator(){
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_personal_face_header_view, parent, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);
            return new EmptyViewCreator.HeaderViewHolder(headerView);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            final View holderView = holder.itemView;
            final View itemView = holderView.findViewById(R.id.personal_face_item_layout);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.face_album_item_followed_person_iv);
            ImageView defaultView = (ImageView) itemView.findViewById(R.id.single_face_default_face_iv);
            final TextView nameTv = (TextView) itemView.findViewById(R.id.face_album_item_followed_person_name_tv);
            TextView nameUnrecognizedHintTv = (TextView) itemView.findViewById(R.id.face_album_item_followed_person_name_hint_tv);

            followedPerson = FaceAlbumManager.getInstance().getCurrentPerson();

            // Only own devices with a recognized person open the face settings
            boolean isShowArrow = !getDeviceBean().isOthers() && followedPerson != null && (!followedPerson.isTypeVisitor()
                    || (followedPerson.getVisitorId() != null && !followedPerson.getVisitorId().equals("-1")));
            // isShowArrow also decides whether the click listener at the end of this method is
            // attached.
            ViewUtils.setVisibility(isShowArrow ? View.VISIBLE : View.GONE, itemView.findViewById(R.id.face_album_item_next_arrow_iv));

            if (followedPerson != null) {

                // A visitor with a null or "-1" id is shown as unrecognized: a fixed icon, a bold
                // label and a hint line, with no image loading.
                if (followedPerson.isTypeVisitor() && (followedPerson.getVisitorId() == null || followedPerson.getVisitorId().equals("-1"))) {
                    defaultView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.face_unrecognized);

                    nameTv.setText(getString(R.string.face_album_person_name_unrecognized));
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    nameTv.setTextColor(getResources().getColor(R.color.black_80));

                    nameUnrecognizedHintTv.setVisibility(View.VISIBLE);
                    nameUnrecognizedHintTv.setText(getString(R.string.face_album_person_name_unrecognized_hint));
                } else {
                    final String name = followedPerson.getName();
                    // A null or empty name falls back to a normal-weight, lighter "no comment"
                    // label.
                    if (name != null && !name.isEmpty()) {
                        nameTv.setText(name);
                        nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        nameTv.setTextColor(getResources().getColor(R.color.black_80));
                    } else {
                        nameTv.setText(getString(R.string.face_album_has_no_comment));
                        nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        nameTv.setTextColor(getResources().getColor(R.color.black_60));
                    }

                    nameUnrecognizedHintTv.setVisibility(View.GONE);

                    // Image sources in order: the person's own cached path, then
                    // FaceAlbumManager's cached path for the person, then a download from its
                    // image URL. Every load skips the memory and disk caches.
                    if (followedPerson.getCachedImagePath() != null && !followedPerson.getCachedImagePath().isEmpty()) {
                        defaultView.setVisibility(View.GONE);
                        ImageLoader.getInstance().loadImage(SingleFaceAlbumPlaybackActivity.this, followedPerson.getCachedImagePath(),
                                imageView, new ImageLoadOptions().setMemoryCacheEnabled(false).setDiskCacheEnabled(false));
                    } else {
                        defaultView.setVisibility(View.VISIBLE);
                        final String imagePath = FaceAlbumManager.getInstance().getCachedImagePath(followedPerson);
                        if (imagePath == null || imagePath.isEmpty()) {
                            // The callback treats the event buffer bytes as the local file path
                            // and stores it on the person, so later binds take the first branch.
                            // Its views are looked up again through holderView. On failure the
                            // default face stays visible.
                            new CloudServiceRequest().asDownload().setCallback(new CloudRequestCallback() {
                                @Override
                                public void onFailure(BaseEvent baseEvent) {
                                    holderView.findViewById(R.id.single_face_default_face_iv).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(BaseEvent baseEvent) {
                                    String path = new String(baseEvent.buffer);
                                    followedPerson.setCachedImagePath(path);
                                    holderView.findViewById(R.id.single_face_default_face_iv).setVisibility(View.GONE);
                                    ImageLoader.getInstance().loadImage(SingleFaceAlbumPlaybackActivity.this, path,
                                            (ImageView) holderView.findViewById(R.id.face_album_item_followed_person_iv),
                                            new ImageLoadOptions().setMemoryCacheEnabled(false).setDiskCacheEnabled(false));
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            }).execute(FaceAlbumManager.getInstance().getImageUrl(followedPerson));
                        } else {
                            // Storing the manager's path on the person makes later binds use the
                            // direct load above.
                            followedPerson.setCachedImagePath(imagePath);
                            holderView.findViewById(R.id.single_face_default_face_iv).setVisibility(View.GONE);
                            ImageLoader.getInstance().loadImage(SingleFaceAlbumPlaybackActivity.this, imagePath,
                                    imageView, new ImageLoadOptions().setMemoryCacheEnabled(false).setDiskCacheEnabled(false));
                        }
                    }
                }
            } else {
                // With no person at all, the whole header is hidden.
                ViewUtils.setVisibility(View.GONE, holderView);
            }

            if (isShowArrow) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        // Visitor albums identify the person by the visitor id string and other
                        // albums by the integer face id; the remaining fields are passed in both
                        // cases.
                        if (isVisitorAlbum) {
                            args.putString("setting_visitor_id", followedPerson.getVisitorId());
                        } else {
                            args.putInt("setting_face_info_id", followedPerson.getID());
                        }
                        args.putInt("setting_face_album_type", albumType);
                        args.putBoolean("setting_face_info_follow_status", followedPerson.isFollow());
                        args.putString("setting_face_info_comment", followedPerson.getName());
                        args.putString("setting_face_info_image_path", followedPerson.getPath());
                        args.putString("setting_face_info_cached_path", followedPerson.getCachedImagePath());

                        // Uses the channel, list type and stream index fields inherited from the
                        // base activity.
                        DeviceSettingModifyActivity.start(SingleFaceAlbumPlaybackActivity.this,
                                channelId, listType, 28,
                                streamIndex, args);
                    }
                });
            }
        }
    };

    public static void startForResult(Activity activity, long[] deviceIds, int[] channelIds, long currentTime,
                                      long selectTime, int windowIndex, boolean isMessage,
                                      boolean gotoPlayback, int albumType, FollowedPersonBean bean, VideoConfigureBean configureBean) {
        // The window index goes under "extra_list_type" and isMessage under "extra_is_auto_play";
        // the result comes back to the caller with request code 1601.
        Intent intent = new Intent(activity, SingleFaceAlbumPlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", windowIndex);
        intent.putExtra("extra_playback_time", selectTime);
        intent.putExtra("extra_is_auto_play", isMessage);
        intent.putExtra("extra_is_playback", gotoPlayback);
        intent.putExtra("extra_face_album_type", albumType);
        intent.putExtra("extra_face_album_face_info", bean);
        intent.putExtra("extra_video_config", configureBean);
        activity.startActivityForResult(intent, 1601);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SingleFaceAlbumPlaybackActivity.class);
        // Adds no extras. With SINGLE_TOP and CLEAR_TOP, an existing instance in the task is
        // brought forward and the activities above it are closed, instead of a new instance being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records are re-requested on every return. Only result 90001 also replaces the person,
        // and only when the manager has an updated one.
        if (resultCode == 90001) {
            FollowedPersonBean fromServer = FaceAlbumManager.getInstance().getUpdatedPerson();
            followedPerson = fromServer == null ? followedPerson : fromServer;
        }
        requestCloudRecords();
    }

    @Override
    protected void onPlaybackCreated() {
        if (!isVisitorAlbum) {
            // Non-visitor albums turn the base class's cloud storage flag off once playback is
            // created.
            isCloudStorageEnabled = false;
        }
    }

    @Override
    protected void initPlaybackData() {
        if (isVisitorAlbum) {
            // Visitor albums use playback type 8, all others type 0.
            playbackDevice.setPlaybackType(8);
        } else {
            playbackDevice.setPlaybackType(0);
        }
    }

    @Override
    public void refreshPlaybackDevice() {
        // A refresh reloads the album for the current type, forcing the reload flag to true.
        FaceAlbumManager.getInstance().loadAlbum(albumType, true);
    }

    @Override
    public void initPlayback(Bundle savedInstanceState) {
        albumType = getIntent().getIntExtra("extra_face_album_type", 1);
        followedPerson = getIntent().getParcelableExtra("extra_face_album_face_info");
        isVisitorAlbum = albumType != 1;

        // Only the first device and channel are used, so both arrays need at least one entry. The
        // current person is set before super.initPlayback, and initPlaybackData runs after it, so
        // the playback type is the last thing set.
        PlaybackManager.getInstance().setPlaybackParams(1, deviceIds[0], channelIds[0], listType, isVisitorAlbum);
        FaceAlbumManager.getInstance().loadAlbum(albumType, true);
        if (followedPerson != null) {
            FaceAlbumManager.getInstance().setCurrentPerson(followedPerson);
        }

        super.initPlayback(savedInstanceState);

        initPlaybackData();
    }

    @Override
    public boolean isDeleteSupported() {
        // Deletion is never offered here, so the landscape list dialog hides its delete button.
        return false;
    }

    @Override
    public EmptyViewCreator getFeatureView() {
        // Landscape gets no header; portrait gets it only when a person is known.
        return isLandscapeMode() ? null : (followedPerson != null ? faceAlbumAdapter : null);
    }

    @Override
    public boolean isCloudLiveMode() {
        // Cloud live mode is on in portrait and off in landscape.
        return !isLandscapeMode();
    }

    @Override
    public boolean isCloudSupported() {
        // Cloud support follows isVisitorAlbum.
        return isVisitorAlbum;
    }

    @Override
    public int getEmptyIconRes() {
        // Album type 0 gets the visit-history icon; any other type, 1 included, gets the
        // cloud-video empty icon.
        return albumType == 0 ?
                R.drawable.visit_history_event_list_empty_hint_icon : R.drawable.cloud_video_empty_icon;
    }

    @Override
    public int getEmptyTextRes() {
        return albumType == 0 ?
                R.string.visit_history_event_list_empty_hint : R.string.current_day_has_no_records;
    }

    @Override
    public int getTitleRes() {
        // Album type 0 gets the single-visitor history title; any other type gets the personal
        // face title.
        return albumType == 0 ?
                R.string.single_visitor_visit_history : R.string.face_album_personal_face_title;
    }
}
