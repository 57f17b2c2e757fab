/*
 * Shows MyCustomBean.Data entries as swipe rows. Each mycustom_listview_item view is wrapped
 * together with a swipemenu view in a DragDelItem, giving a numbered name plus open and delete
 * actions. What a row allows depends on mActivity.vip: with the value "2", the open button shows
 * and both it and the name launch EditCustomActivity with the entry's guid; otherwise the open
 * button is hidden and the name is disabled. Deleting is handed back to the activity through
 * delete with the row position.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.EditCustomActivity;
import com.dranemex.jy365.activity.MyCustomActivity;
import com.dranemex.jy365.bean.MyCustomBean;
import com.dranemex.jy365.view.DragDelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCustomListViewAdapter extends BaseAdapter {

    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private double min = 0;
    /**
     * Static, so the context from the most recently constructed adapter is shared by all instances
     * and used by every click listener.
     */
    private static Context context;
    private List<MyCustomBean.Data> list;
    private LayoutInflater linf;
    private MyCustomActivity mActivity;
    /**
     * Public and static; getView overwrites it with the guid of each row it binds, so it holds the
     * guid of the most recently bound row.
     */
    public static String mGuid="";

    public MyCustomListViewAdapter(Context context, MyCustomActivity activity, List<MyCustomBean.Data> list) {
        MyCustomListViewAdapter.context = context;
        this.list = list;
        this.mActivity = activity;
        linf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the count is 0 and later calls see a
        // non-null list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final int num = position;
        ViewHolder holder;
        View itemView;
        if (lmap.get(position) == null) {
            // The menu view is inflated separately and joined with the item view by DragDelItem.
            // The holder is built before wrapping, so its constructor tags the inner item view.
            View menuView = View.inflate(context, R.layout.swipemenu, null);
            itemView = linf.inflate(R.layout.mycustom_listview_item, null);
            holder = new ViewHolder(itemView);

            itemView = new DragDelItem(itemView,menuView);
            holder.tv_num = (TextView) itemView.findViewById(R.id.mycustom_listview_item_num);
            holder.tv_con = (TextView) itemView.findViewById(R.id.mycustom_listview_item_con);
            holder.tv_open = (TextView) itemView.findViewById(R.id.tv_open);
            holder.tv_del = (TextView) itemView.findViewById(R.id.tv_del);

        } else {
            itemView = lmap.get(position);
            holder = (ViewHolder) itemView.getTag();
        }
        mGuid = list.get(num).guid;
        // Numbering starts at 1: position 0 shows "1".
        holder.tv_num.setText((position+1)+"");
        holder.tv_con.setText(list.get(position).mingCheng);
        // Calling equals on the literal keeps a null vip from throwing, and null is treated the
        // same as any value other than "2".
        if ("2".equals(mActivity.vip)) {
            holder.tv_open.setVisibility(View.VISIBLE);
        }else{
            holder.tv_open.setVisibility(View.GONE);
        }
        // The listener is reset on every bind so that it uses num, the position this row shows
        // now.
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditCustomActivity.class);
                intent.putExtra("GUID",list.get(num).guid);
                context.startActivity(intent);
            }
        });

        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.delete(num);
            }
        });

        // Only with vip "2" is the name enabled and given a listener that opens the editor for
        // this entry.
        if ("2".equals(mActivity.vip)) {
            holder.tv_con.setEnabled(true);
            holder.tv_con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditCustomActivity.class);
                    intent.putExtra("GUID",list.get(num).guid);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.tv_con.setEnabled(false);
        }

        return itemView;
    }

    class ViewHolder {
        private TextView tv_num;
        private TextView tv_con;
        TextView tv_open;
        TextView tv_del;

        /**
         * Only the open and delete views are resolved here; getView sets tv_num and tv_con after
         * the item is wrapped.
         */
        public ViewHolder(View view) {
            tv_open = (TextView) view.findViewById(R.id.tv_open);
            tv_del = (TextView) view.findViewById(R.id.tv_del);
            // 初始化holder的便捷方法.把holder作为view的tag存储起来
            view.setTag(this);
        }

    }
}
