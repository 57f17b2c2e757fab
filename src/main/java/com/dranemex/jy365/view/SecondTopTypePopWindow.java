/*
 * Shows a full-width popup listing search categories fetched from the server. Building it dims the
 * host window to 70% opacity, binds an adapter to the shared list, and at once sends request 20001
 * through NetWorkTask with this popup as the callback. The reply is parsed with Gson into a
 * HomeSearchTypeBean. On status "200" the list is rebuilt with an all-categories entry first,
 * followed by the server's entries. Tapping a row writes its typeCode and typeName to the
 * XjggSearchActivity, sets isType, calls getType, and closes the popup.
 */
package com.dranemex.jy365.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.secondpart.XjggSearchActivity;
import com.dranemex.jy365.bean.HomeSearchTypeBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * topPopupWindow
 */
public class SecondTopTypePopWindow extends PopupWindow implements INetWorkCallBack {
    private XjggSearchActivity mActivity;
    /**
     * The adapter holds this same list instance, so the clear and add steps in onNetWorkResponse
     * show up after notifyDataSetChanged.
     */
    private List<HomeSearchTypeBean.Data> list = new ArrayList<>();
    private ListView lv_top_type;
    private ListView1Adapter lv1adapter;
    private View view;

    public SecondTopTypePopWindow(final Activity context) {
        // The cast throws a ClassCastException unless the host is an XjggSearchActivity.
        mActivity = (XjggSearchActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.top_type_top_pop_window, null);
        lv_top_type = (ListView) view.findViewById(R.id.lv_top_type);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with the transparent background set below, lets the back key and
        // outside touches dismiss the popup.
        this.setFocusable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景资源  
        this.setBackgroundDrawable(dw);
        lv1adapter = new ListView1Adapter(context, list);
        lv_top_type.setAdapter(lv1adapter);
        // The request starts inside the constructor, so the list is empty until the response
        // arrives.
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        // The request carries one entry whose key and value are both empty strings.
        map.put("", "");
        // Passing this as the callback routes the reply to onNetWorkResponse.
        NetWorkTask task = new NetWorkTask(this, null);
        task.execute(20001, map, 1);
    }

    @Override
    public void onNetWorkResponse(int requestId, Object response) {
        switch (requestId) {
            case 20001:
                // Any exception, such as a null response or JSON that does not parse, is
                // swallowed, and no refresh is triggered.
                try {
                    String json = response.toString();
                    Log.e("公告类型", json);
                    Gson gson = new Gson();
                    HomeSearchTypeBean bean = new HomeSearchTypeBean();
                    bean = gson.fromJson(json, HomeSearchTypeBean.class);
                    // A status other than "200" leaves the list and the rows as they were.
                    if ("200".equals(bean.status)) {
                        list.clear();
                        // A synthetic first entry with an empty typeCode stands for all
                        // categories, so three server types give four rows, with row 0 labelled
                        // 全部公告.
                        HomeSearchTypeBean.Data data = new HomeSearchTypeBean.Data();
                        data.typeCode = "";
                        data.typeName = "全部公告";
                        list.add(data);
                        list.addAll(bean.data);
                        lv1adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                }
                break;
            default:
                break;

        }
    }

    /**
     * ListView适配器
     */
    class ListView1Adapter extends BaseAdapter {
        private Context context;
        private List<HomeSearchTypeBean.Data> list;
        private LayoutInflater linf;
        private double min = 0;
        /**
         * Cached rows keyed by position; getView reuses a row found here instead of using
         * convertView.
         */
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();

        public ListView1Adapter(Context context, List<HomeSearchTypeBean.Data> list) {
            this.context = context;
            this.list = list;
            linf = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list is replaced by an empty one, so the count is then 0 rather than a crash.
            if (list == null) {
                list = new ArrayList<HomeSearchTypeBean.Data>();
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // A new row is inflated whenever the cache has no entry for this position.
            if (lmap.get(position) == null) {
                holder = new ViewHolder();
                v = linf.inflate(R.layout.address_listview_1, null);
                holder.tv = (TextView) v.findViewById(R.id.address_listView_1_tv);
                holder.llSpace = (RelativeLayout) v.findViewById(R.id.address_listView_1_llspace);
                holder.address_listView_1_rb = (RadioButton) v.findViewById(R.id.address_listView_1_rb);
                // The radio button in the shared row layout is hidden, so each row shows only the
                // type name.
                holder.address_listView_1_rb.setVisibility(View.GONE);
            } else {
                v = lmap.get(position);
                holder = (ViewHolder) v.getTag();
            }
            holder.tv.setText(list.get(position).typeName);
            // A new listener is attached on every bind and captures this row's position.
            holder.llSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read from the list at click time, using the position captured
                    // when the row was bound.
                    mActivity.type = list.get(position).typeCode;
                    mActivity.typeName = list.get(position).typeName;
                    mActivity.isType = true;
                    mActivity.getType();
                    // The popup closes only after the activity fields are set and getType has run.
                    dismiss();
                }
            });
            return v;
        }

        private class ViewHolder {
            private TextView tv;
            private RelativeLayout llSpace;
            private RadioButton address_listView_1_rb;
        }
    }

}
