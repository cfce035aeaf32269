/*
 * Shows a list of operators, each row with a logo and a name, and opens the scan screen for the
 * operator the user taps. initView wires the root click, builds a row adapter over operatorList
 * and asks the presenter for the operators. The presenter's answer arrives in
 * operatorsLoadSuccess, which refills that same list and tells the adapter to redraw. Tapping the
 * root layout closes the screen.
 */
package com.priridex.park.ui.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.priridex.park.ui.main.zxing.activity.CaptureActivity;
import com.priridex.park.ui.map.contract.OperatorContract;
import com.priridex.park.ui.map.model.OperatorModel;
import com.priridex.park.ui.map.presenter.OperatorPresenter;

import java.util.ArrayList;
import java.util.List;

public class SingleOperatorActivity extends CommonActivity<OperatorModel, OperatorPresenter> implements View.OnClickListener,OperatorContract.View {


    @Bind(R.id.root_operator)
    LinearLayout mRoot;
    @Bind(R.id.root_operator_ll)
    LinearLayout mRootLl;
    @Bind(R.id.operator_lv)
    ListView mOperatorLv;
    /**
     * The list the adapter is built on; only operatorsLoadSuccess fills it.
     */
    private List<Operator> operatorList = new ArrayList<>();
    private CommonAdapter<Operator> commonAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.ac_single_operator;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel,this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mRoot.setOnClickListener(this);

        commonAdapter = new CommonAdapter<Operator>(this,R.layout.item_single_operator,operatorList) {
            @Override
            protected void convert(CommonViewHolder viewHolder, final Operator operator, int position) {

                // The logo loads from the operator's logo value with the source image cached on
                // disk, and the default image shows if the load fails.
                Glide.with(context)
                        .load(operator.getOperatorLogo())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.img_default)
                        .into((ImageView) viewHolder.getView(R.id.operator_item_iv));
                viewHolder.setText(R.id.operator_item_name_iv,operator.getOperatorName());
                // The operator parameter is final, so each row's click handler passes that row's
                // own id to the scan screen.
                viewHolder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CaptureActivity.startUI(context,operator.getOperatorId());
                    }
                });
            }
        };
        mOperatorLv.setAdapter(commonAdapter);
        mPresenter.getOperators();

    }

    @Override
    public void onClick(View v) {
        // Only the root layout is given this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.root_operator:
                finish();
                break;
        }
    }

    public static void startUI(Context context){
        Intent intent = new Intent(context,SingleOperatorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void operatorsLoadSuccess(APIOperator operator) {
        // Clearing before adding makes each answer replace the rows instead of appending to them;
        // an answer with no operators leaves the list empty.
        operatorList.clear();
        operatorList.addAll(operator.getOperators());
        commonAdapter.notifyDataSetChanged();
    }
}
