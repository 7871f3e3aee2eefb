/*
 * A dialog that lists the user's bound bank cards, one row per card in vector order. Each row
 * reads bank, card kind, last four digits of the number, and a suffix on the default card.
 * onCreate sizes the window, wires the button and list, and fills rows via loadBankCards; the add
 * button shows only while the card count is below the configured maximum. Picking a row copies the
 * card's text and mobile number into TradeManagerActivity.instance. The add button goes to the
 * bank tab, or asks for login. Both paths dismiss and then clear().
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.upomp.lthj.link.PluginLink;
import com.unionpay.upomp.lthj.plugin.model.GetBundleBankCardList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppSession;
import unnamed.PluginUtils;

/**
 * The item-selected callbacks are implemented but empty; row taps are handled through onItemClick.
 */
public class AddBankCardBinding extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    
	/**
	 * Raw Vector of GetBundleBankCardList entries; it may be null, which shows an empty list.
	 */
	private Vector bankCards;
	/**
	 * Left unset by the one-argument constructor; loadBankCards hands it to MyAdapter for
	 * inflating rows.
	 */
	Context context;
	private WindowManager windowManager;

	 Button addBankButton;

	 ListView bankListView;

	 ArrayList bankItems;
	 MyAdapter bankAdapter;
	
	 TextView firstTextView;
	 TextView secondTextView;
	 TextView thirdTextView;
	
	 public AddBankCardBinding(Context context, Vector bankCards) {
		super(context);
		this.context = context;
		this.bankCards = bankCards;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
	}

	public AddBankCardBinding(Context context) {
		super(context);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public AddBankCardBinding(Context context, int theme) {    
		super(context, theme);
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public AddBankCardBinding(Context context, int theme, Vector bankCards) {
		super(context, theme);
		this.context = context;
		this.bankCards = bankCards;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	
	/**
	 * Requires onCreate to have created bankItems and found bankListView first. It adds exactly
	 * one row per card in vector order, which onItemClick relies on to map a row position back to
	 * a card.
	 */
	private void loadBankCards() 
	{
		// 加载已绑定的账户数据
		HashMap item;
		if (bankCards != null && !bankCards.isEmpty()) 
		{
			for (int i = 0; i < this.bankCards.size(); i++) 
			{
				//加载默认的账户 凸显此账户
				if (((GetBundleBankCardList) bankCards.elementAt(i)).isDefault != null && Integer.parseInt(((GetBundleBankCardList) bankCards.elementAt(i)).isDefault) == 1)
				{
					// Chosen when isDefault parses as 1. Integer.parseInt throws
					// NumberFormatException for a non-numeric value.
					item = new HashMap();
					String lastFourDigits = "";
					StringBuffer bufferStr = new StringBuffer();
					bufferStr.append(((GetBundleBankCardList)bankCards.elementAt(i)).pan);
					// Only numbers longer than four characters contribute: "6222021234567890"
					// gives "7890". A null pan is appended as "null", which is exactly four
					// characters, so nothing is taken.
					if (bufferStr != null && bufferStr.toString().length() > 4) 
						lastFourDigits = bufferStr.toString().substring(bufferStr.length() - 4);
					bufferStr.delete(0, bufferStr.length());
					String cardType = "";
					// "01" labels a debit card and "00" a credit card; any other code leaves the
					// label empty.
					if ("01".equals(((GetBundleBankCardList) bankCards.elementAt(i)).panType))
						cardType = "借记卡";
					else if ("00".equals(((GetBundleBankCardList) bankCards.elementAt(i)).panType))
						cardType = "信用卡";
					item.put("bankmessage", ((GetBundleBankCardList) bankCards.elementAt(i)).panBank + cardType + lastFourDigits + "（默认）");
					this.bankItems.add(item);
				} 
				else 
				{
					item = new HashMap();
					String lastFourDigits = "";
					StringBuffer bufferStr = new StringBuffer();
					bufferStr.append(((GetBundleBankCardList)bankCards.elementAt(i)).pan);
					if (bufferStr != null && bufferStr.toString().length() > 4) 
						lastFourDigits = bufferStr.toString().substring(bufferStr.length() - 4);
					bufferStr.delete(0, bufferStr.length());
					String cardType = "";
					if ("01".equals(((GetBundleBankCardList) bankCards.elementAt(i)).panType))
						cardType = "借记卡";
					else if ("00".equals(((GetBundleBankCardList) bankCards.elementAt(i)).panType))
						cardType = "信用卡";
					item.put("bankmessage", ((GetBundleBankCardList) bankCards.elementAt(i)).panBank + cardType + lastFourDigits);
					this.bankItems.add(item);
				}
			}
		}
		
		// The adapter reads bankItems live, so rows added above appear once it is attached.
		this.bankAdapter = new MyAdapter(this.context);
		this.bankListView.setAdapter(this.bankAdapter);
		
	}

	/**
	 * Releases the row data, adapter and card vector after dismissal. MyAdapter.getCount then
	 * reports 0 because bankItems is null.
	 */
	public void clear()
	{
		if(bankItems!=null) this.bankItems.clear();
		this.bankItems = null;
		if(bankListView!=null) this.bankListView.setAdapter(null);
		this.bankListView = null;
		if (bankAdapter != null) 
			this.bankAdapter = null;
		this.bankCards = null;
	}

	public void onClick(View view)
    {
        if(view.getId() == PluginLink.getIdupomp_lthj_addBankButton())
        {
                dismiss();
                // Logged-in users get the bank radio button checked and the bank tab shown; others
                // see the login prompt. The dialog is dismissed first in both cases.
                if(AppSession.getInstance().loggedIn)
                {
                    IndexActivity.instance.main_radio.check(PluginLink.getIdupomp_lthj_radio_button2());
                    IndexActivity.instance.getTabHost().setCurrentTabByTag("bank_tab");
                } else
                {
                    IndexActivity.instance.showLoginAlertDialog();
                }
                clear();
            
        }
    }
    
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(PluginLink.getLayoutupomp_lthj_addbankcard());
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The dialog takes 80% of the display width, e.g. 720 px becomes 576 px.
		p.width = (int) (d.getWidth()*0.8);
		getWindow().setAttributes(p);
		addBankButton = (Button) findViewById(PluginLink.getIdupomp_lthj_addBankButton());
		addBankButton.setOnClickListener(this);
		bankListView = (ListView) findViewById(PluginLink.getIdupomp_lthj_bankListView());
		bankListView.setOnItemClickListener(this);
		// Must exist before loadBankCards, which appends into it.
		bankItems = new ArrayList();
		loadBankCards();

		int bankCardSize = 0;
		if (bankCards != null)
			bankCardSize = this.bankCards.size();
		// A null vector counts as zero cards. With a maximum of 5, four cards keep the button
		// visible and five hide it.
		if(bankCardSize < AppSession.getInstance().config.getMaxBindCardCount())
			addBankButton.setVisibility(View.VISIBLE);
		else 
			addBankButton.setVisibility(View.GONE);
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The position indexes bankCards directly, so list rows must stay in the same order as the
		// card vector.
		GetBundleBankCardList getBundleBankCardList = (GetBundleBankCardList) bankCards.get(position);
		String lastFourDigits = "";
		// Starts as the raw type code, so an unknown code is shown as-is rather than as an empty
		// label.
		String cardType = getBundleBankCardList.panType;
		StringBuffer bufferStr = new StringBuffer();
		if (getBundleBankCardList.pan != null && getBundleBankCardList.pan.length() > 4)
			lastFourDigits = getBundleBankCardList.pan.substring(getBundleBankCardList.pan.length() - 4);
		if ("01".equals(getBundleBankCardList.panType))
			cardType = "借记卡";
		else if ("00".equals(getBundleBankCardList.panType))
			cardType = "信用卡";
		// Both branches build the same bank, type and last-four text; the list's default suffix is
		// not added.
		if ("1".equals(getBundleBankCardList.isDefault)) {
			bufferStr.append(getBundleBankCardList.panBank).append(cardType).append(lastFourDigits);
		} else {
			bufferStr.append(getBundleBankCardList.panBank).append(cardType).append(lastFourDigits);
		}
		TradeManagerActivity.instance.defaultBankTextView.setText(bufferStr.toString());
		bufferStr.delete(0, bufferStr.length());
		TradeManagerActivity.instance.phonenum_textview.setText(PluginUtils.formatMobileNumber(getBundleBankCardList.mobileNumber));
		// The index into bankCards, matching the row position.
		TradeManagerActivity.instance.bankIndex = position;
		dismiss();
		clear();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

	public void setTextView(TextView textView1, TextView textView2, TextView textView3){
		
		firstTextView = textView1;
		secondTextView = textView2;
		thirdTextView = textView3;
	}
	
	
	/**
	 * One row per entry of bankItems, showing its "bankmessage".
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Used only to get a LayoutInflater for new rows.
		 */
		private Context context;

		MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// Returns 0 after clear() has set bankItems to null.
			return bankItems == null ? 0 : bankItems.size();
		}

		public Object getItem(int position) {
			return bankItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; otherwise it inflates the platform's
			// simple_list_item_1, whose root is a TextView.
			TextView textView = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
			textView.setText((String) ((HashMap) bankItems.get(position)).get("bankmessage"));
			return textView;
		}
	}
}
