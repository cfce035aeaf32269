/*
 * Shows a paged list of stations under a drop-down menu with three tabs: sort order, location
 * (nearby radius or administrative district) and a filter screen. Each choice updates request
 * fields, resets the page to 1 and asks the presenter to load sites with a JSON request built by
 * produceRequestParam from all of that state. sitesLoadSuccess either replaces or extends the
 * shared siteBases list and turns load-more and the end-of-list footer on or off. The first
 * successful site load also triggers loadAreas, and areasLoadSuccess adds the district category to
 * the location panel. The filter tab opens FilterActivity and reads its choices back in
 * onActivityResult.
 */
package com.priridex.park.ui.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.priridex.common.adapter.listview.CommonAdapter;
import com.priridex.common.adapter.listview.CommonViewHolder;
import com.priridex.common.util.EmptyViews;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.common.widget.DropDownMenu;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.MapState;
import com.priridex.park.bean.filter.FirstClassItem;
import com.priridex.park.bean.filter.SecondClass;
import com.priridex.park.bean.request.StationListBean;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.ui.map.adapter.FirstClassAdapter;
import com.priridex.park.ui.map.adapter.GirdDropDownAdapter;
import com.priridex.park.ui.map.adapter.SecondClassAdapter;
import com.priridex.park.ui.map.contract.SearchContract;
import com.priridex.park.ui.map.model.SearchModel;
import com.priridex.park.ui.map.presenter.SearchPresenter;
import com.priridex.park.ui.ToastUtil;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SearchActivity extends CommonActivity<SearchModel, SearchPresenter>
        implements SearchContract.View {

    @Bind(R.id.dd_menu)
    DropDownMenu mDropDownMenu;

    @Bind(R.id.swipe_target)
    protected ListView mSwipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout mSwipeToLayout;

    @Bind(R.id.common_toolbar)
    protected CommonToolBar commonToolBar;

    private View footerView;

    /**
     * Renders siteBases, the same list that sitesLoadSuccess clears and fills before calling
     * notifyDataSetChanged.
     */
    private CommonAdapter<SiteBase> commonAdapter;

    /**
     * 1-based page number sent as pageNum; reset to 1 on refresh, reload and a new sort, location
     * or filter choice, incremented on load-more.
     */
    private int pageIndex = 1;
    /**
     * A page with fewer rows than this is treated as the last page in sitesLoadSuccess.
     */
    private final int pageSize = 10;

    private String siteName = "";
    /**
     * Sent as orderType: 2 for the first sort option (distance, nearest first) and 1 for the
     * second (price, lowest first), following the order of intelligentOrder.
     */
    private int sortType = 2;
    /**
     * radius and areaId exclude each other: handleResult sets radius and nulls areaId for category
     * 1, or sets areaId and empties radius for category 2.
     */
    private String radius = "";
    private String areaId = "";

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Tab titles for sort, location area and filter, in the same order as popupViews.
     */
    private String headers[] = {"排序", "位置区域", "筛选"};

    private List<View> popupViews = new ArrayList<>();

    private GirdDropDownAdapter sortAdapter;

    private String[] intelligentOrder = {"距离由近到远", "价格由低到高"};

    private ListView leftLV;
    private ListView rightLV;

    /**
     * Location categories: index 0 is the nearby-radius category with id 1, and index 1 is the
     * district category with id 2 once areasLoadSuccess has appended it.
     */
    private List<FirstClassItem> firstList;
    /**
     * The one list shown by the right-hand list view; it is refilled in place when the category
     * changes.
     */
    private List<SecondClass> secondList;
    private FirstClassAdapter firstAdapter;
    private SecondClassAdapter secondAdapter;
    /**
     * Index of the last applied item in the right-hand list, or -1 when a category without items
     * was applied.
     */
    private int secondPosition;

    /**
     * Id of the last applied category; leftId - 1 is used as its index in firstList.
     */
    private int leftId = 1;
    private View locationView;
    private View filterView;
    private List<SiteBase> siteBases = new ArrayList<>();

    /**
     * Set after the first successful site load so that the areas are requested only once.
     */
    private boolean nearbyLoad = false;

    /**
     * Filter state exchanged with FilterActivity; -1 is the default each int field takes when the
     * result carries no value.
     */
    private ArrayList<String> operatorIds = new ArrayList<>();
    private ArrayList<Integer> payChannels = new ArrayList<>();
    private ArrayList<Integer> equipmentTypes = new ArrayList<>();
    private int isNewNationalStandard = -1;
    private int isParkingFree = -1;
    private int isOpenToPublic = -1;
    private int operatorId_all = -1;
    private int hasAvaliable = -1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public void initPresenter() {
        // The presenter gets the model and this view before initView triggers its first loadSites.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initData must run first, because initLocation reads firstList.get(0).
        initData();
        initView();

        commonAdapter = new CommonAdapter<SiteBase>(this, R.layout.item_site_list, siteBases) {
            @Override
            protected void convert(CommonViewHolder holder, final SiteBase site, int position) {
                holder.setText(R.id.tv_operator, site.getOperatorName());
                holder.setText(R.id.tv_site_name, site.getStationName());
                holder.setText(R.id.tv_server_fee_fast, site.getElectricityFee());
                holder.setText(R.id.tv_fast_info, site.getDirectZH());
                holder.setText(R.id.tv_slow_info, site.getAlterZH());
                holder.setText(R.id.tv_site_position, site.getAddress());
                // Distance is shown only when MapState has a location; otherwise a "not located"
                // label is shown.
                if (MapState.getInstance().hasLocation()) {
                    holder.setText(R.id.tv_distance, site.getDistance() + "  ");
                } else {
                    holder.setText(R.id.tv_distance, "未定位  ");
                }
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SiteDetailActivity.startUI(SearchActivity.this, site.getStationId(), site.getOperatorId());
                    }
                });
                // Loads the operator logo and caches the source image on disk, falling back to
                // station_default on error.
                Glide.with(mContext)
                        .load(site.getOperatorLogo())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.station_default)
                        .into((ImageView)holder.getView(R.id.iv_station_logo));
            }
        };
        mSwipeTarget.setAdapter(commonAdapter);
        if (!MapState.getInstance().hasLocation()) {
            ToastUtil.showToast(this, "请求定位权限失败,无法进行位置筛选");
        }

        commonToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {

                }
                return false;
            }
        });
    }

    private void initView() {
        // Position 2 re-highlights the category from leftId and restores secondPosition in the
        // right list. leftId 2 can only have been set from the district category, so
        // firstList.get(1) exists in that branch.
        mDropDownMenu.setMyListener(new DropDownMenu.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // position 4 opens the filter screen, position 2 the location panel
                if (pos == 4) {
                    mDropDownMenu.closeMenu();
                    switchToFilter();
                } else if (pos == 2) {
                    if (leftId == 1) {
                        List<SecondClass> list = firstList.get(0).getSecondList();
                        firstAdapter.setSelectedPosition(0);
                        firstAdapter.notifyDataSetChanged();
                        updateSecondLv(list, secondAdapter);
                    } else {
                        List<SecondClass> list = firstList.get(1).getSecondList();
                        firstAdapter.setSelectedPosition(1);
                        firstAdapter.notifyDataSetChanged();
                        updateSecondLv(list, secondAdapter);
                    }
                }
            }
        });
        initLayout();
    }

    /**
     * Passes the current filter state so FilterActivity can start from it; the reply is handled in
     * onActivityResult under the same request code.
     */
    private void switchToFilter() {
        Intent toFilter = new Intent(this, FilterActivity.class);
        toFilter.putExtra("operatorId_list", operatorIds);
        toFilter.putExtra("equipmentType_list", equipmentTypes);
        toFilter.putExtra("payChannels", payChannels);
        toFilter.putExtra("operatorId_all", operatorId_all);
        toFilter.putExtra("isNewNationalStandard", isNewNationalStandard);
        toFilter.putExtra("isParkingFree", isParkingFree);
        toFilter.putExtra("isOpenToPublic", isOpenToPublic);
        toFilter.putExtra("hasAvaliable", hasAvaliable);
        startActivityForResult(toFilter, FilterActivity.request_code);
    }

    private void initLayout() {
        ListView sortView = new ListView(this);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(intelligentOrder));
        sortView.setDividerHeight(0);
        sortView.setAdapter(sortAdapter);

        initLocation();
        initSelection();

        popupViews.add(sortView);
        popupViews.add(locationView);
        popupViews.add(filterView);

        // A sort choice maps to sortType, shows the option as the tab text, closes the menu and
        // reloads from page 1.
        sortView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setSelectedPosition(position);
                if (position == 0) {
                    sortType = 2;
                } else if (position == 1) {
                    sortType = 1;
                }
                mDropDownMenu.setTabText(intelligentOrder[position]);
                mDropDownMenu.closeMenu();
                pageIndex = 1;
                mPresenter.loadSites(produceRequestParam(), true);
            }
        });


        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setText("内容显示区域");
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        contentView.setVisibility(View.GONE);
        // popupViews must already hold the three panels in header order; contentView is built
        // hidden and handed over as the menu's content view.
        mDropDownMenu.setUpMenu(Arrays.asList(headers), popupViews, contentView);

        // Initial load; its success in sitesLoadSuccess also starts the area request.
        mPresenter.loadSites(produceRequestParam(), true);
    }

    private void initLocation() {
        locationView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        leftLV = (ListView) locationView.findViewById(R.id.pop_listview_left);
        rightLV = (ListView) locationView.findViewById(R.id.pop_listview_right);

        firstAdapter = new FirstClassAdapter(this, firstList);
        leftLV.setAdapter(firstAdapter);

        // Starts with the nearby category's radius options, matching the category selected when
        // the panel is first shown.
        secondList = new ArrayList<>();
        secondList.addAll(firstList.get(0).getSecondList());

        secondAdapter = new SecondClassAdapter(this, secondList);
        rightLV.setAdapter(secondAdapter);


        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A category without items is applied at once with secondId "-1" and position -1.
                // Otherwise the right list switches only when a different category is tapped.
                // Returning to the last applied category restores its item: with leftId 1 and
                // secondPosition 3, tapping district highlights item 0, and tapping nearby again
                // highlights item 3.
                List<SecondClass> list = firstList.get(position).getSecondList();
                if (list == null || list.size() == 0) {
                    int firstId = firstList.get(position).getId();
                    String secondId = "-1";
                    String text = firstList.get(position).getName();
                    handleResult(firstId, secondId, text, -1);
                } else {
                    FirstClassAdapter firstClassAdapter = (FirstClassAdapter) parent.getAdapter();
                    if (firstClassAdapter.getSelectedPosition() != position) {
                        if (position == (leftId - 1)) {
                            secondAdapter.setSelectedPosition(secondPosition);
                            secondAdapter.notifyDataSetChanged();
                        } else {
                            secondAdapter.setSelectedPosition(0);
                            secondAdapter.notifyDataSetChanged();
                        }
                        firstClassAdapter.setSelectedPosition(position);
                        firstClassAdapter.notifyDataSetChanged();
                        updateSecondListView(list, secondAdapter);
                    }
                }

            }
        });

        rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SecondClassAdapter adapter = (SecondClassAdapter) parent.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                // Ids and text are read from the selected category in firstList, not from
                // secondList, so they match the category highlighted on the left.
                int firstSelectePosition = firstAdapter.getSelectedPosition();
                int firstId = firstList.get(firstSelectePosition).getId();
                String secondId = firstList.get(firstSelectePosition).getSecondList().get(position).getId();
                String text = firstList.get(firstSelectePosition).getSecondList().get(position).getName();
                handleResult(firstId, secondId, text, position);
            }
        });
    }

    private void initSelection() {
        filterView = getLayoutInflater().inflate(R.layout.custom_layout, null);
    }

    private void updateSecondListView(List<SecondClass> allList, SecondClassAdapter secondAdapter) {

        secondList.clear();
        secondList.addAll(allList);
        secondAdapter.notifyDataSetChanged();

    }

    /**
     * Unlike updateSecondListView, this also restores the highlight to secondPosition, for
     * reopening the panel.
     */
    private void updateSecondLv(List<SecondClass> allList, SecondClassAdapter secondAdapter) {
        secondList.clear();
        secondList.addAll(allList);
        secondAdapter.setSelectedPosition(secondPosition);
        secondAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a location choice. For example, "3 km" under nearby gives firstId 1 and secondId
     * "3000", so radius becomes "3000" and areaId null. District "all" gives areaId "-1" and
     * radius "".
     */
    private void handleResult(int firstId, String secondId, String text, int position) {

        secondPosition = position;
        leftId = firstId;
        mDropDownMenu.setTabText(text);
        mDropDownMenu.closeMenu();
        if (firstId == 1) {
            areaId = null;
            radius = secondId;
        } else if (firstId == 2) {
            areaId = secondId;
            radius = "";
        }

        pageIndex = 1;
        mPresenter.loadSites(produceRequestParam(), true);
    }

    /**
     * Snapshots the paging, sort, filter and location state into a StationListBean and serializes
     * it with Gson. By Gson's default, null fields such as areaId are left out of the JSON.
     */
    private String produceRequestParam() {
        StationListBean mStationListBean = new StationListBean();
        mStationListBean.pageNum = pageIndex;
        mStationListBean.pageSize = pageSize;
        mStationListBean.stationName = siteName;
        mStationListBean.orderType = sortType;
        mStationListBean.operatorIds = operatorIds;
        mStationListBean.equipmentTypes = equipmentTypes;
        mStationListBean.payChannels = payChannels;
        mStationListBean.isNewNantionalStandard = isNewNationalStandard;
        mStationListBean.isOpenToPublic = isOpenToPublic;
        mStationListBean.isParkingFree = isParkingFree;
        mStationListBean.hasAvaliable = hasAvaliable;

        // Coordinates are read from MapState each time a request is built.
        mStationListBean.latitude = MapState.getInstance().getLatitude();
        mStationListBean.longitude = MapState.getInstance().getLongitude();
        mStationListBean.radius = radius;
        mStationListBean.areaId = areaId;
        return new Gson().toJson(mStationListBean);
    }

    /**
     * Builds only the nearby category; the district category is added later by areasLoadSuccess.
     * The first option and the 5 km option both send radius 5000.
     */
    private void initData() {
        firstList = new ArrayList<FirstClassItem>();

        List<SecondClass> secondDistance = new ArrayList<SecondClass>();
        secondDistance.add(new SecondClass("5000", "附近智能范围"));
        secondDistance.add(new SecondClass("500", "500米"));
        secondDistance.add(new SecondClass("1000", "1公里"));
        secondDistance.add(new SecondClass("3000", "3公里"));
        secondDistance.add(new SecondClass("5000", "5公里"));
        secondDistance.add(new SecondClass("10000", "10公里"));

        firstList.add(new FirstClassItem(1, "附近", secondDistance));
    }

    /**
     * The result arrives in areasLoadSuccess.
     */
    private void requestLocationNearby() {
        mPresenter.loadAreas();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down panel before it leaves the screen.
        if (mDropDownMenu.isMenuOpen()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private String formatDateTime(long time) {
        // A time of 0 yields an empty string instead of a formatted date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to the filter request with FilterActivity's result code is handled; any
        // other result leaves the filters unchanged.
        if (requestCode == FilterActivity.request_code && resultCode == FilterActivity.result_code) {
            operatorIds.clear();
            equipmentTypes.clear();
            // The returned lists replace the fields, then the list restarts at page 1 with the new
            // filters.
            payChannels = data.getIntegerArrayListExtra("payChannels");
            operatorIds = data.getStringArrayListExtra("operatorId_list");
            equipmentTypes = data.getIntegerArrayListExtra("equipmentType_list");
            operatorId_all = data.getIntExtra("operatorId_all", -1);
            isNewNationalStandard = data.getIntExtra("isNewNationalStandard", -1);
            isParkingFree = data.getIntExtra("isParkingFree", -1);
            isOpenToPublic = data.getIntExtra("isOpenToPublic", -1);
            hasAvaliable = data.getIntExtra("hasAvaliable", -1);
            pageIndex = 1;
            mPresenter.loadSites(produceRequestParam(), true);
        }
    }

    public static void startUI(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public void sitesLoadSuccess(List<SiteBase> sites, boolean isRefresh) {
        // The area request waits for the first successful site load and runs once.
        if (!nearbyLoad) {
            requestLocationNearby();
            nearbyLoad = true;
        }

        // A first page or a refresh replaces the rows; a later page appends. For example, after a
        // refresh with 10 rows, onLoadMore sets page 2 with refresh false and its rows are added
        // after those 10.
        if (pageIndex == 1 || isRefresh) {
            siteBases.clear();
        }
        siteBases.addAll(sites);
        // A short page ends paging: loading stops and load-more is disabled. A non-selectable end
        // footer is added if none exists and rows are shown. A full page turns load-more back on
        // and removes that footer.
        if (sites.size() < pageSize) {
            mSwipeToLayout.setLoadingMore(false);
            mSwipeToLayout.setLoadMoreEnabled(false);
            if (mSwipeTarget.getFooterViewsCount() == 0 && siteBases.size() != 0) {
                footerView = EmptyViews.createEmptyListView(this);
                mSwipeTarget.addFooterView(footerView, null, false);
            }
        } else {
            mSwipeToLayout.setLoadMoreEnabled(true);
            if (mSwipeTarget.getFooterViewsCount() != 0 && footerView != null) {
                mSwipeTarget.removeFooterView(footerView);
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void areasLoadSuccess(List<SecondClass> list) {
        // Puts an "all" entry with id "-1" first, then adds the list as category 2; nearbyLoad
        // limits this to a single call from sitesLoadSuccess.
        list.add(0, new SecondClass("-1", "全部"));
        firstList.add(new FirstClassItem(2, "行政区域", list));
    }

    @Override
    public void onRefresh() {
        // Refresh and reload both restart at page 1 and turn load-more back on, since a short page
        // turned it off.
        pageIndex = 1;
        mSwipeToLayout.setLoadMoreEnabled(true);
        mPresenter.loadSites(produceRequestParam(), true);
    }

    @Override
    public void onReload() {
        pageIndex = 1;
        mSwipeToLayout.setLoadMoreEnabled(true);
        mPresenter.loadSites(produceRequestParam(), true);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with refresh false, so sitesLoadSuccess appends unless the page
        // is 1.
        pageIndex++;
        mPresenter.loadSites(produceRequestParam(), false);
    }
}
