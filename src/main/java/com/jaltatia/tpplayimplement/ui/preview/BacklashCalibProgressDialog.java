package com.jaltatia.tpplayimplement.ui.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.melsaro.ipc.R;

/**
 * The PTZ backlash calibration's progress, shown by the preset page: the device's reported progress
 * in percent, and a cancel button that hands the stop to the page. The dialog can't be dismissed
 * otherwise; the page closes it when the calibration ends.
 */
public class BacklashCalibProgressDialog extends SafeStateDialogFragment {

    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;
    private Runnable cancelListener;

    public void setCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        showProgress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_backlash_calib_progress, container, false);
        progressBar = root.findViewById(R.id.backlash_calib_progress_bar);
        progressText = root.findViewById(R.id.backlash_calib_progress_tv);
        root.findViewById(R.id.backlash_calib_cancel_tv).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.run();
            }
        });
        showProgress();
        return root;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(getString(R.string.backlash_calib_progress, progress));
        }
    }
}
