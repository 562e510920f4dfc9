/*
 * Shows the playback list for one person from the face album, with a portrait-only header above
 * the list from the base playback activity that holds the person's picture and event count. A
 * caller starts it through launch, which packs the device, channel, time and person extras.
 * initData then reads the person, starts playback for the first device and channel, and registers
 * the person with FaceAlbumManager before the base setup runs. Cloud and delete features are
 * switched off.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.core.data.manager.face.FaceAlbumManager;
import base.core.data.manager.playback.PlaybackManager;
import base.core.media.image.ImageLoadOptions;
import base.core.media.image.ImageLoader;
import base.core.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.PeopleGalleryBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;

public class SinglePeopleAlbumPlaybackActivity extends PlaybackListBaseActivity {

    /**
     * Person read from the intent in initData. It stays null when the activity starts without that
     * extra, for example through launchFromContext, and then no header is shown.
     */
    private PeopleGalleryBean peopleBean;

    /**
     * Builds and fills the header row; getFeatureView hands it out only in portrait and only when
     * a person is set.
     */
    private EmptyViewCreator headerAdapter = new EmptyViewCreator() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_personal_people_header_view, parent, false);
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headView);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            final View view = holder.itemView;
            final ImageView peopleIV = view.findViewById(R.id.people_album_people_iv);
            final ImageView defaultIV = holder.itemView.findViewById(R.id.people_album_people_default_iv);
            TextView countTV = holder.itemView.findViewById(R.id.people_album_count_tv);
            if (peopleBean != null) {
                // With no cached path, the placeholder shows while the picture is requested. On
                // success the returned path is stored on the bean, so later binds of the header
                // load it directly instead of requesting it again.
                if (peopleBean.getCachedImagePath() == null || peopleBean.getCachedImagePath().isEmpty()) {
                    defaultIV.setVisibility(View.VISIBLE);
                    new CloudServiceRequest().prepare().setCallback(new CloudRequestCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(BaseEvent event) {
                            defaultIV.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(BaseEvent event) {
                            // The response buffer holds the image path as bytes, decoded with the
                            // platform default charset.
                            String path = new String(event.buffer);
                            peopleBean.setCachedImagePath(path);
                            defaultIV.setVisibility(View.GONE);
                            // Disk and memory caching are turned off in both branches, so the
                            // image loader reads from the path each time the header binds.
                            ImageLoader.getInstance().loadImage(SinglePeopleAlbumPlaybackActivity.this, path, peopleIV, new ImageLoadOptions().setDiskCache(false).setMemoryCache(false));
                        }
                    }).execute(FaceAlbumManager.getInstance().getPeopleImageRequest());
                } else {
                    defaultIV.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(SinglePeopleAlbumPlaybackActivity.this, peopleBean.getCachedImagePath(), peopleIV, new ImageLoadOptions().setDiskCache(false).setMemoryCache(false));
                }
                // The event count is read from FaceAlbumManager, not from peopleBean.
                int count = FaceAlbumManager.getInstance().getEventCount();
                countTV.setText(getString(R.string.people_album_event_count, count));
            } else {
                // Without a person, the inflated header is hidden entirely.
                ViewUtils.setViewsVisibility(View.GONE, holder.itemView);
            }
        }
    };

    @Override
    public EmptyViewCreator getFeatureView() {
        if (isLandscape()) {
            return null;
        }
        return peopleBean == null ? null : headerAdapter;
    }

    /**
     * supportSytaTo is stored under the extra_is_playback key. The activity is started for a
     * result with request code 1601, which the calling activity receives in onActivityResult.
     */
    public static void launch(Activity activity, long[] deviceId, int[] channelId, long currentTime, long playbackTime, int type, boolean autoPlay, boolean supportSytaTo, PeopleGalleryBean peopleInfo, VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(activity, SinglePeopleAlbumPlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", type);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", supportSytaTo);
        intent.putExtra("extra_people_album_people_info", peopleInfo);
        intent.putExtra("extra_video_config", videoConfigureBean);
        activity.startActivityForResult(intent, 1601);
    }

    public static void launchFromContext(Context context) {
        Intent intent = new Intent(context, SinglePeopleAlbumPlaybackActivity.class);
        // Passes no extras. With these flags, an instance already at the top of the task is
        // reused, and activities above an existing instance are cleared instead of a new instance
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initPlaybackData() {
        playbackLayout.setPlaybackType(0);
    }

    @Override
    public void refreshPlaybackDevice() {
        PlaybackManager.getInstance().refreshList(2, false);
    }

    @Override
    public boolean isCloudSupported() {
        return false;
    }

    @Override
    public boolean isCloudLiveMode() {
        // Live mode is on in portrait and off in landscape, the same split getFeatureView uses to
        // drop the header.
        return !isLandscape();
    }

    @Override
    public boolean isDeleteSupported() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The person is read and registered with FaceAlbumManager before super.initData runs.
        // deviceIds and channelIds must already hold at least one entry, since element 0 is read
        // here.
        peopleBean = (PeopleGalleryBean) getIntent().getSerializableExtra("extra_people_album_people_info");
        PlaybackManager.getInstance().initPlayback(2, deviceIds[0], channelIds[0], currentTime, false);
        if (peopleBean != null) {
            FaceAlbumManager.getInstance().setCurrentPeople(peopleBean);
        }
        super.initData(savedInstanceState);
    }

    @Override
    public int getTitleRes() {
        return R.string.face_album_personal_face_title;
    }
}
