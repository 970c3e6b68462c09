/*
 * Fetches the bank list from BankApi, turns each JSON entry into a UserInfo, sorts it and shows it
 * in a ListView with a letter side bar and a floating catalog header. Tapping a bank returns its
 * name and code with result code 10 and finishes. Loading runs from onCreate through initViews to
 * loadBankList; the asynchronous success callback calls showBankList, which assigns catalog
 * letters, sorts, builds the adapter and installs the scroll and click listeners. The adapter and
 * the activity share one bankList instance, and both treat each entry's email field as its catalog
 * letter for section lookups.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.UserInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.custom.SideBar;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ImageLoader2;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.PinyinHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletItemComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankSelectActivity extends BaseActionBarActivity {
	private static final String TAG = "BankSelectActivity";
	private Context context = this;
	private Activity activity = this;
	
	private TextView dialogText;
	private SideBar sideBar;
	private ListView bankListView;
	private BankListAdapter adapter;
	private ImageLoader2 imageLoader = new ImageLoader2();
	/**
	 * Constructed at field initialisation and shown for the duration of the bank list request.
	 */
	private LoadingWidget loadingDialog = new LoadingWidget(activity);
	/**
	 * Holds the previous first visible row; starting at -1 makes the first onScroll always set the
	 * header text.
	 */
	private int lastScrollPosition = -1;

	private PinyinHelper pinyinHelper;

	private LinearLayout titleLayout;
	private TextView catalogText;
	private TextView noFriendsText;

	private WalletItemComparator bankComparator;

	/**
	 * Filled by loadBankList and sorted in place by showBankList. It is handed to the adapter by
	 * reference, so adapter positions and the handler positions refer to the same entries.
	 */
	private List<UserInfo> bankList = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_select);
		initActionBarWithBack(getString(R.string.title_activity_bank_select));
		initViews();

		loadBankList();
	}

	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		catalogText = (TextView) findViewById(R.id.title_layout_catalog);
		noFriendsText = (TextView) findViewById(R.id.title_layout_no_friends);

		bankComparator = new WalletItemComparator();
		pinyinHelper = PinyinHelper.getInstance();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {

				// The '#' entry on the side bar maps to the hot-banks label, whose first character
				// is then used as the section. A result of -1 means no row has that letter, and
				// the list does not move.
				if (s != null && s.contains("#")) {
					s = getString(R.string.bank_hot);
				}
				
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					bankListView.setSelection(position);
				}
			}
		});

		bankListView = (ListView) findViewById(R.id.country_lvcountry);
		// Placeholder listener; showBankList replaces it with one that returns the selection.
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplication(), ((UserInfo) adapter.getItem(position)).getRealName(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loadBankList() {
		loadingDialog.show();
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				loadingDialog.dismiss();
				UserInfo bank = null;
				try {
					// Entries are appended to bankList, and showBankList runs only when "results"
					// is present and not null. An exception on any entry ends the loop and skips
					// showBankList.
					if (!json.isNull("results")) {
						JSONArray lists = json.getJSONArray("results");
						if (lists != null && lists.length() > 0) {
							for (int i = 0; i < lists.length(); i++) {
								JSONObject bitem = lists.getJSONObject(i);
								String bankName = bitem.getString("bankName");
								String bankCode = bitem.getString("bankCode");
								String bankCode2 = bitem.getString("");
								String bankPicUrl = "";
								// bankPicUrl is optional. The empty default makes the adapter show
								// the built-in bank icon.
								if (bitem.has("bankPicUrl")) {
									bankPicUrl = bitem.getString("bankPicUrl");
								}
								bank = new UserInfo();
								bank.setRealName(bankName);  //银行名
								bank.setIdNo(bankCode2);
								bank.setNickname(bankCode);  //银行代码
								bank.setPhone(bankPicUrl);  //银行图标地址

								bankList.add(bank);
							}
						}
						showBankList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
				ErrorHandler.showError(e, activity);
			}

		});
		BankApi.getBusinessBankList(context, handler);
	}

	private void showBankList() {
		computeCatalogLetters();
		// Sorted in place before the adapter is created, so adapter positions follow the sorted
		// order.
		Collections.sort(bankList, bankComparator);
		adapter = new BankListAdapter(this, bankList);
		bankListView.setAdapter(adapter);

		bankListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Finds the section letter of the first visible row and of the row after it;
				// secondPosition is the first index of that next letter. When it equals
				// firstVisibleItem + 1, a new section starts directly below the top row, so the
				// header is pushed up.
				int sectionFirstPosition = getLetterForPosition(firstVisibleItem);
				int nextSectionPosition = getLetterForPosition(firstVisibleItem + 1);
				int secondPosition = getPositionForLetter(nextSectionPosition);

				// The header is reset and relabelled only when the first visible row changes, not
				// on every pixel of scrolling.
				if (firstVisibleItem != lastScrollPosition) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					catalogText.setText(bankList.get(getPositionForLetter(sectionFirstPosition)).getEmail());
				}
				if (secondPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						// Example: titleHeight 40 and a child bottom of 25 give topMargin -15, so
						// the header slides up as the next heading arrives.
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							mlp.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(mlp);
						} else {
							if (mlp.topMargin != 0) {
								mlp.topMargin = 0;
								titleLayout.setLayoutParams(mlp);
							}
						}
					}
				}

				lastScrollPosition = firstVisibleItem;
			}
		});

		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo bank = bankList.get(position);
				String bankName = bank.getRealName();
				String bankCode = bank.getNickname();
				Intent intent = new Intent();
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankCode", bankCode);
				// Result code 10 is the value BankInfoModifyActivity checks before reading the
				// extras.
				setResult(10, intent);
				finish();
			}
		});
	}
	
	/**
	 * Takes the upper-cased first pinyin letter of each bank name and stores it with setEmail when
	 * it matches the pattern; the adapter and the scroll header read that field as the catalog
	 * letter.
	 */
	private void computeCatalogLetters() {
		for (int i = 0; i < bankList.size(); i++) {
			UserInfo bank = bankList.get(i);  
				String letter = pinyinHelper.getPinyin(bank.getRealName()).substring(0, 1).toUpperCase();
				if (letter.matches("")) {
					bank.setEmail(letter.toUpperCase()); 
				}
		}
	}

	/**
	 * Adapter over the shared list. A row's section is the character code of the first character
	 * of its email field, and a row shows its heading only when it is the first row of its
	 * section.
	 */
	class BankListAdapter extends BaseAdapter implements SectionIndexer {
		private List<UserInfo> banks = null;
		private Context context = null;

		public BankListAdapter(Context context, List<UserInfo> banks) {
			this.context = context;
			this.banks = banks;
		}

		public void setBanks(List<UserInfo> banks) {
			this.banks = banks;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.banks.size();
		}

		public Object getItem(int position) {
			return this.banks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder tag. Each call sets the catalog visibility and
		 * the logo, so recycled rows never keep a previous bank's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserInfo bank = this.banks.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.bank_group_member_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
				viewHolder.logoView = (ImageView) convertView.findViewById(R.id.system_bank);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Example: sorted letters A, A, B. Position 2 has section 'B' with first index 2, so
			// its heading shows; position 1 maps to first index 0, so its heading is hidden.
			int section = getSectionForPosition(position);
			// 如果是则显示字母栏
			if (position == getPositionForSection(section)) {
				viewHolder.catalogView.setVisibility(View.VISIBLE);
				viewHolder.catalogView.setText(bank.getEmail());
			} else {
				viewHolder.catalogView.setVisibility(View.GONE);
			}
			viewHolder.titleView.setText(banks.get(position).getRealName());

			LogUtils.error("","银行卡的图片code为："+ banks.get(position).getIdNo());
			// A null or empty icon URL uses the default drawable; otherwise ImageLoader2 loads the
			// URL with the default as its fallback image.
			if (banks.get(position).getPhone() == null || "".equals(banks.get(position).getPhone())) {
				viewHolder.logoView.setImageResource(R.drawable.default_bank);
			} else {
				try {
					imageLoader.loadImage(viewHolder.logoView, banks.get(position).getPhone(),
							R.drawable.default_bank);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView catalogView;
			ImageView logoView;
		}

		public int getSectionForPosition(int position) {
			return this.banks.get(position).getEmail().charAt(0);
		}

		/**
		 * Linear scan that returns the first matching index, or -1 when no row has that letter.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				UserInfo bank = this.banks.get(i);
				if (bank.getEmail().toUpperCase().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		public Object[] getSections() {
			return null;
		}
	}

	public Object[] initStatusBar() {
		return null;
	}

	/**
	 * Activity-level versions of the adapter's section lookups, used by the scroll listener
	 * directly against bankList.
	 */
	public int getLetterForPosition(int position) {
		return bankList.get(position).getEmail().charAt(0);
	}

	public int getPositionForLetter(int section) {
		for (int i = 0; i < bankList.size(); i++) {
			if (bankList.get(i).getEmail().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

}
