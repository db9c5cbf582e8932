/*
 * Shows the current user's orders of one status in a list and lets the user check several rows in
 * an action mode to delete them. initData and deleteOrder both send requests through the base
 * class, each tagged with DEFAULT_FLAG or DELETE_FLAG, and refreshData branches on that flag. A
 * list reply replaces mList, and a delete reply drops the checked rows. mList is shared by the
 * adapter, the choice-mode callbacks and the click listener. Each OrderModel's checked flag is
 * kept in step with the ListView's checked positions, so deleteOrder can read the selection from
 * the models. A loaded list is saved with the instance state and put back in onViewStateRestored
 * without a new request.
 */
package com.bellania.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.OrderModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.view.activity.user.OrderPaymentActivity;
import com.bellania.view.adapter.OrderListAdapter;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * orderStatus is given to the constructor and kept in the arguments, which the system hands back to
 * a fragment it rebuilds through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mCustomListView;
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListAdapter mAdapter;
    /**
     * Backing list handed to the adapter in onCreateView; other methods change it in place and
     * then call notifyDataSetChanged, so the adapter keeps seeing the same list.
     */
    private ArrayList<OrderModel> mList;
    private View rootView;
    private UserModel mUserModel;
    private int orderStatus;
    /**
     * Values sent under Constants.REQUEST_FLAG; refreshData compares requestFlag against these two
     * strings to tell a list reply from a delete reply.
     */
    private final String DEFAULT_FLAG = "default";
    private final String DELETE_FLAG = "delete";
    private List<String> deleteIds;

    public OrderListFragment() {

    }

    public OrderListFragment(int orderStatus) {
        this.orderStatus = orderStatus;
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the status stored by the one-argument constructor; with no arguments
        // orderStatus stays 0.
        if (getArguments() != null) orderStatus = getArguments().getInt("orderStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused, but the list, adapter and listeners below are
        // rebuilt on every call, so a reused view starts with an empty mList.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        }
        Logger.init(OrderListFragment.class.getSimpleName());

        mUserModel = CTApplication.getInstance().getUserModel();
        mMultiStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mCustomListView = (ListView) rootView.findViewById(R.id.listView);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCustomListView.setOnItemClickListener(mOnItemClickListener);
        mCustomListView.setDivider(getResources().getDrawable(R.color.gray_light));
        mCustomListView.setFooterDividersEnabled(true);
        mList = new ArrayList<>();
        mAdapter = new OrderListAdapter(getActivity(), mList, orderStatus);
        mCustomListView.setAdapter(mAdapter);
        // Must come after mList and mAdapter are set, since the choice-mode callbacks read both.
        initContextMenu();

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry sets state 3, as every other load path in this class does before calling
                // initData.
                mMultiStateView.setViewState(3);
                initData();
            }
        });

        return rootView;
    }

    private void initData() {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        // mUserModel is read in onCreateView, so this request needs the view to have been created
        // first.
        params.put("userId", mUserModel.getUserId());
        params.put("status", String.valueOf(orderStatus));
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        super.request(getActivity(), "orderForm/orderForm_list", params);
    }

    /**
     * Gathers the ids of checked models and sends them in one request as the list's toString form,
     * e.g. ids a and b become "[a, b]"; with nothing checked, "[]" is sent.
     */
    private void deleteOrder() {
        deleteIds = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()) {
                deleteIds.add(mList.get(i).getOrderFormId());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put("orderFormId", deleteIds.toString());
        params.put(Constants.REQUEST_FLAG, DELETE_FLAG);
        super.request(getActivity(), "orderForm/destroy", params, R.string.deleting);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty list is saved as a null string under the same key, so get("list") in
        // onViewStateRestored returns null and nothing is restored.
        if (mList.size() > 0)
            outState.putParcelableArrayList("list", mList);
        else outState.putString("list", null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With saved state, the list is refilled from it and no request is made. Without saved
        // state, a load starts only if the fragment is already visible; setUserVisibleHint handles
        // a fragment that becomes visible later.
        if (savedInstanceState != null) {
            List<OrderModel> orderModels = (ArrayList<OrderModel>)
                    savedInstanceState.get("list");
            if (orderModels != null && orderModels.size() > 0) {
                mList.addAll(orderModels);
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
        // Before onCreateView the views are null, so a hint given then is only recorded.
        if (isVisibleToUser && rootView != null && mCustomListView != null) {
            // Loads only for an empty list whose view is in neither state 2 (set when a reply has
            // no orders) nor state 1 (set by loadFailure), so returning to an empty or failed page
            // sends nothing; retry or a pull reloads those.
            if (mMultiStateView.getViewState() != 2
                    && mMultiStateView.getViewState() != 1
                    && mList.size() == 0) {

                mMultiStateView.setViewState(3);
                initData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initContextMenu() {
        // In this mode a long press starts the action mode, and unchecking the last row ends it.
        mCustomListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mCustomListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                updateActionBarSelectCount();
                // Copies the check into the model so that deleteOrder and the adapter can see it;
                // the size check skips positions that have no model.
                if (mList.size() > position) {
                    OrderModel model = mList.get(position);
                    model.setChecked(checked);
                    mList.set(position, model);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mActionMode = mode;

                getActivity().getMenuInflater().inflate(R.menu.menu_select_context_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuItem menuItem = menu.findItem(R.id.action_select_all);
                // Offers "unselect all" when every row is checked and "select all" otherwise;
                // invalidate in updateActionBarSelectCount makes this run again after each change.
                if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()){
                    menuItem.setTitle(R.string.un_select_all);
                }else menuItem.setTitle(R.string.select_all);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_select_all) {
                    if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()){
                        unSelectAllItem();
                    }else selectAllItem();

                } else if(item.getItemId() == R.id.action_delete){
                    // Rows are removed locally only when the DELETE_FLAG reply arrives in
                    // refreshData and reads "SUCCESS".
                    deleteOrder();
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Closing the mode clears both the ListView choices and every model flag, so the
                // next selection starts empty.
                unSelectAllItem();
            }
        });
    }

    public void unSelectAllItem() {
        // An empty list is skipped, so setItemChecked(0, false) never refers to a missing row.
        if (mList.size() != 0) {
            mCustomListView.clearChoices();
            mCustomListView.setItemChecked(0, false);
            int counter = mAdapter.getCount();
            for (int i = 0; i < counter; i++) {
                OrderModel model = mList.get(i);
                model.setChecked(false);
                mList.set(i, model);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each setItemChecked call in an open action mode also fires onItemCheckedStateChanged, which
     * sets the same model flag and updates the title.
     */
    private void selectAllItem() {
        int counter = mAdapter.getCount();
        for (int i = 0; i < counter; i++) {
            mCustomListView.setItemChecked(i, true);
            OrderModel model = mList.get(i);
            model.setChecked(true);
            mList.set(i, model);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Opens OrderPaymentActivity for the tapped order, passing its id as a one-element list under
     * "ids"; while the action mode is open, ListView toggles the row instead of calling this.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long
                id) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(mList.get(position).getOrderFormId());
            startActivity(new Intent(getActivity(), OrderPaymentActivity.class)
                    .putExtra("orderStatus", orderStatus)
                    .putExtra("ids", ids));
        }
    };

    private ActionMode mActionMode = null;

    /**
     * Titles the mode from R.string.selected with the checked count, e.g. 3 for three checked
     * rows.
     */
    private void updateActionBarSelectCount() {
        mActionMode.setTitleOptionalHint(true);
        mActionMode.setTitle(getString(R.string.selected,
                mCustomListView.getCheckedItemCount()));
        mActionMode.invalidate();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A pull from either direction reloads the whole list.
        initData();
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("data " + data);
        if(requestFlag.equals(DEFAULT_FLAG)) {
            // Parses the reply as a JSON array of OrderModel; the new models start a fresh list,
            // and an empty or null array leaves mList cleared and shows state 2.
            List<OrderModel> orderModels = mObjectMapper.readValue(data, new
                    TypeReference<List<OrderModel>>() {
                    });
            if (mList != null && mList.size() > 0) mList.clear();

            if (orderModels != null && orderModels.size() != 0) {
                mList.addAll(orderModels);
                mMultiStateView.setViewState(0);
                mAdapter.notifyDataSetChanged();
            }else mMultiStateView.setViewState(2);

        } else if (requestFlag.equals(DELETE_FLAG)) {
            // Any reply other than "SUCCESS" leaves the rows and the selection unchanged.
            if (data.equals("SUCCESS")) {
                // i advances only when nothing is removed, because remove shifts the next row into
                // slot i; e.g. with rows 1 and 2 checked, i stays 1 for both removals.
                for (int i = 0; i < mList.size(); ) {
                    OrderModel model = mList.get(i);
                    if (model.isChecked()) {
                        mList.remove(i);
                    } else i++;
                }

                if (mList.size() == 0 || mList == null) {
                    mMultiStateView.setViewState(2);
                }

                mAdapter.notifyDataSetChanged();
                // Clears the ListView's checked positions, which would otherwise point at rows
                // that have shifted up.
                mCustomListView.clearChoices();
                mCustomListView.setItemChecked(0, false);
            }
        }

    }

    @Override
    protected void loadFailure() {
        // A failure keeps orders that are already loaded on screen, and state 1 is shown only when
        // there is nothing to show.
        if (mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
