/*
 * Lists the phone's contacts, grouped under the first letter of their spelled names, for picking
 * customers or inviting staff. onCreate reads the mode from "product_id" before calling initViews,
 * which adds the 确定 button only in customer mode. loadContacts then fills and sorts contacts, and
 * filterContacts("") copies them into shownContacts and rebuilds letterPositions. The letter
 * index, the adapter and the click listener all read shownContacts and letterPositions, so changes
 * to the shown rows go through filterContacts to keep the two consistent. In customer mode, taps
 * toggle rows in selectedContacts until the confirm button returns them.
 */
package com.calletra.mobile.sonhoo.mobilelist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_myshop.MyYgAddMobileActivity;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.MyLetterListView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录: the phone's contacts sorted by the spelling of their names, with a letter index and a
 * filter box. Started with "product_id" = MODE_CUSTOMER it picks several contacts and hands them
 * back as the ArrayList extra "product" (RESULT_OK); otherwise a tapped contact opens the staff
 * invitation with that contact under "product".
 */
public class MobileListActivity extends BaseSonhooActivity {
	/** "product_id" value of the customer form: pick several contacts and return them. */
	public static final int MODE_CUSTOMER = 1;
	/** Default: one tapped contact is invited as staff member. */
	private static final int MODE_INVITE = 0;

	/**
	 * Read once in onCreate; it decides the confirm button, the checkboxes and what a tap does.
	 */
	private int mode = MODE_INVITE;
	private ListView contactListView;
	private ClearEditText filterEdit;
	private MyLetterListView letterListView;
	private TextView letterText;
	private CharacterParser characterParser = CharacterParser.getInstance();
	private List<SortModel> contacts = new ArrayList<SortModel>(); // 所有联系人
	private List<SortModel> shownContacts = new ArrayList<SortModel>(); // 当前显示的联系人
	private ArrayList<SortModel> selectedContacts = new ArrayList<SortModel>(); // 选中的联系人
	/**
	 * First position in shownContacts of each sort letter; the letter index uses it to jump and
	 * getView uses it to place group headers.
	 */
	private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
	private ContactAdapter adapter = new ContactAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_list);
		mode = getIntent().getIntExtra("product_id", MODE_INVITE);
		initViews();
		loadContacts();
		filterContacts("");
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		contactListView = (ListView) findViewById(R.id.listview);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterText = (TextView) findViewById(R.id.overlay);
		titleView.setTitle("手机通讯录");
		resetTitle();
		if (mode == MODE_CUSTOMER) {
			titleView.setRightListener("确定", new ConfirmListener());
		}
		contactListView.setAdapter(adapter);
		contactListView.setOnItemClickListener(new ContactClickListener());
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		filterEdit.addTextChangedListener(new ContactFilterWatcher());
	}

	/**
	 * Reads every phone number of the address book (a contact with two numbers gives two rows)
	 * and sorts the rows by letter, then by spelling.
	 */
	private void loadContacts() {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, null);
		// A null cursor leaves contacts empty, so the screen shows no rows.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// Rows without a number are skipped. Spaces and dashes are stripped, so "123
				// 456-7890" is stored as 1234567890 and matches digits typed into the filter.
				if (number == null) {
					continue;
				}
				SortModel contact = new SortModel();
				contact.setMobile(number.replace(" ", "").replace("-", ""));
				// A contact without a name is listed under its number.
				contact.setName(name == null ? contact.getMobile() : name);
				String spelling = characterParser.getSpelling(contact.getName()).toUpperCase();
				// The group letter is the first letter of the upper-cased spelling, so "张三"
				// becomes "ZHANGSAN" and goes under "Z". A name starting with a digit or any other
				// sign goes under "#".
				if (spelling.length() > 0 && spelling.charAt(0) >= 'A' && spelling.charAt(0) <= 'Z') {
					contact.setSortLetters(spelling.substring(0, 1));
				} else {
					contact.setSortLetters("#");
				}
				contacts.add(contact);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		Collections.sort(contacts, new Comparator<SortModel>() {
			@Override
			public int compare(SortModel first, SortModel second) {
				// "#" sorts after every letter
				if (!first.getSortLetters().equals(second.getSortLetters())) {
					if (first.getSortLetters().equals("#")) {
						return 1;
					}
					if (second.getSortLetters().equals("#")) {
						return -1;
					}
					return first.getSortLetters().compareTo(second.getSortLetters());
				}
				// Rows under the same letter are ordered by spelling, ignoring case, so "li" comes
				// before "liu".
				return characterParser.getSpelling(first.getName()).compareToIgnoreCase(
						characterParser.getSpelling(second.getName()));
			}
		});
	}

	/**
	 * 过滤联系人: a contact is shown when its name contains the text, its spelling starts with it, or
	 * its number contains it.
	 */
	private void filterContacts(String filter) {
		shownContacts.clear();
		// An empty filter, at start or after the box is cleared, shows every contact.
		if (filter.length() == 0) {
			shownContacts.addAll(contacts);
		} else {
			String lowerFilter = filter.toLowerCase();
			for (SortModel contact : contacts) {
				// The name test is case-sensitive on the raw text, the spelling test lower-cases
				// both sides and needs a prefix, and the number test is a plain substring; for
				// example, "zh" matches 张三 by spelling.
				if (contact.getName().indexOf(filter) != -1
						|| characterParser.getSpelling(contact.getName()).toLowerCase().startsWith(lowerFilter)
						|| contact.getMobile().indexOf(filter) != -1) {
					shownContacts.add(contact);
				}
			}
		}
		letterPositions.clear();
		// shownContacts keeps the sorted order of contacts, so the first row seen for each letter
		// is the top of its group.
		for (int i = 0; i < shownContacts.size(); i++) {
			String letter = shownContacts.get(i).getSortLetters();
			if (!letterPositions.containsKey(letter)) {
				letterPositions.put(letter, i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class ContactFilterWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every keystroke refilters from the full list with the trimmed text, so emptying the
			// box with the clear icon brings all rows back.
			filterContacts(s.toString().trim());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String letter) {
			Integer position = letterPositions.get(letter);
			// Letters with no shown contact are ignored. The hide task is removed and posted
			// again, so the overlay letter disappears 1500 ms after the last letter touched.
			if (position != null) {
				contactListView.setSelection(position);
				letterText.setText(letter);
				letterText.setVisibility(View.VISIBLE);
				letterText.removeCallbacks(hideLetterTask);
				letterText.postDelayed(hideLetterTask, 1500);
			}
		}
	}

	private Runnable hideLetterTask = new Runnable() {
		@Override
		public void run() {
			letterText.setVisibility(View.GONE);
		}
	};

	private class ContactClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SortModel contact = shownContacts.get(position);
			if (mode == MODE_CUSTOMER) {
				// Tapping a selected row again unselects it; the test uses the list's contains and
				// remove, so it follows SortModel's equals. notifyDataSetChanged then redraws the
				// checkboxes.
				if (selectedContacts.contains(contact)) {
					selectedContacts.remove(contact);
				} else {
					selectedContacts.add(contact);
				}
				adapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(MobileListActivity.this, MyYgAddMobileActivity.class);
				intent.putExtra("product", contact);
				startActivity(intent);
				// The list closes after handing the contact on, so going back from the invitation
				// does not return here.
				finish();
			}
		}
	}

	/** 确定: hands the picked contacts back to the customer form. */
	private class ConfirmListener implements TitleView.OnRightClickListener {
		@Override
		public void onRightClick(View view) {
			// With nothing picked, a toast asks for a contact and the screen stays open.
			if (selectedContacts.size() == 0) {
				showShortToast("请选择联系人");
				return;
			}
			Intent intent = new Intent();
			// The picked contacts go back under "product" as a parcelable list.
			intent.putParcelableArrayListExtra("product", selectedContacts);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return shownContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder keeps the looked-up views, and each field below is set
			// on every call, so a reused row shows no stale header or checkbox.
			if (convertView == null) {
				convertView = LayoutInflater.from(MobileListActivity.this).inflate(R.layout.item_mobile_list, null);
				holder = new ViewHolder();
				holder.letterText = (TextView) convertView.findViewById(R.id.tv_catalog);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mobileText = (TextView) convertView.findViewById(R.id.tv_mobile);
				holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// filterContacts built letterPositions from this same list, so it holds the letter of
			// each shown row, and the comparison below only matches the first row of the group.
			SortModel contact = shownContacts.get(position);
			// the letter heads the first row of its group
			if (letterPositions.get(contact.getSortLetters()) == position) {
				holder.letterText.setText(contact.getSortLetters());
				holder.letterText.setVisibility(View.VISIBLE);
			} else {
				holder.letterText.setVisibility(View.GONE);
			}
			holder.nameText.setText(contact.getName());
			holder.mobileText.setText(contact.getMobile());
			if (mode == MODE_CUSTOMER) {
				holder.selectBox.setVisibility(View.VISIBLE);
				// The checkbox shows whether the row is in selectedContacts and is redrawn after
				// each tap.
				holder.selectBox.setChecked(selectedContacts.contains(contact));
			} else {
				holder.selectBox.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView letterText;
			TextView nameText;
			TextView mobileText;
			CheckBox selectBox;
		}
	}
}
