package com.dranemex.jy365.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.utils.dialog.ForVersionControlDialog;
import com.dranemex.jy365.view.OneButtonAlertDialog;
import com.dranemex.jy365.view.OneEditTextAlertDialog;
import com.dranemex.jy365.view.TwoButtonAlertDialog;
import com.dranemex.jy365.view.TwoSelectAlertDialog;

public class DialogUtil {
    /**
     * One shared cache holds every dialog type, keyed by the id fields below. Those ids must stay
     * distinct, including the loading ids.
     */
    public static SparseArray<Dialog> mManagerDialog; //dailog集合
    public static int oneButtonId = 10003;//单按钮
    public static int twoButtonId = 10001;//双按钮
    public static int VersionControlId = 100001;//版本升级
    public static int OneEditTextId = 10004;//单输入框
    public static int twoSelectId = 10010; //双选择
    private static int loadingId = 1234567;//加载中
    private static LinearLayout layout;
    private static TextView dismiss;
    private static TextView save;
    private static NumberPicker radius_picker;
    private static int lookp=0;
    private static int sortp=0;
    public static final int LOADING_ID = 0x001;

    //单按钮dialog
    public static OneButtonAlertDialog showForOneButton(Context context, String title,String content,String confirm){
        if(mManagerDialog == null){
            mManagerDialog = new SparseArray<Dialog>();
        }
        // The dialog is created once per screen and then reused there: a call from another screen
        // (or a new instance of the same one) builds a new one on its window. Later calls from the
        // same screen only change the text.
        OneButtonAlertDialog mDialog = (OneButtonAlertDialog) mManagerDialog.get(oneButtonId);
        if (!builtFor(mDialog, context)) {
            mDialog = new OneButtonAlertDialog(context, R.style.Dialog_Transparent_Light_Theme);
            mDialog.setCanceledOnTouchOutside(false); //点击外部不消褪
            mManagerDialog.put(oneButtonId, mDialog);
        }
        // An instance that is already visible is dismissed first, so that show() displays it again
        // with the new content.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.show();
        mDialog.setContent(title,content,confirm);
        return mDialog;
    }
    //双按钮dialog
    public static TwoButtonAlertDialog showForTwoButton(Context context, String title,String dismiss,String confirm,View.OnClickListener onClickListener ){
        if(mManagerDialog == null){
            mManagerDialog = new SparseArray<Dialog>();
        }
        TwoButtonAlertDialog mDialog = (TwoButtonAlertDialog) mManagerDialog.get(twoButtonId);
        if (!builtFor(mDialog, context)) {
            // The listener is bound only when the dialog is built. A listener passed on later calls
            // from the same screen is ignored until dismissDialog(twoButtonId) empties this cache
            // slot.
            mDialog = new TwoButtonAlertDialog(context, R.style.Dialog_Transparent_Light_Theme,onClickListener);
            mDialog.setCanceledOnTouchOutside(false);
            mManagerDialog.put(twoButtonId, mDialog);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.show();
        mDialog.setContent(title, dismiss, confirm);
        return mDialog;
    }

    //单输入框
    public static OneEditTextAlertDialog showForOneEditText(Context context, String title,String content,String dismiss,String confirm, OneEditTextAlertDialog.OneEditClick onEditClickListener ){
        if(mManagerDialog == null){
            mManagerDialog = new SparseArray<Dialog>();
        }
        OneEditTextAlertDialog mDialog = (OneEditTextAlertDialog) mManagerDialog.get(OneEditTextId);
        if (!builtFor(mDialog, context)) {
            // As above, onEditClickListener only takes effect on the first call after the cache
            // slot is empty or from another screen.
            mDialog = new OneEditTextAlertDialog(context, R.style.Dialog_Transparent_Light_Theme,onEditClickListener );
            mDialog.setCanceledOnTouchOutside(false); //点击外部不取消
            mManagerDialog.put(OneEditTextId, mDialog);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.show();
        mDialog.setContent(title,content,dismiss, confirm);
        return mDialog;
    }

    //双选择dialog
    public static TwoSelectAlertDialog showForTwoSelect(Context context, String select1,String select2,String cancle,View.OnClickListener onClickListener1,View.OnClickListener onClickListener2){
        if(mManagerDialog == null){
            mManagerDialog = new SparseArray<Dialog>();
        }
        TwoSelectAlertDialog mDialog = (TwoSelectAlertDialog) mManagerDialog.get(twoSelectId);
        if (!builtFor(mDialog, context)) {
            // Both select listeners are fixed by whichever call builds the dialog. Later listeners
            // from the same screen are ignored while it stays cached.
            mDialog = new TwoSelectAlertDialog(context, R.style.Dialog_Transparent_Light_Theme,onClickListener1,onClickListener2);
            mDialog.setCanceledOnTouchOutside(false);
            mManagerDialog.put(twoSelectId, mDialog);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.show();
        mDialog.setContent(select1, select2, cancle);
        return mDialog;
    }
    /**
     * 显示加载框，同时只能显示一个加载框，show另一个，之前的那个会被dismiss
     *
     * @param context
     * @return
     */
    public static Dialog showLoadDialog(Context context) {
        return showLoadDialog(context, loadingId, true);
    }

    /**
     * 显示加载框，同时只能显示一个加载框，show另一个，之前的那个会被dismiss
     *
     * @param context
     * @param loadingId
     * @return
     */
    public static Dialog showLoadDialog(Context context, int loadingId, boolean isCancelable) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray<Dialog>();
        }
        // Unlike the other dialogs, a loading dialog is always rebuilt with the given context. Any
        // earlier one under the same id is dismissed and dropped first, so at most one exists per
        // id.
        Dialog mDialog = mManagerDialog.get(loadingId);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mManagerDialog.remove(loadingId);// 确保加载框没有
        }
        Dialog tDialog = new Dialog(context, R.style.Dialog_Transparent_Light_Theme);
        tDialog.setContentView(R.layout.loaddialog);
        tDialog.setCanceledOnTouchOutside(false);
        // isCancelable controls only the back key; a touch outside never cancels.
        tDialog.setCancelable(isCancelable);
        mManagerDialog.put(loadingId, tDialog);
        tDialog.show();
        return tDialog;
    }

    /**
     * dismiss已经显示的加载框
     */
    public static void dismissLoadDialog() {
        dismissDialog(loadingId);
    }

    public static void dismissDialog(int dialogId) {
        try {
            if (mManagerDialog == null) {
                // An id with nothing cached is only logged. The exception never leaves this
                // method, so dismissing twice is harmless.
                throw DialogUtil.missingDialog(dialogId);
            }
            Dialog mDialog = mManagerDialog.get(dialogId);
            if (mDialog == null) {
                throw DialogUtil.missingDialog(dialogId);
            }
            mDialog.dismiss();
            // Removing the entry means the next show call for this id builds a new dialog, with
            // fresh context and listeners.
            mManagerDialog.remove(dialogId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the cached dialog was built on this context. A dialog built on another screen (or on
     * an instance of this one that is gone) stays bound to that window and must not be shown here.
     */
    private static boolean builtFor(Dialog dialog, Context context) {
        return dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == context;
    }

    private static IllegalArgumentException missingDialog(int id) {
        return new IllegalArgumentException("no dialog with id " + id
                + " was ever shown via Activity#showDialog");
    }
    /**
     * Pixels per dp. For example, at 3.0 a 10dp size is 30px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    //版本升级dialog
    public static ForVersionControlDialog showForVersion(Context context, String title, String content, String dismiss, String confirm,boolean cancelable,View.OnClickListener onClickListener){
        if(mManagerDialog == null){
            mManagerDialog = new SparseArray<Dialog>();
        }
        ForVersionControlDialog mDialog = (ForVersionControlDialog) mManagerDialog.get(VersionControlId);
        if (!builtFor(mDialog, context)) {
            mDialog = new ForVersionControlDialog(context, R.style.Dialog_Transparent_Light_Theme,onClickListener,cancelable);
            mDialog.setCanceledOnTouchOutside(false); //点击外部不消褪
            mManagerDialog.put(VersionControlId, mDialog);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // This is reapplied on every call, because cancelable reaches the constructor only when the
        // dialog is built.
        mDialog.setCancelable(cancelable);
        mDialog.show();

        mDialog.setContent(title,content,dismiss,confirm);
        return mDialog;
    }


}
