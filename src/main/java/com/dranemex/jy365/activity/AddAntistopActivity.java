/*
 * Lets the user add or edit one keyword and appends it to the keyword list stored through
 * SharedPreferencesUtils under "listForKey". onCreate reads the "Add" and "EditKeysTitle" extras
 * to choose add or edit mode. In edit mode it pre-fills the text box with the "EditKeys" value and
 * puts the cursor at its end. Pressing the button runs saveKey. saveKey checks the trimmed,
 * space-free input against the stored list and, when not adding, the "OldKeys" list. A new key is
 * saved, a sticky EditKeyWordsEvent is posted and the screen closes.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.jy365.R;
import com.dranemex.jy365.eventbus.EditKeyWordsEvent;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddAntistopActivity extends Activity implements View.OnClickListener {
	private LinearLayout llBack;
	private EditText edt_keyWords;
	private Button btn_add_keyWords;

	/**
	 * Collects the keyword being saved so it can be appended to listSave with addAll.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> oldKeys= new ArrayList<String>();

	private String keyWords;
	private boolean isExit;
	private boolean isAdd;
	/**
	 * Set only when not in add mode; in add mode it stays false, so the duplicate check rests on
	 * listSave alone.
	 */
	private boolean isExitInOld;
	private String edtKeys = "";
	private String title = "";

	private List<String> listSave = new ArrayList<String>();
	private TextView tv_add_keys_title;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addantistop);
		isAdd = getIntent().getBooleanExtra("Add", false);
		tv_add_keys_title = (TextView) findViewById(R.id.tv_add_keys_title);
		edt_keyWords = (EditText) findViewById(R.id.edt_keyWords);
		llBack = (LinearLayout) findViewById(R.id.activity_addantistop_llback);
		llBack.setOnClickListener(this);
		btn_add_keyWords = (Button) findViewById(R.id.btn_add_keyWords);
		btn_add_keyWords.setOnClickListener(this);
		try{
		title = getIntent().getStringExtra("EditKeysTitle");
		if("edit".equals(title)){
			tv_add_keys_title.setText("编辑关键词");
			btn_add_keyWords.setText("提交");
			edtKeys = getIntent().getStringExtra("EditKeys");
			edt_keyWords.setText(edtKeys);
			CharSequence text = edt_keyWords.getText();
			// setSelection needs a Spannable; moving the selection to the text length puts the
			// cursor after the pre-filled keyword.
			if(text instanceof Spannable){
			    Spannable spanText = (Spannable)text;
			    Selection.setSelection(spanText, text.length());
			 }
		}else{
			tv_add_keys_title.setText("添加关键词");
			btn_add_keyWords.setText("添加");
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_addantistop_llback:
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;
		case R.id.btn_add_keyWords:
			saveKey();
			break;
		}
	}

	private void saveKey() {
		// Inner spaces are removed as well as outer ones, so "a b" is stored and compared as "ab".
		keyWords = edt_keyWords.getText().toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(keyWords)) {
		
			listSave = (List<String>) SharedPreferencesUtils.getObject(this,"listForKey");
			if(!isAdd){
				oldKeys = (List<String>) SharedPreferencesUtils.getObject(this, "OldKeys");
				// The flag is reset on each non-matching entry, and the loop stops at the first
				// match, so it ends true only when some old key equals the input.
				for(int i = 0; i < oldKeys.size(); i++){
					if(oldKeys.get(i).equals(keyWords)){
						isExitInOld = true;
						break;
					}else{
						isExitInOld = false;
					}
				}
			}
			for (int i = 0; i < listSave.size(); i++) {
				if (listSave.get(i).equals(keyWords)) {
					isExit = true;
					break;
				} else {
					isExit = false;
				}
			}

			// Only a keyword found in neither list is saved. The event carries edtKeys, the key
			// being replaced, which stays empty in add mode, plus whether this was an edit.
			if (!isExit && !isExitInOld) {
				list.add(keyWords);
				listSave.addAll(list);
				SharedPreferencesUtils.saveObject(this, "listForKey", listSave);
				if("edit".equals(title)){
					isEdit = true;
					EventBus.getDefault().postSticky(new EditKeyWordsEvent(edtKeys, isEdit));
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				}else{
					isEdit = false;
					EventBus.getDefault().postSticky(new EditKeyWordsEvent(edtKeys, isEdit));
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				}
				finish();
			} else {
				isEdit = false;
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
					}

		} else {
			isEdit = false;
			Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
		}

	  
	}
}
