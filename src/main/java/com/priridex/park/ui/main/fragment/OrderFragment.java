/*
 * Shows a paged list of the user's orders, with pull to refresh, load more and swipe-to-reveal row
 * actions. Every fetch goes through one reused request bean: it is serialized to JSON and sent to
 * the presenter with the session id. The presenter answers through ordersLoadSuccess,
 * deleteOrderSuccess and qrCodeScanSuccess. pageIndex is shared by all of these paths: refresh,
 * reload and delete reset it to 1, load more increments it, and ordersLoadSuccess clears the list
 * only when it is 1. The first fetch happens when the fragment is first shown, or after a
 * LOGIN_SUCCESS event.
 */
package com.priridex.park.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.adapter.recyclerview.CommonAdapter;
import com.priridex.common.adapter.recyclerview.CommonViewHolder;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.util.DeviceInfo;
import com.priridex.common.util.EmptyViews;
import com.priridex.common.util.UrlUtils;
import com.priridex.common.widget.swipe.SwipeItemManager;
import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.order.APIOrder;
import com.priridex.park.bean.order.APIOrderDel;
import com.priridex.park.bean.order.Order;
import com.priridex.park.bean.request.OrderListBean;
import com.priridex.park.bean.request.QrScan;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.main.contract.OrderContract;
import com.priridex.park.ui.main.model.OrderModel;
import com.priridex.park.ui.main.presenter.OrderPresenter;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;
import com.priridex.park.ui.ToastUtil;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFragment extends CommonFragment<OrderModel, OrderPresenter> implements OrderContract.View {


    @Bind(R.id.swipe_target)
    protected RecyclerView mSwipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;

    /**
     * The list handed to the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<Order> orders = new ArrayList<>();
    private CommonAdapter<Order> commonAdapter;
    private SwipeItemManager swipeItemManger;
    /**
     * The 1-based page number of the most recent request, which decides whether a response
     * replaces or extends the list.
     */
    private int pageIndex = 1;
    /**
     * Rows per request, and also the end-of-data test: a page shorter than this ends paging.
     */
    private final int pageSize = 20;
    /**
     * One request body, mutated before each serialization, so it carries whatever page and size
     * were set last.
     */
    private OrderListBean listBean = new OrderListBean();
    /**
     * Set on the first showing even when no session exists, so later showings never fetch on their
     * own.
     */
    private boolean isLoaded = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order_main;
    }



    @Override
    protected void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // Each row shows the logo, names, time, energy, status and money, plus a delete action and
        // a tap on the swipe surface.
        commonAdapter = new CommonAdapter<Order>(getContext(), R.layout.item_order_list, orders) {


            @Override
            public void convert(final CommonViewHolder holder, final Order order, final int position) {
                RequestManager requestManager = Glide.with(OrderFragment.this.getContext());
                // error() takes the default station image.
                requestManager.load(order.getOperatorLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(R.mipmap.station_default).crossFade().into((ImageView) holder.getView(R.id.iv_operator_logo));

                holder.setText(R.id.tv_site_name, "" + order.getStationName());
                holder.setText(R.id.tv_operator_name, "" + order.getOperatorName());
                // TextUtils.isEmpty is true for both null and "", so either case shows 未知.
                holder.setText(R.id.tv_charge_time, "充电时间：" + (TextUtils.isEmpty(order.getStartTime()) ? "未知" : order.getStartTime()));
                holder.setText(R.id.tv_charge_count, "充电电量：" + order.getTotalElect());
                holder.setText(R.id.tv_order_status, "支付状态：" + order.getOrderStatusZH());
                holder.setText(R.id.tv_money, order.getTotalMoney());
                holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        APIOrderDel apiOrderDel = new APIOrderDel();
                        apiOrderDel.setChargeSeq(order.getChargeSeq());

                        // Without userInfo, an empty session id is sent. The order itself is
                        // passed along so deleteOrderSuccess can remove that exact object from the
                        // list.
                        mPresenter.deleteOrder(new Gson().toJson(apiOrderDel), userInfo != null ? userInfo.getSessionId() : "", order);
                    }
                });
                ((SwipeLayout) holder.getView(R.id.sl_root)).getSurfaceView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Orders in state 5, -1 or -2 open the detail screen by charge sequence;
                        // any other state asks the presenter for a QR scan, whose result arrives
                        // in qrCodeScanSuccess.
                        if (order.getOrderState() == 5 || order.getOrderState() == -1 || order.getOrderState() == -2) {
                            OrderDetailActivity.startUI(OrderFragment.this.getContext(), order.getChargeSeq());


                        } else {

                            // The scan request carries the order's operator id, connector id and
                            // charge sequence, plus this device's id.
                            mPresenter.qrCodeScan(new Gson().toJson(new QrScan(order.getOperatorId(), order.getConnectorId(), DeviceInfo.getInstance(OrderFragment.this.getContext()).getDeviceId(), order.getChargeSeq())), userInfo != null ? userInfo.getSessionId() : "");
                        }
                    }
                });
            }

            // Routes creation through buildViewHolder so every holder gets the non-recyclable flag
            // below.
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return buildViewHolder(parent, viewType);
            }

            @Override
            public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {

                CommonViewHolder viewHolder = super.buildViewHolder(parent, viewType);
                // RecyclerView will not reuse this holder for another position; each row keeps its
                // own views and listeners.
                viewHolder.setIsRecyclable(false);
                return viewHolder;
            }
        };

        mSwipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeTarget.setAdapter(commonAdapter);

        // Tracks the SwipeLayouts with id sl_root inside the rows so that all open rows can be
        // closed together.
        swipeItemManger = new SwipeItemManager(mSwipeTarget) {
            @Override
            public int getSwipeTargetId() {
                return R.id.sl_root;
            }
        };

        // Any pull or push of the refresh layout closes open rows before the list moves.
        swipeToLoadLayout.setOnMoveListener(new SwipeToLoadLayout.OnMoveListener() {
            @Override
            public void onMove() {

                if (swipeItemManger != null) {
                    swipeItemManger.closeAll();
                }
            }
        });


        // After login, fetches the current page with the new session id, then reloads userInfo, which
        // later calls read for the session id; an empty session id does nothing.
        rxManager.subscribe("LOGIN_SUCCESS", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                String sessionId = (String) o;
                if (!TextUtils.isEmpty(sessionId)) {

                    listBean.setPageNum(pageIndex);
                    listBean.setPageSize(pageSize);
                    mPresenter.getOrders(new Gson().toJson(listBean), sessionId);
                    userInfo = UserSession.getInstance(getContext()).getUserInfo();
                }
            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the first time the fragment becomes visible triggers a fetch. Every other change,
        // whether hiding or a later showing, just closes open rows.
        if (!hidden && !isLoaded) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
                listBean.setPageNum(pageIndex);
                listBean.setPageSize(pageSize);
                mPresenter.getOrders(new Gson().toJson(listBean), userInfo.getSessionId());
            }
            isLoaded = true;
        } else {
            if (swipeItemManger != null) {
                swipeItemManger.closeAll();
            }
        }
    }

    @Override
    public void ordersLoadSuccess(List<Order> os) {

        // Page 1 replaces the list and later pages append. For example, after onLoadMore sets
        // pageIndex to 2, 20 new orders are added after the first 20.
        if (pageIndex == 1) {
            orders.clear();
        }
        orders.addAll(os);

        // With pageSize 20, a reply of 7 orders disables load more. A reply of exactly 20 keeps it
        // on, so the next page may come back empty.
        if (os.size() < pageSize) {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            // The empty view is the 没有更多数据 footer: it ends a list with orders, and is removed
            // from an empty list so that onSuccess shows the OrderEmpty tip instead.
            if (orders.size() == 0) {
                if (commonAdapter.hasEmptyView()) {
                    commonAdapter.removeEmptyView();
                }
            } else {
                // The footer is built from the fragment's context, which is only available while
                // the fragment is attached.
                if (isAdded()) {

                    commonAdapter.setEmptyView(EmptyViews.createEmptyView(getContext()));
                }
            }
        } else {
            if (commonAdapter.hasEmptyView()) {
                commonAdapter.removeEmptyView();
            }
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteOrderSuccess(String msg, Order order) {
        // The toast needs the activity, so it is skipped once the fragment is detached; the list
        // is still updated.
        if (isAdded()) {

            ToastUtil.showToast(getActivity(), msg);
        }
        // List.remove(Object) removes the first element equal to the order passed through from the
        // delete click.
        orders.remove(order);
        // Below 10 rows left, page 1 is fetched again to fill the list.
        if (orders.size() < 10) {
            // Only the page number is reset; the page size stays as an earlier request set it. For
            // example, with 10 rows a delete leaves 9 and page 1 is fetched again, while with 12
            // rows it leaves 11 and nothing is fetched.
            pageIndex = 1;
            listBean.setPageNum(pageIndex);
            mPresenter.getOrders(new Gson().toJson(listBean), userInfo.getSessionId());
        }
        // With no rows left, the 没有更多数据 footer is removed.
        if (orders.size() == 0) {
            if (commonAdapter.hasEmptyView()) {
                commonAdapter.removeEmptyView();
            }
        }

        commonAdapter.notifyDataSetChanged();


    }

    @Override
    public void qrCodeScanSuccess(QrCodeScan qrCodeScan) {
        // The web page URL is the request URL, then "?", then the request body map turned into a
        // query string by UrlUtils. The second argument is a JSON header object that sends the
        // access token as a Bearer Authorization header.
        MainWebActivity.startUI(getContext(), (qrCodeScan.getRequestUrl() + "?" + UrlUtils.toQueryString((Map) qrCodeScan.getRequestParams().getBody())), "{\"Authorization\":\"Bearer " + qrCodeScan.getRequestParams().getHeader().getAccessToken() + "\"}");
    }

    @Override
    public void onReload() {

        // A usable session restarts from page 1. Without one, the login screen opens, and a
        // LOGIN_SUCCESS event with a non-empty session id then triggers the fetch through the
        // subscription set up in initView.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {

            pageIndex = 1;
            listBean.setPageNum(pageIndex);
            listBean.setPageSize(pageSize);
            mPresenter.getOrders(new Gson().toJson(listBean), userInfo.getSessionId());
        } else {
            LoginActivity.startUI(getContext());
        }
    }

    @Override
    public void onRefresh() {

        // A pull to refresh restarts at page 1, so ordersLoadSuccess replaces the list instead of
        // appending. Unlike onReload, this reads userInfo's session id directly.
        pageIndex = 1;
        listBean.setPageNum(pageIndex);
        listBean.setPageSize(pageSize);
        mPresenter.getOrders(new Gson().toJson(listBean), userInfo.getSessionId());
    }

    @Override
    public void onLoadMore() {
        // The page number is incremented before the request is sent, so it already names the page
        // being loaded. For example, 1 becomes 2, and ordersLoadSuccess appends because pageIndex
        // is no longer 1.
        pageIndex++;
        listBean.setPageNum(pageIndex);
        listBean.setPageSize(pageSize);
        mPresenter.getOrders(new Gson().toJson(listBean), userInfo.getSessionId());
    }

    private void test() {

        // A fixed response in BaseResponse<APIOrder> shape, holding a list of orders under data.
        String json = "{\"code\":0,\"data\":{\"orders\":[{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636923\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 17:04:53\",\"endTime\":\"2017-08-31 17:27:29\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636921\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 17:00:25\",\"endTime\":\"2017-08-31 17:00:34\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636918\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 16:47:03\",\"endTime\":\"2017-08-31 16:47:12\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636916\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 16:36:23\",\"endTime\":\"2017-08-31 16:36:35\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636910\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 16:07:15\",\"endTime\":\"2017-08-31 16:07:19\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636908\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 16:05:43\",\"endTime\":\"2017-08-31 16:05:49\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636904\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 15:46:43\",\"endTime\":\"2017-08-31 15:47:21\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636903\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"12.00元\",\"money\":12,\"startTime\":\"2017-08-31 15:41:41\",\"endTime\":\"2017-08-31 15:41:55\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636901\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"10.00元\",\"money\":10,\"startTime\":\"2017-08-31 15:31:33\",\"endTime\":\"2017-08-31 15:31:37\",\"orderState\":5,\"orderStateStr\":\"支付完成\"},{\"operatorId\":\"A12345678\",\"operatorName\":\"Test-示例\",\"stationId\":\"1287\",\"stationName\":\"yyy测试站点1\",\"chargeSeq\":\"A12345678000000000000636898\",\"totalElect\":\"0.00度\",\"elect\":0,\"totalMoney\":\"0.00元\",\"money\":0,\"startTime\":\"2017-08-31 15:08:13\",\"endTime\":\"2017-08-31 15:08:18\",\"orderState\":5,\"orderStateStr\":\"支付完成\"}]},\"msg\":\"消费记录列表查询成功\",\"success\":true}\n";

        try {
            // TypeToken keeps the generic type, so Gson builds an APIOrder for data instead of a
            // plain map. Any parse failure is printed and leaves the list as it was.
            BaseResponse<APIOrder> baseResponse = new Gson().fromJson(json, new TypeToken<BaseResponse<APIOrder>>() {
            }.getType());
            orders.addAll(baseResponse.data.getOrders());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
