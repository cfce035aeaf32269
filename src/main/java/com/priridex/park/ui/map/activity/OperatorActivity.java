/*
 * Shows a checkable list of operators loaded through the presenter and returns the chosen ids to
 * the caller. The caller's earlier choice arrives as the extras "operatorId_list" and
 * "operatorId_all". initView reads these, attaches the adapter and requests operators, and
 * operatorsLoadSuccess later fills operatorList and marks the rows. The selection is kept in two
 * places that each handler updates together: the checked flag on each Operator and the ids in
 * listId. isSelectAll mirrors the select-all checkbox. Confirming sends both extras back with
 * result code 2.
 */
package com.priridex.park.ui.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priridex.common.adapter.listview.CommonAdapter;
import com.priridex.common.adapter.listview.CommonViewHolder;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.filter.APIOperator;
import com.priridex.park.bean.filter.Operator;
import com.priridex.park.ui.map.contract.OperatorContract;
import com.priridex.park.ui.map.model.OperatorModel;
import com.priridex.park.ui.map.presenter.OperatorPresenter;

import java.util.ArrayList;
import java.util.List;

public class OperatorActivity extends CommonActivity<OperatorModel, OperatorPresenter> implements
        View.OnClickListener, OperatorContract.View {

    public static final int request_code = 300;

    @Bind(R.id.root_operator)
    LinearLayout mRoot;
    @Bind(R.id.root_operator_ll)
    LinearLayout mRootLl;
    @Bind(R.id.selected_all_btn)
    CheckBox mSelectAll;

    @Bind(R.id.operator_lv)
    ListView mOperatorLv;
    @Bind(R.id.operator_reset_btn)
    Button mReset;
    @Bind(R.id.operator_ok_btn)
    Button mOk;

    /**
     * A value of 1 means every operator is chosen. confirmBtn also writes 0 for a partial choice
     * and -1 for none.
     */
    private int operatorId_all;
    /**
     * Ids of the checked operators, matched by String equality in contains and remove.
     */
    private ArrayList<String> listId = new ArrayList<>();
    private boolean isSelectAll = false;
    private List<Operator> operatorList = new ArrayList<>();

    private APIOperator listResult;
    private CommonAdapter<Operator> commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_operator;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter the model and this activity, so it can report back through the
        // OperatorContract.View methods.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        listId = this.getIntent().getStringArrayListExtra("operatorId_list");
        // Falls back to -1 when the caller sent no "all" flag, so updateUI then relies on listId
        // alone.
        operatorId_all = this.getIntent().getIntExtra("operatorId_all", -1);
        setListeners();

        // Each row shows its Operator's logo, name and checkbox. Tapping the row toggles the flag
        // and listId together, then rechecks all operators to set the select-all box.
        commonAdapter = new CommonAdapter<Operator>(this, R.layout.item_operator, operatorList) {
            @Override
            protected void convert(final CommonViewHolder holder, final Operator item, int position) {
                Glide.with(mContext).load(item.getOperatorLogo())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.img_default)
                        .error(R.mipmap.img_default)
                        .into((ImageView) holder.getView(R.id.operator_item_iv));
                holder.setText(R.id.operator_item_name_iv, item.getOperatorName());
                holder.setChecked(R.id.operator_item_cb, item.isChecked());
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChecked(!item.isChecked());
                        holder.setChecked(R.id.operator_item_cb, item.isChecked());
                        if (item.isChecked()) {
                            listId.add(item.getOperatorId());
                        } else {
                            listId.remove(item.getOperatorId());
                        }
                        // The loop stops at the first unchecked operator, leaving isSelectAll
                        // false, so the value is true only when every operator passes. For
                        // example, flags true, false, true give false at the second item. With an
                        // empty list the body never runs and isSelectAll keeps its previous value.
                        for (Operator o : operatorList) {
                            if (!o.isChecked()) {
                                isSelectAll = false;
                                break;
                            }
                            isSelectAll = true;
                        }
                        Log.d("isSelectAll", "" + isSelectAll);
                        if (isSelectAll) {
                            mSelectAll.setChecked(true);
                        } else {
                            mSelectAll.setChecked(false);
                        }
                    }
                });
            }
        };
        mOperatorLv.setAdapter(commonAdapter);
        // The request is sent after the adapter is attached, so the result can be drawn at once by
        // updateUI.
        mPresenter.getOperators();
    }

    public void setListeners(){
        mRoot.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        // Swallow touches on the panel so they don't reach the dismissing root view
        mRootLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    private void updateUI(List<Operator> list) {
        // If the caller had everything selected, every row is checked whatever listId holds.
        // Otherwise a row is checked only if its id is in listId; for example, listId ["a"] with
        // operators a and b checks only a.
        if (operatorId_all == 1) {
            isSelectAll = true;
            mSelectAll.setChecked(true);
            for (Operator o : list) {
                o.setChecked(true);
            }
        } else {
            isSelectAll = false;
            mSelectAll.setChecked(false);
            for (Operator o : list) {
                if (listId.contains(o.getOperatorId())) {
                    o.setChecked(true);
                } else {
                    o.setChecked(false);
                }
            }
        }
        commonAdapter.notifyDataSetChanged();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_operator:
                // Closes without calling setResult, so the caller receives no selection.
                finish();
                break;
            case R.id.operator_ok_btn:
                confirmBtn();
                break;
            case R.id.selected_all_btn:
                // isSelectAll still holds the state from before this click and is flipped at the
                // end of the case. Selecting all clears listId first, so each id is added once.
                // Deselecting removes each listed operator's id.
                if (!isSelectAll){
                    listId.clear();
                    for (int i = 0; i < operatorList.size(); i++){
                        operatorList.get(i).isChecked =true;
                        listId.add(operatorList.get(i).operatorId);
                        commonAdapter.notifyDataSetChanged();
                    }
                }else {
                    for (int i = 0; i < operatorList.size();i++){
                        operatorList.get(i).isChecked= false;
                        listId.remove(operatorList.get(i).operatorId);
                        commonAdapter.notifyDataSetChanged();
                    }
                }
                isSelectAll = !isSelectAll;
                break;
            case R.id.operator_reset_btn:
                resetOperator();
                break;
        }
    }
    private void confirmBtn() {
        Intent intent = new Intent();
        // The "all" flag is derived from counts, not from isSelectAll. For example, 5 of 5 ids
        // gives 1, 0 gives -1 (also when no operators loaded) and 3 gives 0. Because this depends
        // on listId holding no duplicates or foreign ids, a stale id from the caller can miscount.
        if (listId.size() != 0 && listId.size() == operatorList.size()) {
            operatorId_all = 1;
        } else if (listId.size() == 0) {
            operatorId_all = -1;
        } else {
            operatorId_all = 0;
        }
        intent.putExtra("operatorId_all", operatorId_all);
        // Result code 2 carries the recomputed flag together with the current listId.
        intent.putExtra("operatorId_list", listId);
        setResult(2, intent);
        finish();
    }

    private void resetOperator() {
        // Clears the selection on screen only; nothing is returned until the user confirms.
        for (int i = 0; i < operatorList.size();i++){
            operatorList.get(i).isChecked= false;
            commonAdapter.notifyDataSetChanged();
        }
        listId.clear();
        isSelectAll = false;
        mSelectAll.setChecked(false);
    }
    @Override
    public void operatorsLoadSuccess(APIOperator result) {
        // Refills the same list object the adapter was built with, then applies the caller's
        // selection to the new items.
        operatorList.clear();
        operatorList.addAll(result.getOperators());
        updateUI(operatorList);
    }

    @Override
    public void onReload() {
        // Sends the operator request again.
        mPresenter.getOperators();
    }

}
