/*
 * Lets the user pick a city for a device's weather forecast, either from an index-bar grouped list
 * or from a text search, and sends that city to the device. onCreateView registers for SDK events,
 * builds the views and then either shows the list at once or asks WeatherCityManager to load it;
 * cityHandler switches to the list when a message with what 0 arrives. Three layouts (loading,
 * content, search) are toggled by setPageState. Picking a city in either list calls
 * requestWeatherForecast. The SDK event matching weatherRequestId then either finishes the
 * activity with result 1 or shows an error toast.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import core.utils.common.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.bean.CityGroupBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.WeatherCityBean;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPSearchEditTextCombine;
import com.jaltatia.ipc.ui.cloudstorage.IndexBar;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.share.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SettingChooseCityFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    /**
     * Height of the index indicator popup in dp; showIndexIndicator subtracts half of it so the
     * popup is centred vertically on the touched point.
     */
    public static final int INDICATOR_HEIGHT_DP = 48;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;

    /**
     * Page states for setPageState: values 1 to 3 each make exactly one of the three layouts
     * visible, and any other value hides all three.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_SEARCH = 3;

    private View loadingLayout;
    private View contentLayout;
    private View searchLayout;
    private RoundProgressBar loadingProgress;
    private ImageView reloadIv;
    private TextView failTipTv;
    private RecyclerView cityRecyclerView;
    private LinearLayoutManager cityLayoutManager;
    /**
     * Pixel offset from the top used when jumping to a group title; initCityList sets it to 0, so
     * the title lands at the very top of the list.
     */
    private int indexOffset;
    private CityGroupAdapter cityGroupAdapter;

    private IndexBar indexBar;
    private PopupWindow indexIndicatorPopup;

    /**
     * Given to searchAdapter when it is created; searchCities later replaces this field with the
     * list returned by each search.
     */
    private List<WeatherCityBean> searchResults;
    private RecyclerView searchRecyclerView;

    private CityListAdapter searchAdapter;
    private View searchView;
    private TextView searchHintTv;

    private TextView searchCancelTv;
    private TPSearchEditTextCombine searchEditText;
    private String selectedCity;
    /**
     * Id of the last forecast request; handleAppEvent ignores every event whose id differs, so
     * only the reply to the latest pick is acted on.
     */
    private int weatherRequestId;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    /**
     * A message with what 0 moves the page from loading to the city list; all other messages are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // city data has been loaded
            if (msg.what == 0) {
                showCityList();
            }
        }
    };

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        // Must run before initView, because initSearchResultList hands modifyActivity and
        // searchResults to the search adapter.
        searchResults = WeatherCityManager.getInstance().getSearchResults();
    }

    private void initView(View root) {
        initTitleBar();
        initLoadingViews(root);
        initContentViews(root);
        initSearchViews(root);
        // Starts in the loading layout; showCityList switches to the content layout once the list
        // is available.
        setPageState(STATE_LOADING);
    }

    /**
     * Shows an already loaded list straight away; otherwise starts a load and passes cityHandler
     * to it.
     */
    private void loadCityData() {
        if (WeatherCityManager.getInstance().isCityListLoaded()) {
            showCityList();
        } else {
            WeatherCityManager.getInstance().loadCityList(cityHandler);
        }
    }

    private void initTitleBar() {
        titleBarHelper.setTitleText(getString(R.string.setting_weather_choose_city))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyActivity.finish();
                    }
                });
    }

    /**
     * Builds the index labels from the groups in list order, one per group, so label i belongs to
     * group i; an empty group list gives an empty bar.
     */
    private void updateIndexList() {
        ArrayList<String> indexList = new ArrayList<>();
        for (CityGroupBean groupBean : WeatherCityManager.getInstance().getCityGroupList()) {
            indexList.add(groupBean.getIndex());
        }
        indexBar.setIndexList(indexList);
    }

    /**
     * Shows the content layout, refreshes the group adapter, then rebuilds the index labels from
     * the same group list.
     */
    private void showCityList() {
        setPageState(STATE_CONTENT);
        cityGroupAdapter.e();
        updateIndexList();
    }

    public void setPageState(int pageState) {
        loadingLayout.setVisibility(pageState == STATE_LOADING ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(pageState == STATE_CONTENT ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(pageState == STATE_SEARCH ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_iv:
                WeatherCityManager.getInstance().loadCityList(cityHandler);
                break;
            // Opening search empties the previous results in place and refreshes the adapter
            // before clearing the query, so the search page opens empty; focus and the soft
            // keyboard are requested so the user can type at once.
            case R.id.choose_city_search_view:
                if (searchResults != null) {
                    searchResults.clear();
                    searchAdapter.e();
                }
                searchEditText.setText("");
                searchEditText.setFocusable(true);
                searchEditText.requestFocus();
                AppUtils.showSoftInput((Context) getActivity());
                setPageState(STATE_SEARCH);
                break;
            // Cancel hides the keyboard and returns to the group list; the query text is left as
            // it was.
            case R.id.choose_city_search_cancel_tv:
                AppUtils.hideSoftInput(searchRecyclerView, modifyActivity);
                setPageState(STATE_CONTENT);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_choose_city, container, false);
        // Registered before any request can be sent, so no reply event is missed; onDestroy
        // removes it again.
        deviceSdkFacade.registerEventListener(appEventHandler);
        initData();
        initView(root);
        // Called last because showCityList touches the layouts, the adapter and the index bar that
        // initView creates.
        loadCityData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkFacade.unregisterEventListener(appEventHandler);
    }

    private void initContentViews(View root) {
        contentLayout = root.findViewById(R.id.choose_city_content_layout);
        searchView = root.findViewById(R.id.choose_city_search_view);
        searchHintTv = (TextView) root.findViewById(R.id.search_view_hint_tv);

        searchHintTv.setHint(R.string.setting_weather_choose_city_search_hint);
        searchView.setOnClickListener(this);
        initIndexBar(root);
        initCityList(root);
    }

    private void initIndexBar(View root) {
        indexBar = (IndexBar) root.findViewById(R.id.choose_city_index_bar);
        indexBar.setOnIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onIndexPressed(String indexTag, int indexPosition) {
                // A new popup is built on each press and dropped in onIndexReleased, so
                // onIndexChanged only moves a popup that is showing.
                indexIndicatorPopup = new PopupWindow(
                        LayoutInflater.from(getActivity()).inflate(R.layout.layout_index_bar_indicator_popup_window, null),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // An empty background is set together with outside-touchable so that touches
                // outside the popup can close it.
                indexIndicatorPopup.setBackgroundDrawable(new BitmapDrawable());
                indexIndicatorPopup.setTouchable(true);
                indexIndicatorPopup.setOutsideTouchable(true);
                showIndexIndicator(indexTag, indexPosition, true);
            }

            @Override
            public void onIndexChanged(String indexTag, int indexPosition) {
                if (indexIndicatorPopup != null && indexIndicatorPopup.isShowing()) {
                    showIndexIndicator(indexTag, indexPosition, false);
                }

                // Finds the group whose label equals the touched tag and turns its group position
                // into an adapter position through getExtraPosition and getTitlePosition. It then
                // scrolls so that title sits indexOffset pixels from the top. A tag with no
                // matching group, or an empty list, leaves the scroll position unchanged.
                List<CityGroupBean> cityGroupBeanList = WeatherCityManager.getInstance().getCityGroupList();
                if (cityRecyclerView != null && !cityGroupBeanList.isEmpty()) {
                    //Get the position of the tag, and find the extra position and title position
                    for (CityGroupBean bean : cityGroupBeanList) {
                        if (bean.getIndex().equals(indexTag)) {
                            int extraPosition = cityGroupAdapter.getExtraPosition(cityGroupBeanList.indexOf(bean), 0);
                            int titlePosition = cityGroupAdapter.getTitlePosition(cityGroupBeanList.indexOf(bean) + extraPosition);
                            cityRecyclerView.m(titlePosition);
                            //use scrollToPositionWithOffset to implement wrapping the title position to top of the layout
                            cityLayoutManager.scrollToPositionWithOffset(titlePosition, indexOffset);
                        }
                    }
                }
            }

            @Override
            public void onIndexReleased() {
                // Dismissing and nulling the popup ends the gesture; a later onIndexChanged
                // without a new press only scrolls the list.
                if (indexIndicatorPopup != null && indexIndicatorPopup.isShowing()) {
                    indexIndicatorPopup.dismiss();
                    indexIndicatorPopup = null;
                }
            }
        });
    }

    private void initLoadingViews(View root) {
        loadingLayout = root.findViewById(R.id.choose_city_loading_layout);
        loadingProgress = (RoundProgressBar) loadingLayout.findViewById(R.id.loading_round_progress);
        reloadIv = (ImageView) loadingLayout.findViewById(R.id.reload_iv);
        failTipTv = (TextView) loadingLayout.findViewById(R.id.fail_click_reload_tv);

        failTipTv.setText(R.string.setting_weather_choose_city_error_tip);
        reloadIv.setOnClickListener(this);
    }

    private void initSearchViews(View root) {
        searchLayout = root.findViewById(R.id.choose_city_search_layout);
        searchEditText = (TPSearchEditTextCombine) root.findViewById(R.id.choose_city_search_et);
        searchCancelTv = (TextView) root.findViewById(R.id.choose_city_search_cancel_tv);

        searchEditText.setHintText(R.string.setting_weather_choose_city_search_hint);
        searchEditText.setLeftHintIv(R.drawable.search_min_act);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key only hides the keyboard, because results already follow every text change
        // through afterTextChanged.
        searchEditText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.hideKeyboard((Context) modifyActivity);
            }
        });
        searchEditText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                searchCities(editable.toString());
            }
        });
        searchCancelTv.setOnClickListener(this);
        initSearchResultList(root);
    }

    private void initSearchResultList(View root) {
        searchRecyclerView = (RecyclerView) root.findViewById(R.id.choose_city_search_rv);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(modifyActivity));
        DividerItemDecoration divider =
                new DividerItemDecoration(modifyActivity, 1, getResources().getDrawable(R.drawable.shape_divider_setting_group));
        divider.setShowLastDivider(false);
        searchRecyclerView.addItemDecoration(divider);
        searchAdapter = new CityListAdapter(modifyActivity, R.layout.listitem_setting_city_content_item, searchResults);
        searchAdapter.setOnCityClickListener(new CityListAdapter.CityClickListener() {
            @Override
            public void onCityClick(String cityName) {
                requestWeatherForecast(cityName);
            }
        });
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the result list hides the keyboard; returning false lets the list
                // still scroll and handle item clicks.
                AppUtils.hideSoftInput(searchRecyclerView, modifyActivity);
                return false;
            }
        });
    }

    /**
     * Replaces searchResults with the manager's result for the query and passes both the list and
     * the query to the adapter.
     */
    private void searchCities(String cityName) {
        searchResults = WeatherCityManager.getInstance().searchCity(cityName);
        searchAdapter.updateData(searchResults, cityName);
    }

    /**
     * Places the popup to the left of the index bar, centred on the point indexPosition pixels
     * below the bar's top. Example at density 2, with the bar on screen at (1000, 200) and
     * indexPosition 300: a width of 84 dp gives 168 px and a height of 48 dp gives 96 px, so
     * offsetX = 1000 - 168 = 832 and offsetY = 200 + 300 - 48 = 452. With show true the popup
     * opens there; with false the open popup is moved, and -1 keeps its width and height.
     */
    private void showIndexIndicator(String indexTag, int indexPosition, boolean show) {
        int[] location = new int[2];
        indexBar.getLocationOnScreen(location);
        int dHeight = AppUtils.dp2px(INDICATOR_HEIGHT_DP, getActivity());
        int dWidth = AppUtils.dp2px(84, getActivity());
        int offsetX = location[0] - dWidth;
        int offsetY = location[1] + indexPosition - dHeight / 2;
        TextView indexTextView = (TextView) indexIndicatorPopup.getContentView().findViewById(R.id.index_bar_indicator_tv);
        indexTextView.setText(indexTag);
        if (show) {
            indexIndicatorPopup.showAtLocation(indexBar, Gravity.START | Gravity.TOP, offsetX, offsetY);
        } else {
            indexIndicatorPopup.update(offsetX, offsetY, -1, -1);
        }
    }

    /**
     * A positive id means the SDK accepted the request and a reply event will follow; any other
     * value is itself the error code shown in the toast. selectedCity is kept so handleAppEvent
     * can store it only after the device confirms.
     */
    public void requestWeatherForecast(String city) {
        selectedCity = city;
        weatherRequestId =
                deviceSdkFacade.devReqSetWeatherForecastInfo(modifyActivity.getCurrentDevice().getDeviceID(), channelId, listType,
                        WeatherCityManager.getInstance().getWeatherParam(), city);
        if (weatherRequestId > 0) {
            showLoading("");
        } else {
            showToast(deviceSdkFacade.getErrorMessage(weatherRequestId));
        }
    }

    //---------------------------------city list--------------------------------------
    private void initCityList(View root) {
        // The adapter is given the manager's group list; showCityList refreshes the adapter once
        // the list is available.
        cityRecyclerView = (RecyclerView) root.findViewById(R.id.choose_city_rv);
        indexOffset = 0;
        cityLayoutManager = new LinearLayoutManager(modifyActivity);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        DividerItemDecoration divider =
                new DividerItemDecoration(modifyActivity, 1, getResources().getDrawable(R.drawable.shape_divider_setting_group));
        divider.setShowLastDivider(false);
        cityRecyclerView.addItemDecoration(divider);
        cityGroupAdapter = new CityGroupAdapter(WeatherCityManager.getInstance().getCityGroupList(), new CityGroupAdapter.CityGroupListener() {
            @Override
            public void onCityClick(String cityName) {
                requestWeatherForecast(cityName);
            }
        });
        cityRecyclerView.setAdapter(cityGroupAdapter);
    }

    /**
     * param0 0 marks success: the city is recorded, result 1 is set for the calling screen, and
     * the activity closes. Otherwise param1 holds the error code for the toast.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (weatherRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                WeatherCityManager.getInstance().setSelectedCity(selectedCity);
                modifyActivity.setResult(1);
                modifyActivity.finish();
            } else {
                showToast(deviceSdkFacade.getErrorMessage(event.param1));
            }
        }
    }
}
