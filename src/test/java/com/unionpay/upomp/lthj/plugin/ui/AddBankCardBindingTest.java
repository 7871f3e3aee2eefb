/*
 * Robolectric test of the bank-card picker dialog. It shows an AddBankCardBinding with three cards
 * over IndexActivity, checks each row's label and the add button's visibility, then clicks a row
 * and checks that the hand-built trade activity's default-bank text and bank index follow the
 * pick.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.upomp.lthj.link.PluginLink;
import com.unionpay.upomp.lthj.plugin.model.GetBundleBankCardList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import unnamed.AppSession;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardBindingTest {

    /**
     * Builds a bound card from bank name, card number, type code and default flag; every card gets
     * the same fixed mobile number.
     */
    private static GetBundleBankCardList card(String bank, String pan, String type, String isDefault) {
        GetBundleBankCardList card = new GetBundleBankCardList();
        card.panBank = bank;
        card.pan = pan;
        card.panType = type;
        card.isDefault = isDefault;
        card.mobileNumber = "13812345678";
        return card;
    }

    /** Rows show bank, card type and last four digits, the default card marked; a pick fills the trade tab. */
    @Test
    public void cardListLabelsAndPick() {
        // Set on the shared session before IndexActivity is built, so the value is in place while
        // the activity is set up.
        AppSession.getInstance().command = "cmd_pay_plugin";
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Robolectric does not start a tab's embedded activity: the trade tab is built by hand
        TradeManagerActivity trade = Robolectric.buildActivity(TradeManagerActivity.class).setup().get();
        Vector cards = new Vector();
        cards.add(card("工商银行", "6222021234567890", "01", "1"));
        cards.add(card("招商银行", "1234", "00", "0"));
        cards.add(card("建设银行", "6227001122", "02", null));
        AddBankCardBinding dialog = new AddBankCardBinding(index, cards);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(PluginLink.getIdupomp_lthj_bankListView());
        // Expected labels: type 01 reads as debit (借记卡), 00 as credit (信用卡), and 02 adds no type
        // word; isDefault "1" adds the default mark, while "0" and null add none.
        assertEquals("工商银行借记卡7890（默认）", label(list, 0));
        // The four-digit number 1234 shows no digits in its label, while the ten-digit 6227001122
        // below still shows its last four, 1122.
        assertEquals("招商银行信用卡", label(list, 1));
        assertEquals("建设银行1122", label(list, 2));
        // 3 of at most 5 cards bound: the add button shows
        assertEquals(View.VISIBLE, dialog.findViewById(PluginLink.getIdupomp_lthj_addBankButton()).getVisibility());

        // Position 1 is the credit card, so the trade tab should show its label without the
        // default mark and keep index 1.
        list.performItemClick(null, 1, 1);
        assertEquals("招商银行信用卡", trade.defaultBankTextView.getText().toString());
        assertEquals(1, trade.bankIndex);
    }

    /**
     * Asks the adapter for a new row view with no view to reuse and reads its text, so each row
     * must be a TextView.
     */
    private static String label(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
