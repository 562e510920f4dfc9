/*
 * Shows one followed person or visitor as an editable name plus a grid of feature images, either
 * for a face already being followed or for a new entry being built. Launch extras and the
 * "setting_device_bundle" are read in createViewModel, which picks the view model class by album
 * type and fills the mode flags that every later step branches on. Add, remove, reorder, rename
 * and delete actions either call the view model directly or start other screens; their results
 * come back through onActivityResult under distinct request codes. The view model reports outcomes
 * through LiveData observed in observeViewModel, which refreshes the grid or finishes with a
 * result intent. Camera and gallery access go through a permission flow that resumes the same
 * action once it is granted.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.StoragePaths
import app.download.DownloadBean2
import app.face.FaceListAdapter
import app.face.FollowedPersonDetailViewModel
import app.face.FollowedVisitorViewModel
import app.databinding.FollowedPersonDetailBinding
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.image.PictureUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import java.io.File

class FollowedPersonDetailActivity : BaseVMActivity<FollowedPersonDetailViewModel, FollowedPersonDetailBinding>(),
    SettingItemView.OnItemViewClickListener {
    /**
     * True when the bundle supplies a current face to edit, with a back arrow and a delete action;
     * false when a new entry is composed and saved from the title bar.
     */
    private var faceHasWatched = false
    /**
     * When set, leaving the page always returns a success result (see exitPage), and initial
     * loading refreshes the watched status instead of looking the person up.
     */
    private var fromSingleVisitor = false
    /**
     * Holds the parcel from the bundle at first, then whatever findCurrentFollowedPerson returns
     * after loading or a watch-state change.
     */
    private var currentPerson: FollowedPersonBean? = null
    private var personName: String? = null
    /**
     * Absolute path of the image being processed; openCamera sets it before the camera starts, so
     * the 903 result can clip or delete that file.
     */
    private var currentImagePath: String? = null
    private var adapter: FaceListAdapter? = null

    //界面控件
    private var recyclerView: RecyclerView? = null
    private var deleteTextView: TextView? = null
    private var bottomTextView: TextView? = null
    private var emptyLayout: RelativeLayout? = null
    private var titleBar: TitleBar? = null
    private var nameItemView: SettingItemView? = null

    //界面参数
    private var deleteRequested = false
    /**
     * Any nonzero value selects face-album mode; 0 selects visitor mode and the
     * FollowedVisitorViewModel.
     */
    private var albumType = 1
    private var mDeviceId: String = ""
    private var mChannelId = 0
    private var mListType = 0
    /**
     * Optional feature passed in by the caller; initView5 adds it to the view model once at
     * startup.
     */
    private var newFollowPerson: FollowedPersonBean? = null
    /**
     * Remembered for the 904 clip result: when the clip is cancelled and this is true, the camera
     * opens again.
     */
    private var retakeOnCancel = false
    /**
     * Result of the recovery check in onCreate, passed back to the same helper in onDestroy.
     */
    private var isRedirected = false

    override fun createBinding(): FollowedPersonDetailBinding {
        return FollowedPersonDetailBinding.inflate(layoutInflater)
    }

    /**
     * Reads the launch bundle and sets the mode flags before the view model exists; initData2 and
     * the view setup depend on these fields being filled here first.
     */
    override fun createViewModel(): FollowedPersonDetailViewModel {
        val bundle = intent.getBundleExtra("setting_device_bundle")
        faceHasWatched = bundle?.getBoolean("setting_face_has_watched", false) ?: false
        fromSingleVisitor = bundle?.getBoolean("setting_visitor_from_single", false) ?: false
        // A missing bundle or key leaves the face-album default of 1; an empty bundle returns the
        // Int default of 0, which means visitor mode.
        albumType = bundle?.getInt("extra_face_album_type") ?: 1
        newFollowPerson = bundle?.getParcelable("extra_new_follow_person_info")

        if (faceHasWatched) {
            currentPerson = bundle?.getParcelable("setting_current_face")
            currentPerson?.followedID = currentPerson?.followedID ?: currentPerson?.visitorId
            //如果bean里有id使用id来查详情其余使用visitor查详情(visitorID)
            personName = currentPerson?.name.toString()
        } else {
            personName = bundle?.getString("setting_face_info_comment").toString()
        }

        // The declared return type requires FollowedVisitorViewModel to be a subtype, so the safe
        // casts to it further down succeed only in visitor mode.
        return ViewModelProvider(this).get((if(isFaceAlbum()) FollowedPersonDetailViewModel::class.java else FollowedVisitorViewModel::class.java))
    }

    /**
     * In watched mode the parcelled person is the start face; otherwise a fresh bean holds only
     * the name. Missing device extras fall back to "" and -1.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val initialFace = if (faceHasWatched) currentPerson else personName?.let { FollowedPersonBean(it) }
        viewModel.currentFace = initialFace
        viewModel.featureMode = faceHasWatched
        mDeviceId = intent.getStringExtra("extra_device_id") ?: ""
        mChannelId = intent.getIntExtra("extra_channel_id", -1)
        mListType = intent.getIntExtra("extra_list_type", -1)
        viewModel.setDeviceInfo(mDeviceId, mChannelId, mListType)

        // A single-visitor launch refreshes status through the view model and gets its person
        // later through watchStateLive; other launches look the person up immediately.
        if (faceHasWatched) {
            if (fromSingleVisitor) {
                viewModel.refreshWatchedStatus() //刷新一遍单个
            } else {
                currentPerson = viewModel.findCurrentFollowedPerson()
            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        titleBar = findViewById(R.id.titleBar)
        deleteTextView = findViewById(R.id.tv_delete)
        bottomTextView = findViewById(R.id.tv_bottom)
        emptyLayout = findViewById(R.id.rl_empty_layout)
        nameItemView = findViewById(R.id.divItemCharacteristicsName)
        nameItemView?.setOnItemViewClickListener(this)
        TPViewUtils.setOnClickListenerTo(this, deleteTextView)

        // In face-album mode only the cached image is added; visitor mode also passes the visitor
        // id and the remote path.
        newFollowPerson?.let {
            if (isFaceAlbum()) {
                viewModel.addFeatureImage(it.cachedImagePath) //加一张新的图
            } else {
                (viewModel as? FollowedVisitorViewModel)?.addNewFeature(it.cachedImagePath, it.visitorId, it.path)
            }
        }
        updateViews()
    }

    /**
     * Called at startup and again after feature changes from other screens, so it also rebuilds
     * the grid and its adapter each time.
     */
    private fun updateViews() {
        if (faceHasWatched) {
            titleBar?.updateCenterText(personName)?.let { ctb ->
                ctb.updateLeftImage {
                    exitPage()
                }
            }
            TPViewUtils.setVisibility(View.VISIBLE, deleteTextView)
            if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
                deleteTextView?.text = getString(R.string.common_delete)
            }
        } else {
            // New entries get Cancel and Save in the title bar, with Save disabled; refreshAdapter
            // enables it once at least one feature exists.
            val title = if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
                getString(R.string.filelist_add_followed_visitor)
            } else {
                getString(R.string.face_add_followed_title)
            }
            titleBar?.updateCenterText(title)
                ?.updateLeftImage(0, null)
                ?.updateLeftText(getString(R.string.common_cancel)) { exitPage() }
                ?.updateRightTextWithBg(getString(R.string.common_save), ContextCompat.getColor(this@FollowedPersonDetailActivity, R.color.title_bar_right_bg)) { saveName() }
                ?.setRightTextEnable(false)
            TPViewUtils.setVisibility(View.GONE, deleteTextView)
        }
        nameItemView?.updateRightTv(personName)
        if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
            nameItemView?.updateLeftTopTv(getString(R.string.common_name))
        }
        initRecyclerView()
    }

    /**
     * Builds a five-column grid that never scrolls vertically, then binds each cell by starting or
     * reusing an image download.
     */
    private fun initRecyclerView() {
        val layoutManager = object : GridLayoutManager(this, 5) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView = findViewById(R.id.facelist_rv)
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = layoutManager
        // Per cell, the tag is cleared first because recycled holders would otherwise keep the
        // previous item's request id. A negative reqId is reported as a failed status at once, a
        // cache hit is drawn directly, and otherwise the pending reqId is stored on the view while
        // the callback reports progress with the same id.
        adapter = FaceListAdapter(
            this,
            faceHasWatched,
            R.layout.item_followed_detail,
            binder = { holder, position ->
                // tag key that holds the pending download request id of the item
                holder.itemView.setTag(67108863, null)
                val viewModel = this@FollowedPersonDetailActivity.viewModel
                val isFaceAlbum = this@FollowedPersonDetailActivity.isFaceAlbum()
                val feature = this@FollowedPersonDetailActivity.viewModel.faceFeatureList[position]
                val rsp = viewModel.downloadFace(
                    isFaceAlbum,
                    feature,
                    DownloadCallbackWithID { status, _, _, currentPath, reqId ->
                        adapter?.onFeatureStatus(holder, DownloadBean2(reqId, status, currentPath))
                    }
                )
                if (rsp.reqId < 0) {
                    adapter?.onFeatureStatus(holder, DownloadBean2(-1L, 6, ""))
                } else {
                    if (rsp.isExistInCache) {
                        adapter?.onFeatureImage(holder, rsp.cachePath)
                    } else {
                        holder.itemView.setTag(67108863, rsp.reqId)
                    }
                }
            }, viewType = 10
        )
        // Item type 1 is a feature, type 2 the add cell and type 3 the bulk-remove entry, as
        // handled below; other types are ignored.
        adapter?.setClickListener { position: Int ->
            when (adapter?.getItemViewType(position)) {
                1 -> {
                    // A followed person must keep at least one feature, so with exactly one
                    // feature in watched mode the remove dialog is not shown; new entries can
                    // always remove.
                    if (faceHasWatched && viewModel.faceFeatureList.size > 1
                        || !faceHasWatched
                    ) {
                        showRemoveFeatureDialog(position)
                    }
                }
                2 -> {
                    // The list is capped at 10: with 9 features the add dialog opens, with 10 a
                    // toast is shown instead.
                    if (viewModel.faceFeatureList.size < 10) {
                        showAddFeatureDialog()
                    } else {
                        showToast2(getString(R.string.full_feature_tips))
                    }
                }
                // Opens the bulk-remove screen with the edit flag, the followed id (watched mode
                // only) and the current feature list; its selection comes back as request 2006.
                3 -> {
                    val arg = Bundle().apply {
                        putBoolean("setting_followed_visitor_is_edit", faceHasWatched)
                        putString("setting_followed_visitor_ID", if(faceHasWatched) viewModel.currentFace?.followedID else null)
                        putParcelableArrayList("setting_followed_visitor_feature_list", viewModel.buildFeatureList())
                    }
                    FollowedPersonRemoveFeatureActivity.launch(
                        this, mDeviceId, mChannelId, mListType, albumType, arg
                    )
                }
            }
        }
        recyclerView?.adapter = adapter
        refreshAdapter()
    }

    /**
     * Maps view model status codes to page actions; code 2 of the delete result is received but
     * deliberately does nothing.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.deleteResultLive.observe(this) {
            when (it) {
                1 -> {
                    // After the whole entry was deleted the page closes; after removing a single
                    // feature it stays open, redraws and marks RESULT_OK so the caller can
                    // refresh.
                    if (deleteRequested)
                        finishWithResult(false)
                    else {
                        refreshAdapter()
                        setResult(Activity.RESULT_OK)
                    }
                }
                2 -> {
                }
            }
        }
        viewModel.saveStatusLive.observe(this) {
            when (it) {
                1 -> {
                    finishWithResult(true)
                }
                // Status 2 still counts as saved when the view model reports the cover as ready;
                // otherwise only the loading indicator is hidden and the user stays on the page.
                2 -> {
                    if(viewModel.isCoverReady())
                        finishWithResult(true)
                    else dismissLoading()
                }
            }
        }
        viewModel.orderStateLive.observe(this) {
            if (it == 1) {
                refreshAdapter()
            }
        }
        // A refreshed watched status replaces currentPerson with the view model's copy before the
        // grid is redrawn.
        viewModel.watchStateLive.observe(this) {
            if(it == 1) {
                currentPerson = viewModel.findCurrentFollowedPerson()
                refreshAdapter()
            }
        }
    }

    /**
     * Pushes the view model's list to the adapter; for new entries this also keeps Save enabled
     * only while the list has at least one feature.
     */
    private fun refreshAdapter() {
        adapter?.updateItems(viewModel.faceFeatureList)
        val featureSize = viewModel.faceFeatureList.size
        if (!faceHasWatched)
            titleBar?.setRightTextEnable(featureSize > 0)
    }

    private fun isFaceAlbum() = albumType != 0

    /**
     * Request codes: 101 rename, 902 gallery pick, 903 camera, 904 image clip, 2006 bulk removal,
     * 2003 add-source choice or history selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                // Only a result code of 1 with data counts, and an empty name is ignored. For a
                // smart lock that is not yet watched, the title stays as it was.
                if (resultCode == 1 && data != null) {
                    data.getStringExtra("setting_face_info_comment")
                        ?.let { name ->
                            if (name.isNotEmpty()) {
                                personName = name
                                nameItemView?.updateRightTv(name)
                                if (faceHasWatched || !viewModel.deviceInfoProvider.isSmartLock()) {
                                    titleBar?.updateCenterText(name)
                                }
                                if (faceHasWatched) {
                                    setResult(Activity.RESULT_OK)
                                }
                            }
                        }
                }
            }
            // A gallery pick is turned into a file path and sent to clipping with no retake, so
            // cancelling the clip just returns here.
            902 -> {
                if (resultCode == RESULT_OK && data != null) {
                    currentImagePath = PictureUtils.getRealPathFromUri(
                        BaseApplication.getInstance(),
                        data.data
                    )
                    currentImagePath?.let { path ->
                        startImageClip(Uri.fromFile(File(path)), false)
                    }
                }
            }
            // A finished capture is clipped with retake enabled; a cancelled capture deletes the
            // file openCamera had reserved.
            903 -> {
                if (resultCode == RESULT_OK) {
                    currentImagePath?.let { path ->
                        startImageClip(Uri.fromFile(File(path)), true)
                    }
                } else {
                    currentImagePath?.let { path ->
                        TPFileUtils.deleteFile(File(path))
                    }
                }
            }
            // In watched mode the clipped image is already stored by the view model, so only
            // status and views are refreshed; a new entry adds the cached clip path locally, using
            // "" when the extra is missing.
            904 -> {
                if (resultCode == RESULT_OK && data != null) {
                    if(faceHasWatched) {
                        viewModel.refreshWatchedStatus()
                        updateViews()
                    } else {
                        val path = data.getStringExtra("image_clip_cached_path") ?: ""
                        viewModel.addFeatureImage(path)
                        refreshAdapter()
                    }
                } else if (retakeOnCancel) {
                    openCamera()
                }
            }
            2006 -> {
                if(resultCode == RESULT_OK && data != null) {
                    val arr = data.getIntegerArrayListExtra("setting_removed_feature_list") ?: ArrayList()
                    viewModel.removeFeatures(arr)
                }
            }
            // Type 0 starts the camera flow, 1 the gallery flow, and 2 means features were chosen
            // from history.
            2003 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val type = data.getIntExtra("extra_feature_resource_type", -1)
                    if (type == 0) {
                        checkCameraPermission()
                    } else if (type == 1) {
                        pickFromGallery()
                    } else if (type == 2) {
                        if (faceHasWatched) {
                            viewModel.refreshWatchedStatus()
                            updateViews()
                            setResult(Activity.RESULT_OK)
                        }
                        else {
                            // For visitors, entry i of paths, ids and urls together describe one
                            // feature, so the loop reads the three lists in step, driven by the id
                            // count.
                            val paths = data.getStringArrayListExtra("extra_feature_path_list") ?: ArrayList()
                            if (isFaceAlbum()) {
                                for (path in paths) {
                                    viewModel.addFeatureImage(path)
                                }
                            } else {
                                val ids: ArrayList<String> = data.getStringArrayListExtra("extra_visitore_id_list") ?: ArrayList()
                                val urls: ArrayList<String> = data.getStringArrayListExtra("extra_visitor_url_list") ?: ArrayList()
                                for (index in 0 until ids.size) {
                                    (viewModel as? FollowedVisitorViewModel)?.addNewFeature(
                                        paths[index],
                                        ids[index],
                                        urls[index]
                                    )
                                }
                            }
                            refreshAdapter()
                        }
                    }
                }
            }
        }
    }

    /**
     * Bottom sheet for one feature: set it as cover or remove it after a confirmation. Watched
     * mode routes both actions through the watched variants of the view model calls.
     */
    private fun showRemoveFeatureDialog(index: Int) {
        CustomLayoutDialog.init().apply {
            setLayoutId(R.layout.dialog_setting_followed_person)
            setConvertViewHolder { holder, _ ->
                if (index == 0) holder.setVisibility(View.GONE, R.id.tv_setup_followed_person_set_as_cover)
                holder.setOnClickListener(R.id.tv_setup_followed_person_set_as_cover) {
                    if (!faceHasWatched) viewModel.setCoverFeature(index)
                    else viewModel.setWatchedCoverFeature(index)
                    dismiss()
                }
                holder.setOnClickListener(R.id.tv_setup_followed_person_remove) {
                    dismiss()
                    // The confirmation is built only when personName is non-null; otherwise
                    // tapping remove just closes the sheet.
                    personName?.let { name ->
                        TipsDialog.newInstance(getString(R.string.followed_person_remove_dialog_title, name), "", false, false)
                            .addButton(1, getString(R.string.common_cancel))
                            .addButton(2, getString(R.string.common_remove), R.color.dialog_button_warning)
                            .setOnClickListener { which, tipsDialog ->
                                tipsDialog.dismiss()
                                if (which == 2) {
                                    if (!faceHasWatched)
                                        viewModel.removeFeature(index)
                                    else viewModel.checkWatchedFace(index)
                                }
                            }
                            .show(supportFragmentManager, className)
                    }
                }
            }
            setShowBottom(true)
            setDimAmount(0.3f)
        }.run { show(supportFragmentManager) }
    }

    /**
     * Required by the listener interface; the name row has no switch to handle.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView?) {
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
        when (itemView.id) {
            R.id.divItemCharacteristicsName -> editName()
        }
    }

    /**
     * Opens the shared setting editor for the name with edit type 5 for face albums and 6 for
     * visitors; the new name returns as request 101.
     */
    private fun editName() {
        val bundle = Bundle()
        bundle.putInt("setting_face_album_type", albumType)
        bundle.putInt(
            "setting_edit_type",
            if (isFaceAlbum()) 5
            else 6
        )
        // In watched mode the view model's face object itself gets the current name before being
        // parcelled, so the edit is already visible in the view model.
        val arg = if(faceHasWatched) {
            viewModel.currentFace?.apply { name = personName }
        } else FollowedPersonBean(personName)
        bundle.putParcelable("extra_face_album_face_info", arg)
        viewModel.deviceSettingService.startDeviceSettingModifyForResult(
            this, viewModel.deviceInfoProvider.getDeviceId(), mListType, 101, mChannelId, bundle, false
        )
    }

    /**
     * Offers three add sources: history selection, camera, or the system gallery.
     */
    private fun showAddFeatureDialog() {
        CustomLayoutDialog.init().apply {
            setLayoutId(R.layout.dialog_add_feature)
            setConvertViewHolder { holder, _ ->
                var selectImageStr = if (viewModel.deviceInfoProvider.isSmartLock()) {
                    getString(R.string.add_feature_from_unlock_history)
                } else {
                    getString(R.string.add_feature_from_capture_history)
                }
                holder.setText(R.id.tv_add_feature_tip, selectImageStr)

                holder.setOnClickListener(R.id.btn_add_feature_from_album) {
                    // The id passed to the history screen is "-1" for new entries and for a null
                    // followed id; a face-album id is stringified, so a null face becomes "null".
                    val cached =
                        if (faceHasWatched) {
                            if (isFaceAlbum()) viewModel.currentFace?.id.toString() else {
                                viewModel.currentFace?.followedID
                            }
                        } else "-1"

                    FeatureListAddFromHistoryActivity.launch(
                        this@FollowedPersonDetailActivity,
                        viewModel.deviceId,
                        mChannelId,
                        mListType,
                        albumType,
                        cached ?: "-1",
                        viewModel.buildFeatureList().size,
                        viewModel.devSubType,
                        getFeaturePaths()
                    )
                    dismiss()
                }
                holder.setOnClickListener(R.id.btn_add_feature_from_camera) {
                    dismiss()
                    checkCameraPermission()
                }
                holder.setOnClickListener(R.id.btn_add_feature_from_mediastore) {
                    dismiss()
                    pickFromGallery()
                }
            }
            setShowBottom(true)
            setDimAmount(0.3f)
        }.run { show(supportFragmentManager) }
    }

    /**
     * Only new entries send paths. Query text from "?Expires" onward is stripped and empty paths
     * are skipped, so "x/a.jpg?Expires=9" is sent as "x/a.jpg". Watched mode returns null.
     */
    private fun getFeaturePaths(): ArrayList<String>? {
        if (!faceHasWatched) {
            ArrayList<String>().apply {
                for (feature in viewModel.buildFeatureList()) {
                    if (feature.path.isNullOrEmpty()) {
                        continue
                    }
                    add(feature.path.split("?Expires")[0])
                }
            }.apply { return ArrayList(this) }
        }
        return null
    }

    /**
     * With the permission held, the camera opens; if the tip for this key was already
     * acknowledged, the system request follows directly; otherwise an explanation dialog comes
     * first, which leads to onPermissionRequest.
     */
    private fun checkCameraPermission() {
        if (hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera()
        } else if (getPermissionRequested(
                this,
                "permission_tips_known_camera"
            )
        ) {
            requestPermission(this, this, Manifest.permission.CAMERA)
        } else {
            showDeviceDialog(
                getString(R.string.sdcard_permission_tips_camera),
                Manifest.permission.CAMERA
            )
        }
    }

    private fun pickFromGallery() {
        if (hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // The intent is first built for ACTION_PICK with image type, and its action is then
            // switched to ACTION_GET_CONTENT while data and type stay; the result returns as 902.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            intent.action = Intent.ACTION_GET_CONTENT
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivityForResult(intent, 902)
        } else if (getPermissionRequested(
                this,
                "permission_tips_known_external_storage"
            )
        ) {
            requestPermission(
                this,
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            showDeviceDialog(
                getString(R.string.sdcard_permission_external_storage_title),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Reserves a timestamped JPEG path under the app image folder and hands the camera a
     * FileProvider URI for it. If the folder cannot be created, nothing is launched and the method
     * returns silently.
     */
    private fun openCamera() {
        val folderStr =
            StoragePaths.APP_ROOT + File.separator + "image"
        currentImagePath = folderStr + File.separator + System.currentTimeMillis() + ".jpg"
        val file = File(folderStr)
        var out: File? = null
        if (currentImagePath != null) {
            out = File(currentImagePath!!)
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return
            }
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var uri: Uri? = null
        if (out != null) {
            // The authority is the package name plus ".fileprovider", which has to match the
            // provider declared for this app.
            uri = FileProvider.getUriForFile(
                this, packageName + ".fileprovider", out
            )
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            this.startActivityForResult(intent, 903)
        }
    }

    /**
     * Stores the retake flag for the 904 result, then launches clipping with the person id. Here a
     * null followed id becomes the text "null" rather than "-1".
     */
    private fun startImageClip(uri: Uri, retakeOnCancel: Boolean) {
        this.retakeOnCancel = retakeOnCancel
        val cached =
            if (faceHasWatched) {
                if (isFaceAlbum()) viewModel.currentFace?.id.toString()
                else viewModel.currentFace?.followedID.toString()
            } else "-1"
        ImageClipActivity.launchForFollowedPerson(
            this, uri, mDeviceId, mChannelId, mListType, albumType, cached, viewModel.devSubType,
            4, 904,
        )
    }

    /**
     * A success result carries the name, the first feature's path as cover when any exist, and the
     * followed id; a failure result instead flags a completed deletion.
     */
    private fun finishWithResult(isSuccess: Boolean) {
        val intent = Intent()
        intent.putExtra("extra_update_person_follow_status", isSuccess)
        if(isSuccess) {
            intent.putExtra("extra_update_person_follow_name", personName)
            if (viewModel.faceFeatureList.isNotEmpty()) {
                intent.putExtra("extra_update_person_follow_cover", viewModel.faceFeatureList[0].path)
            }
            intent.putExtra("extra_update_person_follow_id", viewModel.currentFace?.followedID)
        } else {
            intent.putExtra("setting_delete_success", true)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        exitPage()
    }

    /**
     * A single-visitor launch always returns a success result so the caller updates; any other
     * launch closes with no result set here.
     */
    private fun exitPage() {
        if (fromSingleVisitor)
            finishWithResult(true)
        else finish()
    }

    /**
     * Face albums upload the new cover; visitors upload pending images and then submit. Either
     * path ends in saveStatusLive.
     */
    private fun loadFeatures() {
        if (isFaceAlbum()) {
            viewModel.uploadNewFollowFeatureCover()
        } else {
            (viewModel as? FollowedVisitorViewModel)?.uploadPendingImagesThenSubmit()
        }
    }

    /**
     * Shows loading, then replaces currentFace with a fresh bean holding only the current name
     * before uploading, so the saved entry uses the edited name.
     */
    private fun saveName() {
        showLoading("")
        viewModel.currentFace = personName?.let { FollowedPersonBean(it) }
        loadFeatures()
    }

    /**
     * Only the delete text is handled: a confirm dialog whose wording depends on visitor-follow
     * support, and on confirm the deletion flag is set before cancelFollow, so the delete result
     * closes the page.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when(v.id) {
            R.id.tv_delete -> {
                personName?.let {
                    val title = if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
                        getString(R.string.battery_followed_visitor_page_cancel_follow_hint, it)
                    } else {
                        getString(R.string.face_capture_followed_page_cancel_follow_hint, it)
                    }

                    val cancelText = if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
                        getString(R.string.common_cancel)
                    } else {
                        getString(R.string.face_capture_remain_follow)
                    }
                    val confirmText = if (viewModel.deviceInfoProvider.isSupportPeopleVisitFollow()) {
                        getString(R.string.common_delete)
                    } else {
                        getString(R.string.remove_face_from_followed)
                    }

                    TipsDialog.newInstance(title, "", false, false)
                        .addButton(1, cancelText)
                        .addButton(2, confirmText, R.color.dialog_button_warning)
                        .setOnClickListener { which, tipsDialog ->
                            tipsDialog.dismiss()
                            if (which == 2) {
                                deleteRequested = true
                                viewModel.cancelFollow()
                            }
                        }
                        .show(supportFragmentManager, className)
                }
            }
        }
    }

    /**
     * Called after the explanation dialog; the key passed with the request matches the one
     * checkCameraPermission and pickFromGallery check.
     */
    override fun onPermissionRequest(permission: String) {
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            requestPermissions("permission_tips_known_camera", Manifest.permission.CAMERA)
        } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            requestPermissions(
                "permission_tips_known_external_storage",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }


    /**
     * A hint dialog appears only if a denied permission is still missing; camera is checked before
     * storage.
     */
    override fun onPermissionDenied(permissions: List<String>, hasRequest: Boolean) {
        if (permissions.contains(Manifest.permission.CAMERA)
            && !hasPermissions(this, Manifest.permission.CAMERA)
        ) {
            showPermissionDialog(getString(R.string.androidpermission_hint_camere))
        } else if ((permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
            && !hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            showPermissionDialog(getString(R.string.androidpermission_hint_external_storage))
        }
    }


    /**
     * Resumes the action that asked for the permission. Storage resumes the gallery only when both
     * storage permissions were granted together.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        if (permissions.contains(Manifest.permission.CAMERA)
            && hasPermissions(this, Manifest.permission.CAMERA)
        ) {
            openCamera()
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
            && hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            pickFromGallery()
        }
    }

    /**
     * When the recovery helper redirects, onCreate returns before super.onCreate, so none of the
     * base activity's creation runs for this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The redirect flag from onCreate decides whether the helper handles destruction and the base
     * onDestroy is skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    companion object {
        private val TAG = FollowedPersonDetailActivity::class.java.simpleName

        @JvmStatic
        fun open(activity: Activity, deviceID: String, channelId: Int, listType: Int, bundle: Bundle?) {
            val intent = Intent(activity, FollowedPersonDetailActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                putExtra("setting_device_bundle", bundle)
            }
            activity.startActivityForResult(intent, 1704)
        }
    }
}
