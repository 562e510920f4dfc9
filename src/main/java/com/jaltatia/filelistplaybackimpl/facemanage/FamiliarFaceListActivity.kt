/*
 * Shows a device's followed faces in a five-column grid and routes taps to the detail, add or
 * bulk-remove screens. Each onResume calls viewModel.loadFaceData(). When the face-list status
 * LiveData then reports 2, the adapter is rebuilt from getFollowedList() and the count text is
 * refreshed. Child screens return through onActivityResult, where request codes 1704 and 2008 turn
 * result extras into toasts. The fromNotify flag, read in initData2, decides whether back
 * navigation reports RESULT_OK. onCreate and onDestroy first defer to AppRecoveryUtils.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import app.face.FollowedPersonAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.jaltatia.filelistplaybackimpl.R
import databinding.FaceListBinding
import app.utils.AppRecoveryUtils
import app.download.FaceAlbumViewModel

/**
 * Activity for displaying list of familiar faces
 *
 * Shows the familiar faces in a grid with an add option and
 * navigates to face detail or removal screens
 */
class FamiliarFaceListActivity : FollowedFaceListActivity<FaceAlbumViewModel>() {
    /**
     * A new adapter is created on every setupRecyclerView call; the bind and click lambdas read
     * this field rather than capturing a fixed instance.
     */
    private var faceAdapter: FollowedPersonAdapter? = null
    /**
     * Null when binding is not a FaceListBinding, in which case every view update guarded by ?. is
     * silently skipped.
     */
    private val listBinding
        get() = binding as? FaceListBinding

    private var fromNotify = false

    /**
     * Configure RecyclerView with grid layout and adapter
     */
    private fun setupRecyclerView() {
        // Setup grid layout
        val layoutManager =
            object : GridLayoutManager(this@FamiliarFaceListActivity, 5) {
                // The grid never scrolls by itself; together with nested scrolling being off,
                // scrolling is left to the RecyclerView's container.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        listBinding?.recyclerView?.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            this.layoutManager = layoutManager
        }

        // Setup data adapter
        faceAdapter = FollowedPersonAdapter(
            this@FamiliarFaceListActivity,
            R.layout.item_adapter_face_plus
        ) { holderItem, position ->
            faceAdapter?.let {
                // Binding is delegated to bindItemView with the adapter passed in; nothing is
                // bound while faceAdapter is still null.
                bindItemView(holderItem, position, it)
            }
        }
        // For type 1 the position is used directly as an index into getFollowedList(), so
        // existing-face items must occupy the first positions of the adapter.
        faceAdapter?.setClickListener { position ->
            // 1: existing face, 2: add face, 3: remove faces
            when (faceAdapter?.getItemViewType(position)) {
                1 -> {
                    val bundle = Bundle()
                    // True marks an already saved face; the add branch sends false for the same
                    // key.
                    bundle.putBoolean("setting_face_has_watched", true)
                    // Uses the album type from the launch intent, falling back to mAlbumType when
                    // the extra is absent.
                    bundle.putInt(
                        "extra_face_album_type",
                        intent.getIntExtra(
                            "setting_face_album_type", mAlbumType
                        )
                    )
                    bundle.putParcelable(
                        "setting_current_face",
                        getFollowedList()[position]
                    )
                    FollowedPersonDetailActivity.open(
                        this,
                        viewModel.deviceId,
                        viewModel.channelId,
                        viewModel.getStreamType(),
                        bundle
                    )
                }

                2 -> {
                    // New faces are capped at 20: with 19 saved faces the add screen opens, and
                    // with 20 the limit toast is shown instead.
                    if (getFollowedList().size < 20) {
                        val bundle = Bundle()
                        bundle.putBoolean("setting_face_has_watched", false)
                        // Labels the new face with the next slot number, zero-padded to two
                        // digits, so with 3 saved faces the label gets "04".
                        bundle.putString(
                            "setting_face_info_comment",
                            getString(R.string.setting_face_info_comment, String.format("%02d", getFollowedList().size + 1))
                        )
                        bundle.putInt(
                            "extra_face_album_type",
                            intent.getIntExtra(
                                "setting_face_album_type", mAlbumType
                            )
                        )
                        FollowedPersonDetailActivity.open(
                            this,
                            viewModel.deviceId,
                            viewModel.channelId,
                            viewModel.getStreamType(),
                            bundle
                        )
                    } else {
                        showToast2(getString(R.string.setting_list_max_limit))
                    }
                }

                3 -> {
                    val bundle = Bundle()
                    // The whole followed list is handed over; the remove screen wraps this bundle
                    // and answers with request code 2008.
                    bundle.putParcelableArrayList(
                        "setting_followed_visitor_feature_list",
                        getFollowedList()
                    )
                    FamiliarPersonRemoveFaceActivity.launch(
                        this,
                        viewModel.deviceId,
                        viewModel.channelId,
                        mListType,
                        bundle
                    )
                }
            }
        }

        // The adapter is filled before it is attached below, so the first layout pass already sees
        // the data.
        getFollowedList().let {
            faceAdapter?.updateItems(it)
        }
        listBinding?.recyclerView?.adapter = faceAdapter
    }

    /**
     * Back navigation with proper result code
     */
    override fun onBackPressed() {
        // True only when the activity was started through launchFromFragment.
        if (fromNotify) {
            super.onBackPressed()
        } else {
            // Every other back press reports RESULT_OK with no data to the caller that used
            // request code 2007.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Update count display text
     */
    fun updateCountText(pageSize: Int) {
        listBinding?.countText?.text =
            getString(R.string.setting_followed_face_total_panel, pageSize)
    }

    /**
     * Factory method for creating and launching activity
     *
     * @param activity Parent activity
     * @param devID Cloud device ID
     * @param channelId Channel ID for file list
     * @param listType File list type
     * @param albumType Face album type
     */
    companion object {
        fun launch(
            activity: Activity, devID: String, channelId: Int, listType: Int, albumType: Int
        ) {
            val intent = Intent(activity, FamiliarFaceListActivity::class.java)
            intent.putExtra("extra_cloud_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("setting_face_album_type", albumType)
            // Both launchers use request code 2007; only launchFromFragment sets the flag that
            // changes back-press behaviour.
            activity.startActivityForResult(intent, 2007)
        }
        fun launchFromFragment(
            fragment: Fragment, devID: String, channelId: Int, listType: Int, albumType: Int
        ) {
            val intent = Intent(fragment.activity, FamiliarFaceListActivity::class.java)
            intent.putExtra("extra_cloud_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("setting_face_album_type", albumType)
            // This flag routes back navigation through super.onBackPressed() instead of returning
            // RESULT_OK.
            intent.putExtra("setting_face_from_notify", true)
            fragment.startActivityForResult(intent, 2007)
        }
    }

    /**
     * Create view binding
     */
    override fun createBinding(): ViewBinding {
        return FaceListBinding.inflate(layoutInflater)
    }

    /**
     * Initialize data from intent
     */
    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        // Read after super.initData2, and consulted only in onBackPressed.
        fromNotify = intent.getBooleanExtra("setting_face_from_notify", false)
    }

    /**
     * Initialize views
     */
    override fun initView5(savedInstanceState: Bundle?) {
        listBinding?.apply {
            titleBar.updateLeftImage(
                R.drawable.selector_return,
                this@FamiliarFaceListActivity
            )
                .updateCenterText(getString(R.string.home_fragment_person_home))

            // Update hint for smart lock devices
            if (viewModel.deviceInfo.isSmartLock()) {
                // The hint is changed only for smart-lock devices; other devices keep the layout's
                // default text.
                hintTextView.text = getString(R.string.setting_smart_lock_followed_face_manage_hint)
            }
        }
    }

    /**
     * Observe view model changes
     */
    override fun observeViewModel() {
        // Only status 2 is handled and any other value is ignored; each status 2 rebuilds the
        // adapter and the grid.
        viewModel.getFaceListStatusLive().observe(this) {
            when (it) {
                2 -> {
                    setupRecyclerView()
                    // Both branches yield the list size, so an empty list simply shows a count of
                    // 0.
                    if (getFollowedList().isEmpty()) {
                        updateCountText(0)
                    } else {
                        updateCountText(
                            getFollowedList().size
                        )
                    }
                }
            }
        }
    }

    /**
     * Handle activity results for face operations
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Toasts appear only for RESULT_OK with a non-null data intent; cancelled or empty results
        // are ignored.
        if (resultCode == RESULT_OK && data != null) {
            // For 1704 the follow-status toast wins: the delete toast shows only when the
            // follow-status extra is false or missing.
            if (requestCode == 1704 && data.getBooleanExtra("extra_update_person_follow_status", false)) {
                showToast2(getString(R.string.setting_notification_follow_check_toast))
            } else if ((requestCode == 1704 || requestCode == 2008) &&
                data.getBooleanExtra("setting_delete_success", false)
            ) {
                showToast2(getString(R.string.common_delete_success))
            }
        }
    }

    /**
     * Keeps the result of tryRecoverActivity so that onDestroy can pass it to
     * restoreActivityState.
     */
    private var isRestricted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stop here when AppRecoveryUtils takes over this activity
        isRestricted = AppRecoveryUtils.tryRecoverActivity(this)
        
        if (isRestricted) {
            return
        }
        
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Skip the normal teardown when AppRecoveryUtils handles it
        if (AppRecoveryUtils.restoreActivityState(this, isRestricted)) {
            return
        }
        
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the grid after returning from the detail or remove
        // screens, because the status observer rebuilds the adapter when loading reports 2.
        viewModel.loadFaceData()
    }
}
