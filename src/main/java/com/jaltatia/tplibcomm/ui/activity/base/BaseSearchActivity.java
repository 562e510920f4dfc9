/*
 * Base for a screen made of a search box above a list, plus a cancel view that closes the screen.
 * onCreate sets the inflated layout, calls the onBeforeInit hook, then wires the search box, the
 * cancel view and the list, in that order. Subclasses supply the adapter through createAdapter and
 * receive each edit of the query through onSearchTextChanged. Touching the list or pressing the
 * keyboard's search key hides the soft keyboard.
 */
package com.jaltatia.tplibcomm.ui.activity.base;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;

import app.ids.ResIds;
import app.ids.ResourceIdTable;
import app.track.TrackProxy;

import databinding.BaseActivityBinding;

import androidx.core.content.ContextCompat;

/**
 * base class to search, it is a simple list activity
 *
 */
public abstract class BaseSearchActivity extends CommonBaseActivity<BaseActivityBinding> {

    /**
     * Both set during initViews; null until onCreate has run.
     */
    public RecyclerView recyclerView;
    public TPCommonEditTextCombine searchEditText;

    /**
     * Called once, while onCreate builds the list; the list keeps the adapter it returns.
     */
    public abstract RecyclerView.Adapter createAdapter();

    /**
     * Receives the whole current text after every change, e.g. typing "ab" calls it with "a" and
     * then "ab".
     */
    public abstract void onSearchTextChanged(String text);

    /**
     * Runs after the layout is set but before any view is looked up or the adapter is created, so
     * state set here is ready for createAdapter.
     */
    public void onBeforeInit() {
    }

    public void initRecyclerView() {
        recyclerView = findViewById(R.id.searchRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Rows are separated by the list_divider drawable; hiding the divider after the last row
        // keeps the list from ending in a line.
        TPDividerItemDecoration dividerItemDecoration = new TPDividerItemDecoration(this,
                1, ContextCompat.getDrawable(this, R.drawable.list_divider));
        dividerItemDecoration.setLastItemDividerVisible(false);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(createAdapter());
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(recyclerView, BaseSearchActivity.this);
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still get the event.
                return false;
            }
        });
    }

    public void initSearchEditText() {
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.setLeftHintIv(R.drawable.search_hint_icon);
        searchEditText.setHintText(R.string.searchHint);
        // Shows a search key on the keyboard. Pressing it fires onEditorActionDone below, which
        // only closes the keyboard, because results already follow each text change.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                SoftKeyboardUtils.forceCloseSoftKeyboard(BaseSearchActivity.this);
            }
        });
        searchEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString());
            }
        });
    }

    @Override
    public BaseActivityBinding createBinding() {
        return BaseActivityBinding.inflate(getLayoutInflater());
    }

    public void initViews() {
        initSearchEditText();
        findViewById(R.id.searchCancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.instance.trackClick(v);
                finish();
            }
        });
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because every findViewById there looks
        // inside it.
        setContentView(getBinding().getRoot());
        onBeforeInit();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
