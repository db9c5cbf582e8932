/*
 * Lists flight entries for one product that depart from a chosen city. A top pull, a city pick or
 * a location broadcast reloads the list from page 1, and a bottom pull loads the next page. The
 * departure city is held in address, which is filled by the city dialog or by the "location"
 * broadcast, and initData skips the request while city() is empty. refreshData parses each reply
 * into an AirTicketModel and shows its outset and destination. On page 1 the reply replaces mList,
 * and on later pages it is appended.
 */
package com.bellania.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.AirTicketItemModel;
import com.bellania.model.AirTicketModel;
import com.bellania.utils.PreferencesUtils;
import com.bellania.utils.StringUtils;
import com.bellania.view.adapter.TicketFragmentAdapter;
import com.bellania.view.widget.CallPhoneDialog;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * productId is given to the constructor and kept in the arguments, which the system hands back to a
 * fragment it rebuilds through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private String productId;
    private ListView mCustomListView;
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TicketFragmentAdapter mAdapter;
    private ArrayList<AirTicketItemModel> mList;
    private View rootView;
    private TextView tvOutset;
    private TextView tvDestination;
    /**
     * Page sent with each request; page 1 makes the reply replace the list, and higher pages
     * append to it.
     */
    private int page = 1;
    /**
     * Departure city text; city() strips the R.string.city suffix from it before it is sent.
     */
    private String address = "null";

    public TicketFragment() {
    }

    public TicketFragment(String productId) {
        this.productId = productId;
        Bundle args = new Bundle();
        args.putString("productId", productId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the product id stored by the one-argument constructor; with no arguments
        // productId stays null.
        if (getArguments() != null) productId = getArguments().getString("productId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inflated once and reused, but the views, listeners and adapter below are
        // bound again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket, container, false);
        }
        Logger.init(TicketFragment.class.getSimpleName());
        mMultiStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mCustomListView = (ListView) rootView.findViewById(R.id.listView);
        tvOutset = (TextView) rootView.findViewById(R.id.tv_outset);
        tvDestination = (TextView) rootView.findViewById(R.id.tv_destination);
        rootView.findViewById(R.id.btn_contact).setOnClickListener(mOnClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A rebuilt view starts with an empty list, so paging starts again at page 1.
        mList = new ArrayList<>();
        page = 1;
        mAdapter = new TicketFragmentAdapter(getActivity(), mList);
        mCustomListView.setAdapter(mAdapter);

        registerBroadcast();
        //定位当前城市
        CTApplication.getInstance().requestLocation("location");

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(3);
                initData();
            }
        });

        tvOutset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity();
            }
        });
        return rootView;
    }

    /**
     * Sends the product id, the trimmed city and the current page; when city() is empty, no
     * request goes out and the view state set by the caller stays.
     */
    private void initData() {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("id", productId);
        params.put("outset", city());
        params.put("page", String.valueOf(page));
        if (!StringUtils.isEmpty(city()))
            super.request(getActivity(), "aircraft/aircraft_list", params);
    }

    private String city() {
        // Removes one character when address ends with the R.string.city text, and writes the
        // result back; e.g. with a one-character suffix X, "AbcX" becomes "Abc" and stays so on
        // later calls.
        if (address.endsWith(getString(R.string.city))) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    private void selectCity() {
        // Offers the cities from R.array.select_city; the chosen text becomes address exactly as
        // it is shown.
        new MaterialDialog.Builder(getActivity()).title(R.string.select_outset_city)
                .titleColor(getResources().getColor(R.color.black))
                .items(getResources().getStringArray(R.array.select_city))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // Picking a city replaces address and reloads at once from page 1.
                        address = charSequence.toString();
                        page = 1;
                        initData();
                    }
                })
                .show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty list is saved as a null string under the same key, so onViewStateRestored finds
        // null and restores nothing.
        if (mList.size() > 0)
            outState.putParcelableArrayList("list", mList);
        else outState.putString("list", null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With saved state, the list is refilled without a request; otherwise a load starts only
        // if the fragment is already visible.
        if (savedInstanceState != null) {
            List<AirTicketItemModel> airTicketItemModels = (ArrayList<AirTicketItemModel>)
                    savedInstanceState.get("list");
            if (airTicketItemModels != null && airTicketItemModels.size() > 0) {
                mList.addAll(airTicketItemModels);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (getUserVisibleHint()) {
                mMultiStateView.setViewState(3);
                initData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && rootView != null && mCustomListView != null) {
            // Loads only for an empty list that is in neither state 2 nor state 1, so a page that
            // is empty or has failed is not requested again just by becoming visible.
            if (mMultiStateView.getViewState() != 2
                    && mMultiStateView.getViewState() != 1
                    && mList.size() == 0) {

                mMultiStateView.setViewState(3);
                initData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        // An empty reply changes nothing.
        if (mList != null && !StringUtils.isEmpty(data)) {
            AirTicketModel airTicketModel = mObjectMapper.readValue(data, AirTicketModel.class);
            Logger.d("model:" + airTicketModel.toString());
            tvOutset.setText(airTicketModel.getOutset());
            tvDestination.setText(airTicketModel.getDestination());
            // On page 1 the list is cleared and state 2 is shown, and state 0 replaces it only if
            // the reply has entries; on later pages an empty reply leaves the current rows and
            // state as they are.
            if (page == 1) {
                mList.clear();
                if (mList.size() == 0) mMultiStateView.setViewState(2);
            }

            if (airTicketModel.getAircraftModelsList() != null && airTicketModel
                    .getAircraftModelsList().size() > 0) {
                mList.addAll(airTicketModel.getAircraftModelsList());
                mAdapter.notifyDataSetChanged();
                mMultiStateView.setViewState(0);
            }

        }
    }

    @Override
    protected void loadFailure() {
        // Keeps loaded entries on screen after a failure and shows state 1 only when the list is
        // empty.
        if (mList != null && mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Compares the direction's string form: "TOP" resets to page 1, "BOTTOM" moves to the next
        // page, e.g. from 2 to 3, and any other value resends the current page.
        if (direction.toString().equals("TOP")) {
            page = 1;
        } else if (direction.toString().equals("BOTTOM")) {
            page++;
        }
        initData();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener is attached only to btn_contact, which opens CallPhoneDialog for the
            // activity.
            switch (view.getId()) {
                case R.id.btn_contact:
                    new CallPhoneDialog(getActivity());
                    break;
            }
        }
    };

    /**
     * Listens on the activity's context for the "location" action handled by mBroadcastReceiver.
     */
    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("location");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("" + intent);
            // The action is matched without regard to case, as registered in registerBroadcast.
            if (intent.getAction().equalsIgnoreCase("location")) {
                // address is taken from "current_city" only when "exist_address" is set, and the
                // list reloads from page 1 for it. Otherwise a toast is shown and address keeps its
                // last value.
                boolean exist_address = PreferencesUtils.getBoolean(getActivity(), "exist_address",
                        false);
                if (exist_address) {
                    address = PreferencesUtils.getString(getActivity(), "current_city");
                    page = 1;
                    initData();
                } else showToast(getString(R.string.city_error));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered on the activity. Replies that
        // arrive after mList is cleared find it null and change nothing.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        mList = null;
    }
}
