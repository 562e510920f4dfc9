/*
 * Shows a bottom sheet of share targets, plus a copy view that is shown or hidden by the
 * constructor flag. A click is tracked and closes the sheet. The item that matches showType is
 * then passed, together with the chosen SharePlatform, to FavoriteShareManager.shareCallback. INFO
 * and VIDEO shares also send a "FORWARD" request through commentRepo.reqThumbUp. Call setItems
 * before the sheet is clicked, otherwise the callbacks receive null items.
 */
package app.dialog

import android.content.Context
import android.view.View
import app.dialog2.BaseBottomSheetDialog
import app.favorite.FavoriteShareManager
import app.track.TrackProxy
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.SharePlatform
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.util.TPViewUtils
import databinding.ShareDialogBinding
import discover.ForwardSource
import discover.repo.DiscoverRepos

class ShareDialog(context: Context,
                  visible: Boolean,
                  private var showType: ShowType
) : BaseBottomSheetDialog<ShareDialogBinding>(context), View.OnClickListener {

    override val binding = ShareDialogBinding.inflate(layoutInflater)
    private var informationItem: InformationItem? = null
    private var product: Product? = null
    private var videoItem: VideoListItem? = null

    init {
        setupView(visible)
    }

    private fun setupView(visible: Boolean) {
        setContentView(binding.root)
        binding.copyView.visibility = if (visible) View.VISIBLE else View.GONE
        TPViewUtils.setOnClickListenerTo(this, binding.wechatBtn, binding.wechatCircleBtn, binding.qqBtn, binding.sinaBtn,binding.copyLinkBtn)
    }

    /**
     * All three fields are replaced on each call, and omitted arguments default to null, so they
     * clear earlier values. Returning this allows chaining after the constructor.
     */
    fun setItems(informationItem: InformationItem? = null, product: Product? = null, videoItem: VideoListItem? = null): ShareDialog {
        this.informationItem = informationItem
        this.product = product
        this.videoItem = videoItem
        return this
    }

    enum class ShowType {
        INFO, PRODUCT, VIDEO
    }

    /**
     * 分享
     */
    private fun share(type: SharePlatform){
        dismiss()
        // Only the item matching showType is used. For example, a PRODUCT sheet whose caller set
        // only informationItem passes a null product.
        when(showType){
            ShowType.INFO -> {
                FavoriteShareManager.shareCallback?.onInformationShared(informationItem,type)
                // If the item is null, the id falls back to 0, so the request is still sent, with
                // id 0.
                DiscoverRepos.commentRepo.reqThumbUp(ForwardSource.DEFAULT,"FORWARD","INFORMATION",informationItem?.id?:0,null)
            }
            ShowType.PRODUCT -> FavoriteShareManager.shareCallback?.onProductShared(product,type)
            ShowType.VIDEO -> {
                FavoriteShareManager.shareCallback?.onVideoShared(videoItem,type)
                DiscoverRepos.commentRepo.reqThumbUp(ForwardSource.DEFAULT,"FORWARD","VIDEOS",videoItem?.id?:0,null)
            }
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)

        // Only the five registered buttons reach this method. The copyView container itself has no
        // listener.
        when(v){
            binding.wechatBtn-> share(SharePlatform.WECHAT)
            binding.wechatCircleBtn -> share(SharePlatform.WETCHA_CIRCLE)
            binding.qqBtn -> share(SharePlatform.QQ)
            binding.sinaBtn -> share(SharePlatform.SINA)
            binding.copyLinkBtn -> share(SharePlatform.COPY_LINK)
        }
    }
}
