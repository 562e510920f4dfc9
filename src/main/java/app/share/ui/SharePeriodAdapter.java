/*
 * Shows a list of share time periods, each rendered as a start and end time joined by a hyphen,
 * with one item layout and a single view type. Clicking a row passes its SharePeriodBean to the
 * listener, and clicking the edit icon passes its position instead.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class SharePeriodAdapter extends BaseRecyclerViewAdapter<SharePeriodAdapter.PeriodViewHolder> {
    /**
     * Holds the caller's list by reference, so changes the caller makes later show up on the next
     * bind.
     */
    public final List<SharePeriodBean> periods;
    /**
     * May be null, in which case clicks are tracked but not delivered.
     */
    public PeriodActionListener listener;

    public interface PeriodActionListener {
        void onPeriodSelected(SharePeriodBean bean);

        void onEditClicked(int position);
    }

    public SharePeriodAdapter(List<SharePeriodBean> periods) {
        this.periods = periods;
    }

    public void setListener(PeriodActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public SharePeriodAdapter.PeriodViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_period_item, parent, false);
        return new PeriodViewHolder(itemView);
    }

    @Override
    public void onBindCustomizeViewHolder(SharePeriodAdapter.PeriodViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getViewType(int position) {
        // Always 0, since every row uses the same share_period_item layout.
        return 0;
    }

    public class PeriodViewHolder extends RecyclerView.ViewHolder {
        public ImageView editIcon;
        public TextView timeText;

        public PeriodViewHolder(View view) {
            super(view);
            editIcon = view.findViewById(R.id.periodEditIcon);
            timeText = view.findViewById(R.id.periodTimeText);
        }

        /**
         * Listeners are reattached on every bind, so a recycled holder always reports the position
         * it was last bound to.
         */
        public void bind(int position) {
            SharePeriodBean period = periods.get(position);
            String time = period.getStartTime() + "-" + period.getEndTime();
            timeText.setText(time);
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);

                    if (listener != null) {
                        // Passes the position captured at bind time. It can be stale if the list
                        // changes without a rebind.
                        listener.onEditClicked(position);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);

                    if (listener != null) {
                        // Looks the bean up again at click time using the bound position.
                        listener.onPeriodSelected(periods.get(position));
                    }
                }
            });
        }
    }
}
