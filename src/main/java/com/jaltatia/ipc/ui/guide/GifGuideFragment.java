/*
 * Shows one page of the app guide: a GIF and slogan chosen by the index in the fragment arguments.
 * The GIF is loaded in onViewCreated only for the first page; other pages depend on a caller
 * invoking loadGif. On the last page a finish button appears, which starts a background deletion
 * of .apk files under the download directory, advances the guide activity and closes it.
 */
package com.jaltatia.ipc.ui.guide;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.superapp.ui.guide.AppGuideActivity;
import com.jaltatia.superapp.ui.guide.BaseGuideFragment;

import app.common.StoragePaths;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifGuideFragment extends BaseGuideFragment {
    private GifImageView gifImageView;
    private int guideIndex;

    public static final String EXTRA_GUIDE_INDEX = "extra_guide_index";

    /**
     * The two arrays are parallel and indexed by guideIndex, so the index must be 0 to 2.
     */
    private final int [] guideImageIds = new int [] {R.drawable.flash_01, R.drawable.flash_02, R.drawable.flash_03};
    private final int [] guideSloganIds = new int [] {R.string.app_guide_fragment_slogan1, R.string.app_guide_fragment_slogan2, R.string.app_guide_fragment_slogan3};

    public void loadGif() {
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), guideImageIds[guideIndex]);
            // A loop count of 1 plays the animation once and stops.
            gifDrawable.setLoopCount(1);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onGuideSelected(int pos, BaseGuideFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set before the view is created; a missing key yields index 0.
        guideIndex = args.getInt(EXTRA_GUIDE_INDEX);

        View v = inflater.inflate(R.layout.fragment_gif_guide, container, false);
        gifImageView = (GifImageView) v.findViewById(R.id.guide_gif);

        TextView sloganTv = (TextView) v.findViewById(R.id.guide_text);
        sloganTv.setText(guideSloganIds[guideIndex]);
        TextView sloganFinish = (TextView) v.findViewById(R.id.guide_finish);
        // With three pages, only index 2 shows the finish button.
        sloganFinish.setVisibility(guideIndex == guideImageIds.length - 1 ? View.VISIBLE : View.GONE);
        sloganFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs on its own thread, so navigation and finish happen without waiting
                // for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(StoragePaths.DOWNLOAD);
                        deleteRecursively(file);
                    }
                }).start();
                ((AppGuideActivity)getActivity()).navigateNext();
                getActivity().finish();
            }
        });
        return v;
    }

    // Walks the directory tree and deletes only files whose name contains ".apk".
    private boolean deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (file.getName().contains(".apk")) {
                    file.delete();
                }
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles returns null for an unreadable directory, and that subtree is skipped;
                // the method returns true in every case.
                if (files == null) {
                    return true;
                }
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (guideIndex == 0) {
            loadGif();
        }
    }

    public int[] getPreloadIds() {
        return new int[0];
    }

    public int getGuideTextId() {
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
