/*
 * A single-choice dialog that lists strings with check boxes. show stores the list and the current
 * choice, inflates a new view, builds the adapter, and hands the view to DialogManager's choose
 * dialog. Tapping a row records its string as the choice and rebinds the list, so each row's check
 * box follows checkedVal. Confirm passes the choice to the callback and dismisses, and cancel
 * calls onCancel.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.adapter.CommAdapter;
import com.bravimex.common.lib.adapter.ViewHolder;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.DialogView;
import com.bravimex.hub.crm.pad.R;

import java.util.List;

/**
 * 自定义的单选对话框
 */
public class CustomerChooseDialog {

    private Context context;
    private LayoutInflater inflater;
    private DialogManager dialogManager;
    private DialogView dialogView;
    private CommAdapter myCommAdapter;
    /**
     * Rows are matched by equals, so duplicate strings in the list all appear checked together.
     */
    private String checkedVal;
    private List<String> listData;
    private View cView;
    private ClearEditText ce_add_item;// 在列表最后显示一个可添加条新条目的输入框
    private ListView listView;

    public CustomerChooseDialog(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        dialogManager = DialogManager.getInstance();
    }

    /**
     * Runs on every show, so each dialog gets a new view.
     */
    private void initView(){
        cView = inflater.inflate(R.layout.crm_dialog_customer_group_view, null);
        ce_add_item = (ClearEditText) cView.findViewById(R.id.ce_add_item);
        // The add-item field is always hidden in this dialog.
        ce_add_item.setVisibility(View.GONE);
        listView = (ListView) cView.findViewById(R.id.lv_customer_group);
    }

    private void initData(){
        // With a null or empty list no adapter is set and the dialog shows an empty list.
        if(listData == null || listData.size() == 0){
            return;
        }
        myCommAdapter = new CommAdapter<String>(context, listData, R.layout.crm_dialog_customer_group_list_item){
            @Override
            protected View getItemView(int position, String item, ViewHolder holder){
                return CustomerChooseDialog.this.getContentView(position, item, holder);
            }
        };
        listView.setAdapter(myCommAdapter);
        myCommAdapter.notifyDataSetChanged();
    }

    View getContentView(int position, final String item, ViewHolder holder){
        if(item == null){
            return null;
        }
        LinearLayout panelView = (LinearLayout) holder.getView(R.id.ll_customer_panel);
        final CheckBox ck_customer_group = (CheckBox) holder.getView(R.id.ck_customer_group);
        final TextView nameView = (TextView) holder.getView(R.id.tv_name);
        // The check state is recomputed from checkedVal on every bind, so recycled rows never keep
        // a stale mark.
        ck_customer_group.setChecked(item.equals(checkedVal));
        panelView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                for(int i = 0;i < listData.size();i++){
                    ck_customer_group.setChecked(false);
                }
                // The stored value is what counts; the rebind below resets every box from
                // checkedVal, leaving only this row checked.
                checkedVal = item;
                ck_customer_group.setChecked(!ck_customer_group.isChecked());
                myCommAdapter.notifyDataSetChanged();
            }
        });
        nameView.setText(item);
        return holder.getConvertView();
    }

    /**
     * checkedVal may be null, in which case no row starts checked, since equals(null) is false.
     */
    public void show(List<String> listData, String checkedVal, String title, final IonChooseCallBack callBack){
        this.listData = listData;
        this.checkedVal = checkedVal;

        initView();
        initData();

        // dialogView is assigned from the return value, and the confirm handler uses it to
        // dismiss.
        dialogView = dialogManager.showChooseDialog(context, title, cView, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which){
                // 点击确定的
                if(callBack != null){
                    // Passes the last tapped item, or the initial value if nothing was tapped,
                    // which may be null.
                    callBack.onChoose(CustomerChooseDialog.this.checkedVal);
                }
                dialogView.dismiss();
            }
        }, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which){

                // 点击取消的
                if(callBack != null){
                    callBack.onCancel();
                }
            }
        });

    }

    public interface IonChooseCallBack{
        public void onChoose(String checked);

        public void onCancel();
    }
}
