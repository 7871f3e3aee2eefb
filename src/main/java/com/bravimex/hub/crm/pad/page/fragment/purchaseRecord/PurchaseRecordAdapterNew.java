/*
 * Shows a customer's purchase records as list rows and lets the user change or delete them, with
 * the row behaviour chosen by fragment.type on every getView call. Type 0 builds read-only rows
 * inside a swipe layout whose hidden panel offers scheduling, edit and delete actions. Other types
 * build rows whose text watchers and date picker write count, price and date straight into the
 * record objects held in list. Types 1 and 2 add the styling: editable rows for records with id 0
 * (type 1) or dstTypeCde 1 (type 2), read-only rows otherwise. del_add and del_edit remove records
 * from list, and from the database when they are stored, then call fragment.setType to pick the
 * next mode.
 */
package com.bravimex.hub.crm.pad.page.fragment.purchaseRecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.NumberDecimalUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.SwipeItemLayout;
import com.bravimex.common.lib.view.SwipeListView;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.view.ShowTimeDialog;
import com.bravimex.hub.crm.pad.view.WheelViewTime;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.util.Iterator;
import java.util.List;

public class PurchaseRecordAdapterNew extends BaseAdapter {
    /**
     * One dialog helper is shared by every row's date field, so each date click reuses this
     * instance rather than building a new one.
     */
    private ShowTimeDialog showTimeDialog = new ShowTimeDialog();
    /**
     * Holds the product found by the most recent count edit in any row; each lookup overwrites it,
     * so it carries no per-row meaning between keystrokes.
     */
    private PurchaseProduct purchaseProduct;
    /**
     * This is the caller's list object itself, not a copy, so the removals in del_add and del_edit
     * change the same list the caller handed in.
     */
    List<MstbCrmPurchaseRecord> list;
    PurchaseRecordFragment fragment;
    /**
     * Kept only so del_edit can call onRecovery on it when the first row is deleted.
     */
    private SwipeListView listView;

    public PurchaseRecordAdapterNew(PurchaseRecordFragment fragment, List<MstbCrmPurchaseRecord> list, SwipeListView listView) {
        this.fragment = fragment;
        this.list = list;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal every later row's id shifts down by one.
        return position;
    }

    /**
     * convertView is never reused: each call inflates a new row and attaches new listeners, so no
     * watcher from an earlier record can linger on a recycled view. Because fragment.type is read
     * here, changing the type and refreshing the list redraws every row in the new mode.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        // The listeners below capture this record and change its fields in place, so edits land
        // directly in the list entry at this position.
        final MstbCrmPurchaseRecord t = list.get(position);
        if (fragment.type == 0) {//del&edit
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.crm_fragment_purchase_record_item1, null);
            View hidden_view_right = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.crm_fragment_purchase_record_item_modify, null);
            // The visible row and the right-hand action panel are combined into one swipe item;
            // the two null arguments are passed through unchanged.
            SwipeItemLayout swipeItemLayout = new SwipeItemLayout(view, hidden_view_right, null, null);

            TextView textView_date = (TextView) swipeItemLayout.findViewById(R.id.textView_date);
            TextView textView_name = (TextView) swipeItemLayout.findViewById(R.id.textView_name);
            EditText editText_num = (EditText) swipeItemLayout.findViewById(R.id.editText_num);
            EditText editText_price = (EditText) swipeItemLayout.findViewById(R.id.editText_price);
            textView_date.setText(StringUtils.ToDBC(t.purchaseDate));
            textView_name.setText(StringUtils.ToDBC(t.productName).replaceAll(" ", ""));
            editText_num.setText(t.purchaseCount + "");
            // Only this read-only branch puts the currency sign in front of the price; the
            // editable branch leaves it off because its watcher parses the field text into
            // t.price.
            editText_price.setText("￥" + NumberDecimalUtil.keepTwoDecimal(t.price));
            Color color = new Color();
            // Color.alpha(0) evaluates to 0, and a resource id of 0 clears a view's background, so
            // the date field ends up with no background like the other fields.
            textView_date.setBackgroundResource(color.alpha(0));
            textView_name.setBackgroundResource(R.color.transparent);
            editText_num.setBackgroundResource(R.color.transparent);

            textView_date.setTextColor(fragment.getResources().getColor(R.color.gray));
            textView_name.setTextColor(fragment.getResources().getColor(R.color.gray));
            editText_num.setTextColor(fragment.getResources().getColor(R.color.gray));
            editText_price.setTextColor(fragment.getResources().getColor(R.color.gray));
            textView_date.setPadding(0, 0, 0, 0);
            textView_name.setPadding(0, 0, 0, 0);
            editText_num.setPadding(0, 0, 0, 0);
            editText_price.setPadding(0, 0, 0, 0);
            // Both fields are disabled so the values in this mode can only be changed through the
            // swipe panel actions.
            editText_num.setEnabled(false);
            editText_price.setEnabled(false);
            ImageView imageView_add = (ImageView) swipeItemLayout.findViewById(R.id.imageView_add);
            ImageView imageView_edit = (ImageView) swipeItemLayout.findViewById(R.id.imageView_edit);

            // The inline add and edit icons are hidden here because the swipe panel supplies the
            // actions instead.
            imageView_add.setVisibility(View.GONE);
            imageView_edit.setVisibility(View.GONE);
            ImageView iv_add = (ImageView) swipeItemLayout.findViewById(R.id.iv_add);
            ImageView iv_edit = (ImageView) swipeItemLayout.findViewById(R.id.iv_edit);
            ImageView iv_delete = (ImageView) swipeItemLayout.findViewById(R.id.iv_delete);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent calendar_intent = new Intent(fragment.getActivity(), AddSchedulerActivity.class);
                    // The customer string is the owner value from SysConstantUtil, an underscore,
                    // then the customer's name, and the memo is a fixed bracketed tag followed by
                    // the product name.
                    calendar_intent.putExtra("customerNames", SysConstantUtil.getOwnerada() + "_" + fragment.customerInfo.name);
                    calendar_intent.putExtra("memo", "【补货】" + t.productName);
                    calendar_intent.putExtra("isCrm", true);
                    fragment.getActivity().startActivity(calendar_intent);
                }
            });
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message messageEdit = Message.obtain();
                    messageEdit.what = 10010;
                    // The handler receives the customer info plus a fresh empty Object as the
                    // second array element; the message code 10010 is whatever the main activity's
                    // handler expects.
                    messageEdit.obj = new Object[]{fragment.customerInfo, new Object()};
                    fragment.mainActivity.mHandler.sendMessage(messageEdit);
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is not done here: del_edit first asks for confirmation and deletes
                    // only when the user accepts.
                    del_edit(position, t);
                }
            });
            // The swipe wrapper, not the inflated row, is the view handed back to the list.
            return swipeItemLayout;
        } else {
            // Inflating with the parent but attachToRoot false gives the row its layout params
            // without adding it to the parent early.
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.crm_fragment_purchase_record_item1, parent, false);

            final TextView textView_date = (TextView) view.findViewById(R.id.textView_date);
            final TextView textView_name = (TextView) view.findViewById(R.id.textView_name);
            final EditText editText_num = (EditText) view.findViewById(R.id.editText_num);
            final EditText editText_price = (EditText) view.findViewById(R.id.editText_price);
            final ImageView imageView_add = (ImageView) view.findViewById(R.id.imageView_add);
            final ImageView imageView_edit = (ImageView) view.findViewById(R.id.imageView_edit);

            textView_date.setText(StringUtils.ToDBC(t.purchaseDate));

            textView_name.setText(StringUtils.ToDBC(t.productName).replaceAll(" ", ""));
            editText_num.setText(t.purchaseCount + "");
            editText_price.setText(NumberDecimalUtil.keepTwoDecimal(t.price));

            // When the count field gains focus the cursor moves to the end of its text, so typing
            // appends instead of inserting at the tap point.
            editText_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        String str = editText_num.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            editText_num.setSelection(str.length());
                        }
                    }
                }
            });
            editText_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied count sets the record's count to 0 and clears the price field,
                    // which triggers the price watcher and stores "0.00" as the price.
                    if (s == null || s.length() == 0) {
                        t.purchaseCount = 0;

                        editText_price.setText("");
                        return;
                    }
                    if (s == null || s.length() <= 0) {
                        return;
                    }
                    if ("0".equals(s) || "00".equals(s)) {
                        t.purchaseCount = 0;
                        return;
                    }
                    // parseInt throws NumberFormatException for text that is not a plain integer
                    // or is beyond the int range.
                    t.purchaseCount = Integer.parseInt(s.toString());
                    // A new DAO is created and the product table is queried on every change to the
                    // count, using the record's product number.
                    PurchaseProductDao daoTest = new PurchaseProductDao(fragment.mainActivity);
                    List<PurchaseProduct> productList = daoTest.QuaryByItemNum(t.getProductNo());
                    // If no product matches, the new count is kept but the price is left as it
                    // was.
                    if (productList == null || productList.size() == 0) {
                        return;
                    }
                    purchaseProduct = productList.get(0);
                    // recompute the total from the product's unit price
                    if (purchaseProduct != null) {
                        // Total is unit price times count; for example a unit price of 12.5 and a
                        // count of 3 give 37.5, passed on as the string "37.5".
                        Double price = purchaseProduct.getPrice() * t.purchaseCount;
                        String str = String.valueOf(price);
                        t.price = NumberDecimalUtil.keepTwoDecimalNumber(str);
                        // Setting this text fires the price watcher, which parses the shown value
                        // and writes t.price a second time.
                        editText_price.setText(t.getPrice() + "");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();

                    if (str == null || str.length() == 0) {
                        t.purchaseCount = 0;
                        return;
                    }
                    if (str == null || str.length() <= 0) {
                        return;
                    }
                    // Typing "0", "00" or "." resets the count and empties the field; clearing it
                    // runs both callbacks again with empty text, so the price is also cleared and
                    // stored as "0.00".
                    if ("0".equals(str) || "00".equals(str) || ".".equals(str)) {
                        t.purchaseCount = 0;
                        editText_num.setText("");
                        return;
                    }

                }
            });


            editText_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Same cursor-to-end behaviour as the count field, applied to the price
                        // field.
                        String str = editText_price.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            editText_price.setSelection(str.length());
                        }
                    }
                }
            });
            // Only afterTextChanged does work here; it keeps t.price in step with whatever the
            // price field shows, whether typed or set by the count watcher.
            editText_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (str == null || str.length() == 0) {
                        // An empty price field is stored as the string "0.00", not as an empty
                        // value.
                        t.price = ("0.00");
                        return;
                    }
                    // A lone "." is treated as no price: the record gets "0.00" and the field is
                    // emptied, which runs this watcher again on empty text.
                    if (str.length() == 1 && ".".equals(str)) {
                        t.price = ("0.00");
                        editText_price.setText("");
                        return;
                    }
                    if (!TextUtils.isEmpty(str)) {
                        String lastChar = String.valueOf(str.charAt(str.length() - 1));
                        String priceText = str;
                        // A trailing dot is padded before conversion, so "12." is handed on as
                        // "12.00".
                        if (".".equals(lastChar)) {
                            priceText += "00";
                        }
                        t.price = (NumberDecimalUtil.keepTwoDecimalNumber(priceText));
                    } else {
                        t.price = ("0.00");
                    }

                }
            });


            // In type 1 a record with id 0 is one not yet stored: del_add removes such rows from
            // the list without a database call.
            if (fragment.type == 1) {
                if (t.id == 0) {
                    textView_date.setBackgroundResource(R.drawable.et_broder);
                    textView_name.setBackgroundResource(R.drawable.et_broder);
                    editText_num.setBackgroundResource(R.drawable.et_broder);
                    editText_price.setBackgroundResource(R.drawable.et_broder);

                    textView_date.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    textView_name.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    editText_num.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    editText_price.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    textView_date.setPadding(5, 0, 0, 0);
                    textView_name.setPadding(5, 0, 0, 0);
                    editText_num.setPadding(5, 0, 0, 0);
                    editText_price.setPadding(5, 0, 0, 0);
                    imageView_add.setVisibility(View.GONE);
                    editText_num.setEnabled(true);
                    imageView_edit.setVisibility(View.VISIBLE);
                    // The edit icon turns into a remove button for new rows and calls del_add.
                    imageView_edit.setImageResource(R.drawable.cancel_red_btn_2x);
                    editText_price.setEnabled(true);
                    textView_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            String time = ((TextView) v).getText().toString();
                            // The picker opens at the date currently shown; choosing a date
                            // updates both the text and t.purchaseDate, while cancelling leaves
                            // both unchanged.
                            showTimeDialog.show(fragment.getActivity(), time, new ShowTimeDialog.onTextShow() {

                                @Override
                                public void onText(WheelViewTime wheelViewTime) {
                                    String dateStr = wheelViewTime.getDateStr();
                                    ((TextView) v).setText(dateStr);
                                    t.purchaseDate = dateStr;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    });
                    textView_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row position is handed to the fragment; the name is not edited
                            // in this row directly.
                            fragment.showLinearLayout_search_FrameLayout(position);
                        }
                    });
                    imageView_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del_add(t);
                        }
                    });

                } else {
                    // Stored records in type 1 are read-only; the edit icon is INVISIBLE rather
                    // than GONE, so it still takes up its space and the columns stay aligned with
                    // the editable rows.
                    Color color = new Color();
                    textView_date.setBackgroundResource(color.alpha(0));
                    textView_name.setBackgroundResource(R.color.transparent);
                    editText_num.setBackgroundResource(R.color.transparent);
                    editText_price.setBackgroundResource(R.color.transparent);

                    textView_date.setTextColor(fragment.getResources().getColor(R.color.gray));
                    textView_name.setTextColor(fragment.getResources().getColor(R.color.gray));
                    editText_num.setTextColor(fragment.getResources().getColor(R.color.gray));
                    editText_price.setTextColor(fragment.getResources().getColor(R.color.gray));
                    textView_date.setPadding(0, 0, 0, 0);
                    textView_name.setPadding(0, 0, 0, 0);
                    editText_num.setPadding(0, 0, 0, 0);
                    editText_price.setPadding(0, 0, 0, 0);
                    imageView_add.setVisibility(View.GONE);
                    imageView_edit.setVisibility(View.INVISIBLE);
                    editText_num.setEnabled(false);
                    editText_price.setEnabled(false);
                }
            } else if (fragment.type == 2) {
                // In type 2 no row shows the add or edit icon, so rows here cannot be removed from
                // the row itself.
                imageView_add.setVisibility(View.GONE);
                imageView_edit.setVisibility(View.GONE);
                imageView_edit.setImageResource(R.drawable.cancel_btn_n);
                // Only records whose dstTypeCde is 1 get the bordered, editable look and the name
                // and date click handlers.
                if (t.dstTypeCde == 1) {
                    textView_date.setEnabled(true);
                    textView_name.setEnabled(true);
                    editText_num.setEnabled(true);
                    editText_price.setEnabled(true);

                    textView_date.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    textView_name.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    editText_num.setTextColor(fragment.getResources().getColor(R.color.bt_unable));
                    editText_price.setTextColor(fragment.getResources().getColor(R.color.bt_unable));

                    textView_date.setPadding(5, 0, 0, 0);
                    textView_name.setPadding(5, 0, 0, 0);
                    editText_num.setPadding(5, 0, 0, 0);
                    editText_price.setPadding(5, 0, 0, 0);

                    textView_date.setBackgroundResource(R.drawable.et_broder);
                    textView_name.setBackgroundResource(R.drawable.et_broder);
                    editText_num.setBackgroundResource(R.drawable.et_broder);
                    editText_price.setBackgroundResource(R.drawable.et_broder);
                    textView_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.showLinearLayout_search_FrameLayout(position);
                        }
                    });
                    textView_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            String time = ((TextView) v).getText().toString();
                            showTimeDialog.show(fragment.getActivity(), time, new ShowTimeDialog.onTextShow() {

                                @Override
                                public void onText(WheelViewTime wheelViewTime) {
                                    String dateStr = wheelViewTime.getDateStr();
                                    ((TextView) v).setText(dateStr);
                                    t.purchaseDate = dateStr;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    // All other records in type 2 are fully disabled, including the date and name
                    // text views, and get no click handlers.
                    Color color = new Color();
                    textView_date.setBackgroundResource(color.alpha(0));
                    textView_name.setBackgroundResource(R.color.transparent);
                    editText_num.setBackgroundResource(R.color.transparent);
                    editText_price.setBackgroundResource(R.color.transparent);

                    textView_date.setTextColor(fragment.getResources().getColor(R.color.gray));
                    textView_name.setTextColor(fragment.getResources().getColor(R.color.gray));
                    editText_num.setTextColor(fragment.getResources().getColor(R.color.gray));
                    editText_price.setTextColor(fragment.getResources().getColor(R.color.gray));
                    textView_date.setPadding(0, 0, 0, 0);
                    textView_name.setPadding(0, 0, 0, 0);
                    editText_num.setPadding(0, 0, 0, 0);
                    editText_price.setPadding(0, 0, 0, 0);
                    editText_num.setEnabled(false);
                    editText_price.setEnabled(false);
                    textView_date.setEnabled(false);
                    textView_name.setEnabled(false);
                }
            }
        }
        // For a type other than 0, 1 or 2 this row still carries the count and price watchers but
        // gets none of the styling or enabling above.
        return view;
    }

    /**
     * Removes one record, then sets the fragment's mode: 1 if any record with id 0 is still in the
     * list, 0 if none remain. For example, removing the only new record from a list of stored ones
     * leaves no id 0 entry, so the mode becomes 0.
     */
    private void del_add(MstbCrmPurchaseRecord t) {
        // Records with an id of 0 or less have nothing in the database, so they are only dropped
        // from the list.
        if (t.id <= 0) {
            // t is an object, so this is remove(Object), which drops the first entry equal to t
            // rather than one at an index.
            list.remove(t);
            boolean exist_del = false;
            // The loop does not stop at the first match; it scans the whole list, and the result
            // is the same either way.
            for (MstbCrmPurchaseRecord tt : list) {
                if (tt.id == 0) {
                    exist_del = true;
                }
            }
            fragment.setType(exist_del == true ? 1 : 0);

        } else {
            // A stored record is removed from the list only after the business layer reports
            // success; on failure the list and mode stay as they were and a toast is shown.
            boolean success = MstbCrmPurchaseRecordTransactionBusiness.deleteOfStatus3(fragment.getActivity(), SysConstantUtil.getOwnerada(), t);
            if (success) {
                list.remove(t);
                boolean exist_del = false;
                for (MstbCrmPurchaseRecord tt : list) {
                    if (tt.id == 0) {
                        exist_del = true;
                    }
                }
                fragment.setType(exist_del == true ? 1 : 0);
            } else {
                Toast.makeText(fragment.getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a confirmation dialog and returns right away; any deletion happens later, inside the
     * positive-button callback.
     */
    private void del_edit(final int position, final MstbCrmPurchaseRecord t) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(fragment.getActivity());
        customBuilder.setMessage("您确定删除该条购货记录吗?").setNegativeButton(
                fragment.getActivity().getString(R.string.cancel), null)
                .setPositiveButton(
                        fragment.getActivity().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // onRecovery is called on the list view only when the first row is
                                // being deleted.
                                if (position == 0) {
                                    listView.onRecovery();
                                }
                                // Records with an id of 0 or less are ignored here, so accepting
                                // the dialog for them changes nothing.
                                if (t.id > 0) {
                                    boolean success = MstbCrmPurchaseRecordTransactionBusiness.deleteOfStatus3(fragment.getActivity(), SysConstantUtil.getOwnerada(), t);
                                    if (success) {
                                        list.remove(t);
                                        // After a successful delete the mode is forced to 0 and
                                        // the list is redrawn, so every row is rebuilt in
                                        // read-only form.
                                        fragment.setType(0);
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(fragment.getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
        CustomDialog mCustomDialog = customBuilder.create();
        mCustomDialog.show();
    }

    @Override
    public void notifyDataSetChanged() {
        // The override only defers to BaseAdapter, so the list is redrawn by the base behaviour.
        super.notifyDataSetChanged();
    }
}
