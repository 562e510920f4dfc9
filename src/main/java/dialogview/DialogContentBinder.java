package dialogview;

import com.jaltatia.tplibcomm.ui.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;

/**
 * Binds a custom-layout dialog's views once they are inflated (CustomLayoutDialog.bindView).
 */
public interface DialogContentBinder {
    void bind(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog);
}
