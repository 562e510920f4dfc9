package com.jaltatia.tpplayimplement.ui;

import androidx.viewbinding.ViewBinding;

import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpplayexport.bean.PresetBean;

import app.base.viewmodel.BaseViewModel2;

/**
 * The base of the live video screens (preview, multi-sensor sync preview, playback) as the preview
 * pages see their host. A page that opens a
 * sub-page of the screen (cruise setting, preset selection, panorama cruise) marks it first, so the
 * screen knows its players are left for a sub-page, not for good; the function panel and the
 * fish-eye cruise and preset are the screen's own, so each screen fills those in.
 */
public abstract class BaseVideoActivity<VM extends BaseViewModel2, VB extends ViewBinding> extends BaseVMActivity<VM, VB> {

    /** Set by a page before it opens a sub-page of the screen; the screen clears it on return. */
    public boolean startingSubPage;

    public void setStartingSubPage(boolean startingSubPage) {
        this.startingSubPage = startingSubPage;
    }

    /**
     * Shows the screen's function panel at the given tab (0: the motor/cruise tab, 1: the preset tab).
     */
    public abstract void showFunctionPanel(int tab, boolean show);

    /** The fish-eye cruise type of the selected window (the cruise page's targetType). */
    public abstract void setFisheyeCruiseType(int cruiseType);

    /** Starts or stops the fish-eye cruise of the selected window. */
    public abstract void setFisheyeCruiseEnabled(boolean enabled);

    /** Turns the selected fish-eye window's view to the preset's position. */
    public abstract void gotoFisheyePreset(PresetBean preset);
}
