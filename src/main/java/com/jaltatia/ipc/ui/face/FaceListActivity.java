/*
 * Shows one device's face records in three five-column grids. The first grid holds the followed
 * persons (the list fetched with the flag true). The second holds the first ten entries of the
 * list fetched with false, and the third holds the rest of that list, cut to twenty until load
 * more is tapped. Lists are read synchronously from the app context in initData and again when the
 * refresh request completes. The one event handler tells the refresh reply (matched by requestId)
 * apart from photo download replies, which it routes to grid items by the request id kept in each
 * item view's tag. Tapping a face opens the settings editor, and returning from it triggers a new
 * refresh.
 */
package com.jaltatia.ipc.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.preview.FaceAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaceListActivity extends BaseActivity {
    // View tag key under which each item view keeps its pending photo download request id
    public static final int TAG_REQUEST_ID_KEY = 0x3FFFFFF;
    public static final int MAX_HINT_ROWS = 0x4;
    private static final int FIRST_PAGE_SIZE = 0xA;
    private static final int THUMBNAIL_COLUMNS = 0x5;
    private static final int GRID_SPAN_COUNT = 0x5;

    private final String className;
    private long deviceId;
    private int listType;
    /**
     * Id returned by devReqGetAllFaceList; the event handler compares event.id with it to
     * recognise the refresh reply, and treats every other event id as a photo download reply.
     */
    private int requestId;
    /**
     * When false and history holds more than 20 faces, getHistoryPage returns only the first 20;
     * it is set true by the load more click, or whenever history has 20 or fewer entries.
     */
    private boolean allHistoryLoaded;
    private TitleBar titleBar;
    private RecyclerView followedPersonList;
    private RecyclerView.g listDecoration;
    private RecyclerView newFaceList;
    private RecyclerView historyFaceList;
    private FaceAlbumAdapter followedAdapter;
    private FaceAlbumAdapter newFaceAdapter;
    private FaceAlbumAdapter historyAdapter;
    private TextView loadMoreButton;
    private List<FollowedPersonBean> followedPersons;
    /**
     * newFaces and historyFaces are subList views of the one list returned by devGetFaceList, so
     * loadFaceLists replaces them rather than editing them.
     */
    private List<FollowedPersonBean> newFaces;
    private List<FollowedPersonBean> historyFaces;
    private IPCAppEvent.AppEventHandler appEventHandler;

    public FaceListActivity() {
        super();
        className = this.getClass().getSimpleName();
        followedPersons = new ArrayList();
        newFaces = new ArrayList();
        historyFaces = new ArrayList();
        appEventHandler = new IPCAppEvent.AppEventHandler() {

            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                int listVisibility = 8;
                if(FaceListActivity.this.requestId == event.id) {
                    FaceListActivity.this.dismissLoading();
                    // The code treats param0 of 0 as success; on failure param1 is handed to
                    // getErrorMessage for the toast.
                    if(event.param0 == 0) {
                        FaceListActivity.this.loadFaceLists();
                        FaceListActivity.this.followedAdapter.setData(FaceListActivity.this.followedPersons);
                        FaceListActivity.this.newFaceAdapter.setData(FaceListActivity.this.newFaces);
                        // Example: 25 history faces gives false here, so getHistoryPage returns 20
                        // items and the load more button is made visible (0) rather than gone (8).
                        FaceListActivity.this.allHistoryLoaded = FaceListActivity.this.historyFaces.size() <= 20;
                        FaceListActivity.this.historyAdapter.setData(FaceListActivity.this.getHistoryPage());
                        ViewUtils.setVisibility(FaceListActivity.this.allHistoryLoaded ? 8 : 0, new View[]{FaceListActivity.this.loadMoreButton});
                    }
                    else {
                        FaceListActivity.this.showToast(FaceListActivity.this.appContext.getErrorMessage(event.param1));
                    }

                    // These visibility updates run after both success and failure, so they reflect
                    // whatever the lists hold at this point.
                    View[] hintViews = new View[1];
                    hintViews[0] = FaceListActivity.this.findViewById(R.id.followed_person_list_empty_hint_tv);
                    int hintVisibility = FaceListActivity.this.followedPersons.isEmpty() ? 0 : 8;
                    ViewUtils.setVisibility(hintVisibility, hintViews);
                    View[] listViews = new View[1];
                    listViews[0] = FaceListActivity.this.followedPersonList;
                    if(!FaceListActivity.this.followedPersons.isEmpty()) {
                        listVisibility = 0;
                    }

                    ViewUtils.setVisibility(listVisibility, listViews);
                    ViewUtils.setVisibility(FaceListActivity.this.newFaces.isEmpty() ? 8 : 0, new View[]{FaceListActivity.this.newFaceList, FaceListActivity.this.findViewById(R.id.face_list_new_face_title)});
                    ViewUtils.setVisibility(FaceListActivity.this.historyFaces.isEmpty() ? 8 : 0, new View[]{FaceListActivity.this.historyFaceList, FaceListActivity.this.findViewById(R.id.face_list_history_face_title)});
                }
                else {
                    // The event does not say which grid asked for the photo, so each non-empty
                    // grid is scanned for an item tagged with event.id.
                    if((FaceListActivity.this.followedPersons != null) && !FaceListActivity.this.followedPersons.isEmpty()) {
                        FaceListActivity.this.updateFaceImages(FaceListActivity.this.followedPersonList, FaceListActivity.this.followedAdapter, event);
                    }

                    if((FaceListActivity.this.newFaces != null) && !FaceListActivity.this.newFaces.isEmpty()) {
                        FaceListActivity.this.updateFaceImages(FaceListActivity.this.newFaceList, FaceListActivity.this.newFaceAdapter, event);
                    }

                    if((FaceListActivity.this.historyFaces != null) && !FaceListActivity.this.historyFaces.isEmpty()) {
                        FaceListActivity.this.updateFaceImages(FaceListActivity.this.historyFaceList, FaceListActivity.this.historyAdapter, event);
                    }
                }
            }
        };
    }

    /**
     * Both extras are read back in initData, with -1 as the default when one is missing.
     */
    public static void start(Activity context, long deviceID, int listType) {
        Intent intent = new Intent(context, FaceListActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1C is the request code openFaceSetting passes to the settings editor, so any return
        // from it, whatever the result code, refreshes the face lists.
        if(requestCode == 0x1C) {
            this.requestFaceList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_face_list);
        this.initData();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; without it the handler would keep receiving
        // events after the activity is gone.
        this.appContext.unregisterEventListener(this.appEventHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.history_list_load_more_btn: {
                // The flag is set before getHistoryPage so that it returns the whole history list;
                // the button stays hidden until a refresh finds more than 20 history faces again.
                this.allHistoryLoaded = true;
                View[] views = new View[1];
                views[0] = this.loadMoreButton;
                ViewUtils.setVisibility(8, views);
                this.historyAdapter.setData(this.getHistoryPage());
                break;
            }
        }
    }

    private void initData() {
        this.appContext.registerEventListener(this.appEventHandler);
        this.deviceId = this.getIntent().getLongExtra("extra_device_id", -1);
        this.listType = this.getIntent().getIntExtra("extra_list_type", -1);
        // Lists must be filled before initViews, which reads their sizes for visibility and hands
        // them to the adapters.
        this.loadFaceLists();
        this.allHistoryLoaded = this.historyFaces.size() <= 20;
    }

    private void loadFaceLists() {
        // Example: 14 faces in the second list gives newFaces entries 0 to 9 and historyFaces 10
        // to 13; 6 faces gives all 6 as newFaces and an empty history; exactly 10 gives 10 new
        // faces and an empty history.
        this.followedPersons = this.appContext.devGetFaceList(this.deviceId, this.listType, true);
        List faceList = this.appContext.devGetFaceList(this.deviceId, this.listType, false);
        if(faceList.size() >= 10) {
            this.newFaces = faceList.subList(0, 10);
            this.historyFaces = faceList.subList(10, faceList.size());
        }
        else {
            this.newFaces = faceList.subList(0, faceList.size());
            this.historyFaces = new ArrayList();
        }
    }

    /**
     * Copies the first 20 history faces into a new list only while history is not fully shown;
     * otherwise it returns historyFaces itself. Example: 25 faces returns 20 before load more and
     * 25 after.
     */
    private List getHistoryPage() {
        List result;
        if(!this.allHistoryLoaded && (this.historyFaces.size() > 20)) {
            List page = new ArrayList();
            int i;
            for(i = 0; i < 20; ++i) {
                page.add(this.historyFaces.get(i));
            }

            result = page;
        }
        else {
            result = this.historyFaces;
        }

        return result;
    }

    private void initViews() {
        this.titleBar = (TitleBar) this.findViewById(R.id.face_list_title);
        this.titleBar.setCenterText(this.getString(R.string.face));
        this.titleBar.findViewById(R.id.title_bar_left_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceListActivity.this.finish();
            }
        });
        this.followedPersonList = (RecyclerView) this.findViewById(R.id.face_list_followed_person_list);
        this.followedPersonList.setHasFixedSize(true);
        this.followedPersonList.setNestedScrollingEnabled(false);
        // Every grid uses five columns, and nested scrolling is disabled on each list.
        this.followedPersonList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean h() {
                return false;
            }
        });
        this.newFaceList = (RecyclerView) this.findViewById(R.id.face_list_new_face_list);
        this.newFaceList.setHasFixedSize(true);
        this.newFaceList.setNestedScrollingEnabled(false);
        this.newFaceList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean h() {
                return false;
            }
        });
        this.historyFaceList = (RecyclerView) this.findViewById(R.id.face_list_face_history_list);
        this.followedPersonList.setHasFixedSize(true);
        this.historyFaceList.setNestedScrollingEnabled(false);
        this.historyFaceList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean h() {
                return false;
            }
        });
        // The empty hint is shown only when there are no followed persons; each grid and its title
        // are set to gone (8) when its list is empty and to visible (0) otherwise.
        View[] hintViews = new View[1];
        hintViews[0] = this.findViewById(R.id.followed_person_list_empty_hint_tv);
        int hintVisibility = this.followedPersons.isEmpty() ? 0 : 8;
        ViewUtils.setVisibility(hintVisibility, hintViews);
        View[] followedViews = new View[1];
        followedViews[0] = this.followedPersonList;
        int followedVisibility = this.followedPersons.isEmpty() ? 8 : 0;
        ViewUtils.setVisibility(followedVisibility, followedViews);
        View[] newFaceViews = new View[2];
        newFaceViews[0] = this.newFaceList;
        newFaceViews[1] = this.findViewById(R.id.face_list_new_face_title);
        int newFaceVisibility = this.newFaces.isEmpty() ? 8 : 0;
        ViewUtils.setVisibility(newFaceVisibility, newFaceViews);
        View[] historyViews = new View[2];
        historyViews[0] = this.historyFaceList;
        historyViews[1] = this.findViewById(R.id.face_list_history_face_title);
        int historyVisibility = this.historyFaces.isEmpty() ? 8 : 0;
        ViewUtils.setVisibility(historyVisibility, historyViews);
        // Each adapter's binder and click listener read from the field list for that grid at call
        // time, so they follow the lists replaced by loadFaceLists after a refresh.
        this.followedAdapter = new FaceAlbumAdapter(this, R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.FaceItemBinder() {
            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                if((FaceListActivity.this.followedPersons != null) && !FaceListActivity.this.followedPersons.isEmpty()) {
                    FaceListActivity.this.requestFacePhoto(holder, position, FaceListActivity.this.followedPersons);
                }
            }
        });
        this.followedAdapter.setOnItemClickListener(new FaceAlbumAdapter.FaceItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                FaceListActivity.this.openFaceSetting(FaceListActivity.this.followedPersons, itemPosition);
            }
        });
        this.followedAdapter.setGridSpec(5, 0);
        this.followedPersonList.setAdapter(this.followedAdapter);
        this.followedAdapter.setData(this.followedPersons);
        this.newFaceAdapter = new FaceAlbumAdapter(this, R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.FaceItemBinder() {
            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                if((FaceListActivity.this.newFaces != null) && !FaceListActivity.this.newFaces.isEmpty()) {
                    FaceListActivity.this.requestFacePhoto(holder, position, FaceListActivity.this.newFaces);
                }
            }
        });
        this.newFaceAdapter.setOnItemClickListener(new FaceAlbumAdapter.FaceItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                FaceListActivity.this.openFaceSetting(FaceListActivity.this.newFaces, itemPosition);
            }
        });
        this.newFaceAdapter.setGridSpec(5, 0);
        this.newFaceList.setAdapter(this.newFaceAdapter);
        this.newFaceAdapter.setData(this.newFaces);
        this.historyAdapter = new FaceAlbumAdapter(this, R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.FaceItemBinder() {
            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                // The history adapter is given only a page, but positions still index historyFaces
                // correctly because the page is always a prefix of that list.
                if((FaceListActivity.this.historyFaces != null) && !FaceListActivity.this.historyFaces.isEmpty()) {
                    FaceListActivity.this.requestFacePhoto(holder, position, FaceListActivity.this.historyFaces);
                }
            }
        });
        this.historyAdapter.setOnItemClickListener(new FaceAlbumAdapter.FaceItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                FaceListActivity.this.openFaceSetting(FaceListActivity.this.historyFaces, itemPosition);
            }
        });
        this.historyAdapter.setGridSpec(5, 0);
        this.historyFaceList.setAdapter(this.historyAdapter);
        this.historyAdapter.setData(this.getHistoryPage());
        this.loadMoreButton = (TextView) this.findViewById(R.id.history_list_load_more_btn);
        ViewUtils.setOnClickListener(this, new View[]{this.loadMoreButton});
        View[] loadMoreViews = new View[1];
        loadMoreViews[0] = this.loadMoreButton;
        // Shown only when history exceeds 20 faces, matching the allHistoryLoaded value set in
        // initData.
        int loadMoreVisibility = this.historyFaces.size() > 20 ? 0 : 8;
        ViewUtils.setVisibility(loadMoreVisibility, loadMoreViews);
    }

    /**
     * Passes the chosen face's id, follow status, name, image path and cached path to the editor,
     * along with the device's channel id; request code 0x1C brings the result back to
     * onActivityResult.
     */
    private void openFaceSetting(List dataList, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_face_info_id", ((FollowedPersonBean)dataList.get(position)).getID());
        bundle.putBoolean("setting_face_info_follow_status", ((FollowedPersonBean)dataList.get(position)).isFollow());
        bundle.putString("setting_face_info_comment", ((FollowedPersonBean)dataList.get(position)).getName());
        bundle.putString("setting_face_info_image_path", ((FollowedPersonBean)dataList.get(position)).getPath());
        bundle.putString("setting_face_info_cached_path", ((FollowedPersonBean)dataList.get(position)).getCachedImagePath());
        DeviceSettingModifyActivity.startModifyActivity(this, this.deviceId, this.listType, 0x1C, this.appContext.devGetDeviceBeanById(this.deviceId, this.listType).getChannelID(), bundle);
    }

    private void requestFacePhoto(RecyclerView.ViewHolder holder, int position, List dataList) {
        // The tag key is the same value as TAG_REQUEST_ID_KEY. Clearing it first drops the id of
        // whatever item a recycled view showed before, then the new download id is stored so
        // updateFaceImages can match the reply.
        holder.itemView.setTag(0x3FFFFFF, null);
        int photoRequestId = this.appContext.downloaderReqFacePhoto(this.deviceId, this.appContext.devGetDeviceBeanById(this.deviceId, this.listType).getChannelID(), ((FollowedPersonBean)dataList.get(position)).getPath(), this.listType);
        holder.itemView.setTag(0x3FFFFFF, Integer.valueOf(photoRequestId));
    }

    /**
     * Walks the attached child views from index 0 up to lastIndex, which is taken from the grid's
     * layout manager. Views without a tag count as request id 0.
     */
    private void updateFaceImages(RecyclerView list, BaseRecyclerAdapter adapter, IPCAppEvent.AppEvent event) {
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        int lastIndex = ((GridLayoutManager)layoutManager).u() - ((GridLayoutManager)layoutManager).s();
        int index = 0;
        while(index <= lastIndex) {
            RecyclerViewHolder holder = (RecyclerViewHolder)list.b(list.getChildAt(index));
            int holderRequestId = holder.itemView.getTag(0x3FFFFFF) != null ? ((Integer)holder.itemView.getTag(0x3FFFFFF)).intValue() : 0;
            // Only a matching item with event param0 equal to 5 is updated; the buffer is decoded
            // with the platform default charset and handed to setFaceImage.
            if(event.id == holderRequestId) {
                switch(event.param0) {
                    case 5: {
                        byte[] buffer = event.buffer;
                        ((FaceAlbumAdapter)adapter).setFaceImage(holder, new String(buffer));
                        break;
                    }
                }
            }

            ++index;
        }
    }

    private void requestFaceList() {
        // A positive id means the request was sent and the reply will arrive through
        // appEventHandler; otherwise the returned value itself is passed to getErrorMessage.
        this.requestId = this.appContext.devReqGetAllFaceList(this.deviceId, this.listType);
        if(this.requestId > 0) {
            this.showLoading("");
        }
        else {
            this.showToast(this.appContext.getErrorMessage(this.requestId));
        }
    }
}
