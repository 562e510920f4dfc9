/*
 * One pager page that shows a single picture taken from the ParamBean in its arguments. initView
 * picks one of three states: a non-empty strParam0 is loaded as the image, an iParam1 of 6 shows
 * the load-failure layout with tap-to-retry, and anything else shows the progress spinner while
 * the picture is still coming.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import lib.foundation.image.loader.ImageLoader;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.ui.message.MessageMatrixImageView;

public class ThumbPreviewFragment extends ImagePreviewFragment{
    private static final String PIC_INFO_KEY = "pic_info";

    /**
     * The bean is kept in the arguments bundle so the fragment can be rebuilt with it later.
     */
    public static ThumbPreviewFragment newInstance(ParamBean paramBean){
        ThumbPreviewFragment fragment = new ThumbPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PIC_INFO_KEY, paramBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        final ParamBean bean = (ParamBean) getArguments().getParcelable(PIC_INFO_KEY);
        MessageMatrixImageView bigPhotoIV = (MessageMatrixImageView) view.findViewById(R.id.photo_iv);
        // messageListener comes from the parent class and is set by the activity, so taps on the
        // image are forwarded there.
        bigPhotoIV.setMessageDetailSingleTapListener(messageListener);
        final RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.loading_progress_bar);
        // Spinner and failure layout start hidden; the branches below show at most one of them.
        roundProgressBar.setVisibility(View.GONE);
        final LinearLayout loadFailLayout = (LinearLayout)view.findViewById(R.id.load_fail_layout);
        loadFailLayout.setVisibility(View.GONE);
        if (bean != null && bean.getStrParam0() != null && !bean.getStrParam0().equals("")) {
            ImageLoader.getInstance().loadImage(getActivity(), bean.getStrParam0(), bigPhotoIV, null);
        } else if(bean != null && bean.getIParam1() == 6){
            loadFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry works only while a controller instance exists; otherwise the tap does
                    // nothing and the failure layout stays. The request uses iParam0, the same id
                    // the activity matches as reqId in onThumbnailEvent.
                    if(CameraDisplayAlbumController.getCurrentInstance() != null){
                        CameraDisplayAlbumController.getCurrentInstance().requestPicture(bean.getIParam0());
                        roundProgressBar.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            roundProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
