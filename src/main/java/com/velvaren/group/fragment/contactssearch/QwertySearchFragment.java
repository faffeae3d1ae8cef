/*
 * Shows the phone's contacts as a filterable list and, on a tap, opens the SMS app addressed to
 * that contact with shareContent as the body. onCreateView restores the arguments and loads every
 * contact that has a number into contacts once. search then refills shown and the adapter side by
 * side, and each edit re-runs it over the full contacts list. shown and the adapter rows keep the
 * same order, so a tapped row index picks the matching number.
 */
package com.velvaren.group.fragment.contactssearch;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录邀请: 读手机联系人, 按输入的姓名或号码过滤; 点一个联系人打开短信, 内容为邀请文字 shareContent。
 */
public class QwertySearchFragment extends Fragment {
	/**
	 * The SMS body; null is sent as an empty body.
	 */
	private String shareContent;
	/** 邀请文字的类型, 随邀请文字一起由调用页传入 **/
	private String type;
	private EditText etSearch;
	private TextView tvEmpty;
	/** 全部联系人, 每项为 {姓名, 号码} **/
	private List<String[]> contacts = new ArrayList<String[]>();
	/** 当前显示的联系人 **/
	private List<String[]> shown = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	public QwertySearchFragment() {
	}

	/** 邀请文字也放进 arguments, 系统重建本页 (如旋转屏幕) 时由空构造方法建出的本页从中取回 **/
	public QwertySearchFragment(String shareContent, String type) {
		this.shareContent = shareContent;
		this.type = type;
		Bundle args = new Bundle();
		args.putString("shareContent", shareContent);
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read back even when the constructor already set the fields, because for an instance
		// rebuilt through the empty constructor the arguments are the only source.
		if (getArguments() != null) {
			shareContent = getArguments().getString("shareContent");
			type = getArguments().getString("type");
		}
		View view = inflater.inflate(R.layout.fragment_qwerty_search, container, false);
		etSearch = (EditText) view.findViewById(R.id.et_qwerty_search);
		tvEmpty = (TextView) view.findViewById(R.id.tv_qwerty_empty);
		ListView listView = (ListView) view.findViewById(R.id.lv_qwerty_contacts);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes shown, not contacts, because the adapter rows are added from
				// shown in the same order.
				sendInvite(shown.get(position)[1]);
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged passes the whole current text, so each search starts from all
				// contacts, not from the previous result.
				search(s.toString());
			}
		});
		// Contacts are read synchronously on the main thread, then search("") lists them all
		// before the view is returned.
		loadContacts();
		search("");
		return view;
	}

	/**
	 * 读取所有有号码的联系人 (需要 READ_CONTACTS 权限; 读不到时列表为空)
	 */
	private void loadContacts() {
		// Cleared first so that a second call, as when the view is recreated, does not duplicate
		// entries.
		contacts.clear();
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			// The Phone table has one row per number, so a contact with two numbers appears twice
			// in the list.
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number != null) {
					// Rows without a number are skipped, and a missing name becomes "" so that
					// search can call toLowerCase on it.
					contacts.add(new String[] { name == null ? "" : name, number });
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 姓名包含输入 (不分大小写), 或号码去掉空格和横线后包含输入的数字
	 */
	private void search(String key) {
		String word = key.trim().toLowerCase();
		// Example: the input "138-00" gives word "138-00" and digits "13800", which matches a
		// stored "138 0013 8000" once its spaces are removed too.
		String digits = word.replaceAll("[\\s-]", "");
		shown.clear();
		adapter.clear();
		for (String[] contact : contacts) {
			String number = contact[1].replaceAll("[\\s-]", "");
			// An empty word lists everyone. digits must be non-empty here, because every number
			// contains "", so letters alone would otherwise match every contact.
			if (word.length() == 0 || contact[0].toLowerCase().contains(word)
					|| (digits.length() > 0 && number.contains(digits))) {
				shown.add(contact);
				adapter.add(contact[0] + "  " + contact[1]);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty text shows whenever nothing is listed, including when the contacts could not
		// be read at all.
		tvEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void sendInvite(String number) {
		// ACTION_SENDTO with an smsto: URI opens an SMS app with the recipient filled in, and that
		// app reads the text from the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", shareContent == null ? "" : shareContent);
		startActivity(intent);
	}
}
