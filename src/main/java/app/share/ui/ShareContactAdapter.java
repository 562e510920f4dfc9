/*
 * Shows contacts to share with in a RecyclerView, with one row per entry of contacts. setContacts
 * and updateContacts replace the list and redraw it. In select mode each row highlights the
 * current keyword in the name and the ID. Each row's status code decides whether the action view
 * or the status text shows, and a tap on the action view is passed to the registered
 * ContactClickListener with that row's contact.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.text.keyword.KeyWordUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;


import java.util.ArrayList;

/**
 * 联系人分享适配器，用于联系人列表的显示
 */
public class ShareContactAdapter extends BaseRecyclerViewAdapter<ShareContactAdapter.ContactViewHolder> {

    /**
     * 联系人列表
     */
    public ArrayList<ShareContactsBean> contacts;

    /**
     * 是否选择（搜索）模式
     */
    public boolean selectMode;

    /**
     * 联系人点击回调
     */
    public ContactClickListener listener;

    /**
     * 触发搜索结果的查询关键词
     */
    public String keyword;

    /**
     * 布局加载器
     */
    public final LayoutInflater inflater;

    /**
     * 构造方法
     * @param inflater 布局加载器（不可为null）
     * @param contacts 联系人列表（不可为null）
     */
    public ShareContactAdapter(@NonNull LayoutInflater inflater, @NonNull ArrayList<ShareContactsBean> contacts) {
        // Stores the caller's list reference, so changes the caller later makes to it show here
        // after a notify.
        this.contacts = contacts;
        this.inflater = inflater;
    }

    /**
     * 创建联系人ViewHolder
     * @param parent 父容器
     * @param viewType 视图类型（忽略）
     * @return {@link ContactViewHolder}
     */
    @Override
    public ContactViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context without attaching, leaving attachment to
        // RecyclerView.
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_contact, parent, false));
    }

    /**
     * 绑定{@code position}处的联系人数据
     * @param holder 联系人{@link ContactViewHolder}
     * @param position 需要绑定数据的位置
     */
    @Override
    public void onBindCustomizeViewHolder(ContactViewHolder holder, int position) {
        // The contact is read before the holder check, so an out-of-range position fails on the
        // list access first.
        ShareContactsBean contact = getContact(position);
        if (holder == null) {
            throw new IllegalStateException("Illegal state Exception onBindviewHolder");
        }
        holder.bind(contact);
    }

    /**
     * 获取adapter视图类型
     * @param position 视图位置
     * @return 视图类型
     */
    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so one view type serves all positions.
        return 0;
    }

    /**
     * 获取{@code position}位置的联系人
     * @param position 联系人位置
     * @return 对应位置的联系人
     */
    public final ShareContactsBean getContact(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount minus 1.
        return contacts.get(position);
    }

    /**
     * 获取adapter可用视图数量
     * @return 联系人列表的长度
     */
    @Override
    public int getCount() {
        // setContacts swaps null for an empty list, but the constructor keeps its argument as
        // given, so that argument must not be null.
        return contacts.size();
    }

    /**
     * 设置联系人列表
     * @param contacts 联系人列表（可为null）
     */
    public void setContacts(@Nullable ArrayList<ShareContactsBean> contacts) {
        this.contacts = (contacts != null ? contacts : new ArrayList<>());
        // Redraws every row, which also applies any keyword set just before.
        notifyDataSetChanged();
    }

    /**
     * 设置联系人点击事件的监听者
     * @param listener 监听者
     */
    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置adapter的选择（搜索）模式
     * @param selectMode 是（true）否（false）选择（搜索）模式
     */
    public void setSelectMode(boolean selectMode) {
        // Only stores the flag; rows change on their next bind, such as after setContacts.
        this.selectMode = selectMode;
    }

    /**
     * 更新联系人列表和查询关键词
     * @param curContacts 待更新联系人列表
     * @param keyword 查询关键词
     */
    public void updateContacts(ArrayList<ShareContactsBean> curContacts, String keyword) {
        // The keyword is stored before setContacts so that the redraw it triggers already
        // highlights the new keyword.
        this.keyword = keyword;
        setContacts(curContacts);
    }

    /**
     * 联系人ViewHolder类
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        /**
         * 联系人名称
         */
        public final TextView nameText;

        /**
         * 联系人TPLink ID
         */
        public final TextView idText;

        /**
         * 发起（操作）分享的View
         */
        public final View actionView;

        /**
         * 分享状态消息
         */
        public final TextView statusText;

        /**
         * 构造方法
         * @param itemView 联系人ViewHolder布局
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_name_tv);
            idText = itemView.findViewById(R.id.item_tp_link_id_tv);
            actionView = itemView.findViewById(R.id.item_action_iv);
            statusText = itemView.findViewById(R.id.item_status_tv);
        }

        /**
         * 绑定该布局的数据和关联事件（包括点击分享事件）
         * @param contact 联系人信息
         */
        public void bind(ShareContactsBean contact) {
            // In select mode the name and the ID pass through highlightKeyword; otherwise they are
            // shown as plain text.
            if (isSelectMode()) {
                nameText.setText(highlightKeyword(contact.getNameString()));
                idText.setText(highlightKeyword(contact.getTPLinkID()));
            } else {
                nameText.setText(contact.getNameString());
                idText.setText(contact.getTPLinkID());
            }

            // Status 4 hides both views, 8 shows the status text in place of the action view, and
            // 16 does the reverse; any other value leaves both views as the layout or an earlier
            // bind left them.
            switch (contact.getAddStatus()) {
                case 4:
                    hideStatus();
                    break;

                case 8:
                    setStatusVisible(true);
                    break;

                case 16:
                    setStatusVisible(false);
                    break;

                default:
                    break;
            }

            // A fresh listener per bind captures this row's contact; the adapter's listener is
            // read at tap time, so setListener must have been called before the first tap.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    getListener().onContactClick(contact);
                }
            });
        }

        /**
         * 高亮显示关键字符，在{@code name}中显示符合搜索条件的关键字
         * @param name 需要高亮的文本
         * @return 显示高亮文本的SpannableString
         */
        public final SpannableString highlightKeyword(String name) {
            // Uses the application-wide context for the theme color and the adapter's keyword as
            // it stands at bind time.
            return KeyWordUtils.matcherSearchKeyWord(
                    ContextCompat.getColor(BaseApplication.instance, R.color.theme_color_dark),
                    name, getKeyword());
        }

        /**
         * 设置联系人分享状态文本的显示与否
         * @param isTrue 显示（true）或隐藏（false）
         */
        public final void setStatusVisible(boolean isTrue) {
            // True hides the action view and shows the status text, and false does the opposite,
            // so exactly one of the two is visible.
            if (isTrue) {
                actionView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            }
        }

        /**
         * 隐藏联系人分享状态
         */
        public final void hideStatus() {
            // Unlike setStatusVisible, this leaves neither view visible.
            actionView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * 返回adapter的选择（搜索）状态
     * @return 是（true）否（false）选择（搜索）状态
     */
    boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 获取adapter设置的联系人点击事件监听者
     * @return 当前监听者
     */
    ContactClickListener getListener() {
        return listener;
    }

    /**
     * 获取当前adapter的搜索关键词
     * @return 搜索关键词
     */
    String getKeyword() {
        return keyword;
    }

    /**
     * 联系人列表的事件监听接口
     */
    public interface ContactClickListener {
        /**
         * 联系人点击事件回调
         * @param contact 联系人信息
         */
        void onContactClick(@NonNull ShareContactsBean contact);
    }
}
