package app.binding5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melsaro.ipc.R;
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean;

import app.filter.codes.FilterCodes;

/**
 * Data binding for item_ai_plug_upgrade, one row of the AI plug-ins page: the plug-in's name and
 * version, and its release log as the note. The row's item arrives through setVariable under
 * FilterCodes.OPTION_SECOND, the variable id the page's adapter binds.
 */
public class ItemAiPlugBinding extends ViewDataBinding {
    @NonNull public final LinearLayout layout;
    @NonNull public final TextView plugNameTv;
    @NonNull public final TextView plugNoteContentTv;
    @NonNull public final TextView plugNoteExpandTv;
    @Nullable public AIPlugBean item;
    private long mDirtyFlags = -1L;

    public ItemAiPlugBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.layout = (LinearLayout) root;
        this.plugNameTv = root.findViewById(R.id.plug_name_tv);
        this.plugNoteContentTv = root.findViewById(R.id.plug_note_content_tv);
        this.plugNoteExpandTv = root.findViewById(R.id.plug_note_expand_tv);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the row's item is bound; any other id is not handled.
        if (variableId == FilterCodes.OPTION_SECOND) {
            this.item = (AIPlugBean) variable;
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Before an item is bound the row keeps its texts.
        if (item != null) {
            plugNameTv.setText(getRoot().getContext().getString(R.string.ai_plug_item_title, item.getMPlugName(), item.getMPlugVersion()));
            plugNoteContentTv.setText(item.getMReleaseLog());
        }
    }
}
