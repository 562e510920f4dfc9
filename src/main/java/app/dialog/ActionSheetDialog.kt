/*
 * Shows a bottom sheet with a cancel view and two action views, sized to the full screen width.
 * Every click is tracked and closes the sheet. The primary and secondary views then pass the
 * activity unwrapped from the context to FavoriteShareManager.activityHooks, asking for login or
 * registration.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.dialog2.BaseBottomSheetDialog
import app.favorite.FavoriteShareManager
import app.track.TrackProxy
import app.util.unwrapActivity
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPViewUtils
import databinding.ActionSheetBinding

class ActionSheetDialog(private val loginContext: Context
) : BaseBottomSheetDialog<ActionSheetBinding>(loginContext), View.OnClickListener {

    override val binding = ActionSheetBinding.inflate(
        LayoutInflater.from(loginContext))


    init {
        val screenW = TPScreenUtils.getScreenSize(loginContext)[0]
        // The height is 0.5625 of the screen width, so a 1080 px wide screen gives 607.5,
        // truncated to 607 px.
        setContentView(binding.root, LinearLayout.LayoutParams(screenW, (screenW * 0.5625f).toInt()))
        TPViewUtils.setOnClickListenerTo(this, binding.cancelView, binding.primaryActionView, binding.secondaryActionView)
    }

    override fun onClick(v: View?) {

        TrackProxy.trackClick(v)

        // The sheet closes before the branch, so each of the three views dismisses it. If
        // unwrapActivity or activityHooks is null, the hook is skipped.
        dismiss()
        if (v == binding.cancelView) {
            dismiss()
        } else if (v == binding.primaryActionView) {
            loginContext.unwrapActivity()?.let {
                FavoriteShareManager.activityHooks?.onNeedLogin(it)
            }
        } else if (v == binding.secondaryActionView) {
            loginContext.unwrapActivity()?.let {
                FavoriteShareManager.activityHooks?.onRegister(it)
            }
        }
    }

}
