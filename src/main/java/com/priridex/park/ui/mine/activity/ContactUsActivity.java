/*
 * Shows the service phone number and dials it on tap. On setup it asks the presenter for the
 * number, which comes back through getServiceTelSuccess into the text view. A tap on the row then
 * requests CALL_PHONE and, if it is granted, dials whatever text the view holds.
 */
package com.priridex.park.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.priridex.common.util.SystemUtils;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.user.ServiceTel;
import com.priridex.park.ui.mine.contract.ContactContract;
import com.priridex.park.ui.mine.model.ContactModel;
import com.priridex.park.ui.mine.presenter.ContactPresenter;

import io.reactivex.functions.Consumer;

public class ContactUsActivity extends CommonActivity<ContactModel, ContactPresenter> implements ContactContract.View {
    @Bind(R.id.tv_service_tel)
    protected TextView mTvServiceTel;
    @Bind(R.id.ll_service_tel)
    protected LinearLayout mLlServiceTel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.getServiceTel();
        mLlServiceTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the number has loaded the text is empty, and a tap does nothing, not even
                // a permission request.
                if (TextUtils.isEmpty(mTvServiceTel.getText())) {
                    return;
                }
                rxPermissions.request("android.permission.CALL_PHONE").subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives an Object, so the result is cast to Boolean
                        // before use.
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) throws Exception {
                        // A denied permission ends here with no message to the user.
                        if (granted) {
                            SystemUtils.dialPhone(context, mTvServiceTel.getText().toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getServiceTelSuccess(ServiceTel serviceTel) {
        // A null result leaves the text already shown, which is empty at first, in place.
        if (serviceTel != null) {
            mTvServiceTel.setText(serviceTel.getServiceTel());
        }
    }

    /**
     * Starts the screen with a plain intent; no extras are needed because the number is fetched on
     * creation.
     */
    public static void startUI(Context context) {
        Intent it = new Intent(context, ContactUsActivity.class);
        context.startActivity(it);
    }
}
