/*
 * Shows a pull-to-refresh list of items for a chosen custom category and lets the user switch
 * categories from a drop-down popup or search within one by keyword. Loading starts in initView,
 * which fetches the category list (request 2009). Its reply in onNetWorkResponse picks the first
 * category as the default and then fetches page 1 of that category's items (request 2001).
 * Searches, popup picks and clearing the search box also re-request page 1 through initData.
 * Pull-to-refresh and load-more send the same request on a worker thread and hand the result to
 * the handler, which updates list on the thread that created the fragment. pageNo, gzqGuid,
 * customTopGuid and guanJianZi are shared by all these paths and decide which page, category and
 * keyword the next request asks for.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.MyCustomActivity;
import com.dranemex.jy365.adapter.CustomListViewAdapter;
import com.dranemex.jy365.adapter.CustomTopAdapter;
import com.dranemex.jy365.bean.CustomMangerBean;
import com.dranemex.jy365.bean.DingZhiBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.EasyDialog;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, as the network callback for the tasks it starts with this, and
 * as the XListView listener for refresh and load-more.
 */
public class CustomFragment extends BaseFragment implements View.OnClickListener, INetWorkCallBack, XListView.IXListViewListener {


    private View inflate;
    private Context context;
    private ImageButton titleLeftBack;
    private LinearLayout llBtnPop;
    private ImageView ivMyCustom;
    private TextView tvTitleName;
    private Activity activity;
    private NetWorkConnector connector;
    /**
     * Backs lvAdapter: refreshes and searches replace its contents, and load-more appends to it.
     */
    private List<DingZhiBean.Data.GgPage> list = new ArrayList<DingZhiBean.Data.GgPage>();
    private CustomListViewAdapter lvAdapter;
    /**
     * Page last requested for the item list; every full reload sets it to 1, onLoadMore raises it,
     * and a failed load lowers it again.
     */
    private int pageNo = 1;
    private XListView lvBody;
    /**
     * Handler message codes: REFRESH and LOAD carry a page of items in msg.obj, while the STOP_
     * codes end the list's loading indicator (STOP_LOADMORE also steps pageNo back to the page that
     * failed).
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    private static final int STOP_REFRESH = 2;
    private static final int STOP_LOADMORE = 3;
    private PopupWindow mPopupWindow;
    private ListView lv_custom_top;
    private CustomTopAdapter topAdapter;
    /**
     * Categories from the 2009 reply. The popup lists them, and while the list is empty a tap on
     * the title does nothing.
     */
    private List<CustomMangerBean.Data> mDatas = new ArrayList<CustomMangerBean.Data>();
    private AlertDialog mAlertDialog;
    private ImageView iv_arrow;
    private ClearEditText activity_home_search_et;
    private String customTopName = "定制";//顶部弹出框显示的名字
    private String customTopGuid = "";//顶部一级页面的guid,或者是点击弹出框 传过来的guid，也用也查询
    /**
     * Category guid used by refresh, load-more and the cleared-search reload; it is set to the
     * same value as customTopGuid whenever a category is chosen.
     */
    private String gzqGuid;
    private String guanJianZi;//当前页面的关键字
    private String pageSize;//当前页面的pageSize
    /**
     * Login token read in initView. It is sent with each request but added after the signature is
     * computed.
     */
    private String authcode;
    private String vip;
    private Button btn_custom_search;
    /**
     * Set in onCreateView just before initView, which returns early while it is false.
     */
    private boolean isPrepared;
    private boolean isFirst = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_custom, null);
        // Must be set before initView, whose guard checks it together with isVisible.
        isPrepared = true;
        initView();

        return inflate;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context and activity hold the same host Activity. The views below are looked up through
        // it, so they must already be in the activity's view hierarchy at this point.
        context = this.activity = getActivity();
        connector = NetWorkConnector.getNetWorkConnector();
        titleLeftBack = (ImageButton) activity.findViewById(R.id.fragment_custom_left_menu);
        activity_home_search_et = (ClearEditText) activity.findViewById(R.id.activity_home_search_et);
        // Clearing the search box reloads the unfiltered first page (see EditChangedListener).
        activity_home_search_et.addTextChangedListener(new EditChangedListener());
        lvBody = (XListView) activity.findViewById(R.id.fragment_custom_lvbody);
        // Both pull gestures are enabled, and this fragment receives them as onRefresh and
        // onLoadMore.
        lvBody.setPullLoadEnable(true);
        lvBody.setPullRefreshEnable(true);
        lvBody.setXListViewListener(this);
        ivMyCustom = (ImageView) activity.findViewById(R.id.fragment_custome_ivmycustom);
        llBtnPop = (LinearLayout) activity.findViewById(R.id.fragment_custome_popmycustom);
        tvTitleName = (TextView) activity.findViewById(R.id.fragment_custome_tvname);
        iv_arrow = (ImageView) activity.findViewById(R.id.iv_custom_title_arrow);
        btn_custom_search = (Button) activity.findViewById(R.id.btn_custom_fragment_search);
        btn_custom_search.setOnClickListener(this);

        tvTitleName.setText(customTopName);
        // The adapter is given this same list object, so later changes to list only need
        // notifyDataSetChanged.
        lvAdapter = new CustomListViewAdapter(context, list);
        lvBody.setAdapter(lvAdapter);

        ivMyCustom.setOnClickListener(this);
        llBtnPop.setOnClickListener(this);
        titleLeftBack.setOnClickListener(this);
    }


    /**
     * Requests the category list (id 2009, first page of 15), whose reply onNetWorkResponse
     * handles. The parameters are signed the same way as in initData.
     */
    private void initManger() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "1");
        map.put("pageSize", "15");
        // The signature is the MD5 of the string SortKeyUtils.getSign builds from the parameters,
        // followed by a fixed key. authcode is put in only after signing, so it is not part of the
        // signed input.
        String beforeencode = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
        String encoderPwdByMd5 = MD5Utiles.MD5(beforeencode);
        map.put("signstr", encoderPwdByMd5);
        map.put("authcode", authcode);
        new NetWorkTask(this, null).execute(2009, map, 1);
    }

    /**
     * Sends the item-list request (id 2001) for the given page, size, category guid and keyword; a
     * successful reply replaces list in onNetWorkResponse. All arguments are strings, so callers
     * pass pageNo + "" or literals such as "1" and "15".
     */
    private void initData(String pageNo, String pageSize, String gzqGuid, String guanJianZi, String authcode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("gzqGuid", gzqGuid);
        map.put("guanJianZi", guanJianZi);
        String beforeencode = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
        String encoderPwdByMd5 = MD5Utiles.MD5(beforeencode);
        map.put("signstr", encoderPwdByMd5);
        map.put("authcode", authcode);
        new NetWorkTask(this, null).execute(2001, map, 1);
    }

    /**
     * Request code 2001 here comes from the MyCustomActivity launch in onClick. On return the
     * categories are fetched again, and that reply in turn reloads the items of the first
     * category.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户在定制中心点击了我的定制，然后页面返回时，重新加载
        if (requestCode == 2001)
            initManger();
    }

    /**
     * Handles taps on the four views wired up in onActivityCreated.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_custome_ivmycustom:
                //点击我定制跳转到定制的页面
                Intent intent = new Intent(context, MyCustomActivity.class);
                startActivityForResult(intent, 2001);
                break;
            case R.id.fragment_custome_popmycustom:
                //点击这块文字区域，弹出popwindow框
                if (mDatas.size() == 0) {

                } else {
                    showPop(llBtnPop);
                }
                break;
            case R.id.btn_custom_fragment_search://搜索点击
                // Trims the keyword and drops every inner space, so " ab c " becomes "abc". A
                // keyword made only of spaces becomes empty and is rejected below.
                guanJianZi = activity_home_search_et.getText().toString().trim().replace(" ", "");
                // Searching needs a category guid. One exists only after the 2009 reply returned
                // at least one category or the user picked one in the popup.
                if (!"".equals(customTopGuid)) {//如果顶部选择的定制器guid不为空
                    if (!TextUtils.isEmpty(guanJianZi)) {//如果搜索框中的关键字不为空
                        // The progress dialog stays up until the 2001 reply arrives, where
                        // onNetWorkResponse dismisses it.
                        showDialog();
                        // Resets paging so a later load-more continues from page 2 of the search
                        // results.
                        pageNo = 1;
                        initData("1", "15", customTopGuid, guanJianZi, authcode);
                    } else {
                        DialogUtil.showForOneButton(getActivity(), "提示", "请输入项目名称或关键字", "确定");
                    }
                } else {
                    DialogUtil.showForOneButton(getActivity(), "提示", "请选择定制器", "确定");
                }
                break;
            case R.id.fragment_custom_left_menu:
                getActivity().finish();
                // Runs after finish() so the closing activity slides out to the right.
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

                break;
            default:
                break;
        }
    }

    /**
     * Opens a drop-down of mDatas anchored to v and flips the title arrow while it is open.
     * Choosing a row makes that category current, clears the keyword, resets paging and loads page
     * 1 of its items.
     */
    private void showPop(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_top_popwindow, null);
        //切换箭头图标
        iv_arrow.setBackgroundResource(R.drawable.sjt);
        final EasyDialog ed = new EasyDialog(getActivity())
                .setLayout(view)
                .setBackgroundColor(getActivity().getResources().getColor(R.color.black))
                .setLocationByAttachedView(v)
                .setGravity(1)
                .setAnimationAlphaShow(600, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent));
        ed.setOnEasyDialogDismiss(new EasyDialog.OnEasyDialogDismiss() {
            @Override
            public void onEasyDialogDismiss() {
                //恢复箭头图标
                iv_arrow.setBackgroundResource(R.drawable.xjt);
            }
        });
        ed.show();
        // Each time the popup opens, its list view is looked up in the newly inflated layout and
        // given a new adapter.
        lv_custom_top = (ListView) view.findViewById(R.id.lv_custom_top);
        topAdapter = new CustomTopAdapter(context, mDatas);
        lv_custom_top.setAdapter(topAdapter);
        lv_custom_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Name and guid both come from the tapped row. gzqGuid is updated too, so later
                // refresh and load-more use the new category.
                customTopName = mDatas.get(position).mingCheng;
                customTopGuid = mDatas.get(position).guid;
                tvTitleName.setText(customTopName);
                gzqGuid = customTopGuid;
                pageNo = 1;
                // The keyword is cleared so refresh and load-more in the new category are
                // unfiltered.
                guanJianZi = "";
                initData("1", "15", customTopGuid, "", authcode);
                //恢复箭头图标
                iv_arrow.setBackgroundResource(R.drawable.xjt);
                ed.dismiss();
            }
        });
    }

    /**
     * Handles replies to the tasks started by initData (2001) and initManger (2009). Any exception
     * while parsing or applying a reply is caught and ends handling of that reply.
     */
    public void onNetWorkResponse(int requestId, Object response) {
        switch (requestId) {
            case 2001:
                try {
                    // Closes the progress dialog from a search; the dialog is null if no search
                    // has been started yet.
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    String json = response.toString();
                    System.out.println("定制   " + json);
                    DingZhiBean bean = new DingZhiBean();
                    Gson gson = new Gson();
                    bean = gson.fromJson(json, DingZhiBean.class);
                    // Items change only when status is the string "200" and data is present;
                    // otherwise the shown list stays.
                    if ("200".equals(bean.status) && bean.data != null) {
                        // Clearing and then adding keeps the same list object that the adapter
                        // holds.
                        list.clear();
                        list.addAll(bean.data.ggPage);
                        lvAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            case 2009:
                try {
                    String json = response.toString();
                    CustomMangerBean bean = new CustomMangerBean();
                    Gson gson = new Gson();
                    bean = gson.fromJson(json, CustomMangerBean.class);
                    // On status "200" the categories are replaced and a first item page is
                    // requested in both branches: for the first category if there is one,
                    // otherwise with an empty guid.
                    if ("200".equals(bean.status)) {
                        mDatas.clear();
                        mDatas.addAll(bean.data);
                        if (mDatas.size() != 0) {
                            // The first category becomes the default. For example, a reply with
                            // categories A and B shows A's name and loads A's page 1.
                            tvTitleName.setText(mDatas.get(0).mingCheng);
                            gzqGuid = mDatas.get(0).guid;
                            //保存默认的customTopGuid
                            customTopGuid = mDatas.get(0).guid;
                            pageNo = 1;
                            initData(pageNo + "", "15", customTopGuid, "", authcode);
                        } else {
                            // With no categories the title falls back to its initial text and the
                            // guid is emptied, so a search shows the choose-a-category prompt.
                            tvTitleName.setText("定制");
                            gzqGuid = "";
                            customTopGuid = "";
                            pageNo = 1;
                            initData(pageNo + "", "15", customTopGuid, "", authcode);
                        }
                        topAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored login for authcode and vip, resets the keyword, category and page size,
     * then starts the category request. It does nothing unless the view has been created and
     * isVisible is true.
     */
    protected void initView() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Reads the object saved under "LoginInfo" to get the token sent with every request.
        LoginBean loginBean = (LoginBean) SharedPreferencesUtils.getObject(getActivity(), "LoginInfo");
        authcode = loginBean.authInfo.authcode;
        vip = loginBean.user.vip;
        guanJianZi = "";
        gzqGuid = "";
        pageSize = "15";
        initManger();
    }

    /**
     * Shows a small centred spinner in an AlertDialog that a touch outside can cancel.
     */
    private void showDialog() {
        mAlertDialog = new AlertDialog.Builder(getActivity()).create();//创建AlertDialog对象
        mAlertDialog.setCanceledOnTouchOutside(true);
        View view = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        mAlertDialog.show();
        // The content is set after show() because an AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Watches the search box; when it becomes empty, the unfiltered page 1 of the current category
     * is loaded again.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            editStart = activity_home_search_et.getSelectionStart();
            editEnd = activity_home_search_et.getSelectionEnd();
            // Only a fully cleared box triggers a reload; typing does not search until the search
            // button is pressed.
            if (s.length() == 0) {
                pageNo = 1;
                guanJianZi = "";
                // Takes gzqGuid and pageSize from the fields, so with no category selected the
                // guid sent is empty.
                initData(pageNo + "", pageSize, gzqGuid, guanJianZi, authcode);
            }
        }

    }

    /**
     * Pull-to-refresh runs the 2001 request synchronously on a new thread, for page 1 with the
     * current category and keyword. It then posts REFRESH with the new items, or STOP_REFRESH, to
     * the handler, which changes the views.
     */
    public void onRefresh() {
        new Thread(new Runnable() {

            public void run() {
                // Paging restarts so the next load-more asks for page 2.
                pageNo = 1;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pageNo", pageNo + "");
                map.put("pageSize", pageSize);
                map.put("gzqGuid", gzqGuid);
                map.put("guanJianZi", guanJianZi);
                String beforeencode = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
                String encoderPwdByMd5 = MD5Utiles.MD5(beforeencode);
                map.put("signstr", encoderPwdByMd5);
                map.put("authcode", authcode);
                Object response = connector.sendRequest(2001, 1, UrlStrings.getUrl(2001), map);
                // A null response, an unreadable one or missing data only stops the refresh
                // indicator and keeps the shown items.
                if (response == null) {
                    Message msg_stop_refresh = Message.obtain();
                    msg_stop_refresh.what = STOP_REFRESH;
                    handler.sendMessage(msg_stop_refresh);
                } else {
                    DingZhiBean bean = new DingZhiBean();
                    Gson gson = new Gson();
                    try {
                        bean = gson.fromJson(response.toString(), DingZhiBean.class);
                    } catch (Exception e) {
                    }
                    if (bean.data != null) {
                        Message msg = Message.obtain();
                        msg.what = REFRESH;
                        msg.obj = bean.data.ggPage;
                        handler.sendMessage(msg);
                    } else {
                        Message msg_stop_refresh = Message.obtain();
                        msg_stop_refresh.what = STOP_REFRESH;
                        handler.sendMessage(msg_stop_refresh);
                    }
                }
            }
        }).start();
    }

    /**
     * Load-more raises pageNo before sending, so with page 1 shown it asks for page 2. LOAD
     * appends the result, while STOP_LOADMORE makes the handler lower pageNo so the same page is
     * requested next time.
     */
    public void onLoadMore() {
        new Thread(new Runnable() {

            public void run() {
                // The increment happens on the worker thread before the request, and the handler
                // undoes it if the load fails.
                pageNo++;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pageNo", pageNo + "");
                map.put("pageSize", pageSize);
                map.put("gzqGuid", gzqGuid);
                map.put("guanJianZi", guanJianZi);
                String beforeencode = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
                String encoderPwdByMd5 = MD5Utiles.MD5(beforeencode);
                map.put("signstr", encoderPwdByMd5);
                map.put("authcode", authcode);
                Object response = connector.sendRequest(2001, 1, UrlStrings.getUrl(2001), map);
                // On failure (no reply, an unreadable one or no data) the list stays unchanged; the
                // load-more indicator stops and the handler steps pageNo back.
                if (response == null) {
                    Message msg_stop_loadmore = Message.obtain();
                    msg_stop_loadmore.what = STOP_LOADMORE;
                    handler.sendMessage(msg_stop_loadmore);
                } else {
                    DingZhiBean bean = new DingZhiBean();
                    Gson gson = new Gson();
                    try {
                        bean = gson.fromJson(response.toString(), DingZhiBean.class);
                    } catch (Exception e) {
                    }
                    if (bean.data != null) {
                        Message msg = Message.obtain();
                        msg.what = LOAD;
                        msg.obj = bean.data.ggPage;
                        handler.sendMessage(msg);
                    } else {
                        Message msg_stop_loadmore = Message.obtain();
                        msg_stop_loadmore.what = STOP_LOADMORE;
                        handler.sendMessage(msg_stop_loadmore);
                    }
                }
            }
        }).start();
    }

    /**
     * Receives results from the refresh and load-more threads. Created in a field initializer, it
     * delivers on the thread that created the fragment, so list and lvBody are changed there
     * rather than on the worker.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cases that use mList replace it with the page carried in msg.obj.
            List<DingZhiBean.Data.GgPage> mList = new ArrayList<DingZhiBean.Data.GgPage>();
            switch (msg.what) {
                case REFRESH:
                    mList = (List<DingZhiBean.Data.GgPage>) msg.obj;
                    // REFRESH replaces the items, while LOAD below appends them; for example, 15
                    // shown plus a page of 15 gives 30.
                    list.clear();
                    list.addAll(mList);
                    lvBody.stopRefresh();
                    break;
                case LOAD:
                    mList = (List<DingZhiBean.Data.GgPage>) msg.obj;
                    list.addAll(mList);
                    lvBody.stopLoadMore();
                    break;
                case STOP_REFRESH:
                    lvBody.stopRefresh();
                    break;
                case STOP_LOADMORE:
                    // 这一页没有取到,下次加载更多再取同一页
                    pageNo--;
                    lvBody.stopLoadMore();
                    break;
            }
            // Runs for every message, including the stop codes that leave list unchanged.
            lvAdapter.notifyDataSetChanged();
        }
    };
}
