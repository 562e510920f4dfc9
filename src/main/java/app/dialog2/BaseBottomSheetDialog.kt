package app.dialog2

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A dialog that slides up from the bottom of the screen, over the view binding of its content. */
abstract class BaseBottomSheetDialog<VB : ViewBinding>(context: Context) : BottomSheetDialog(context) {

    abstract val binding: VB
}
