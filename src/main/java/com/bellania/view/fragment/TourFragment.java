/*
 * Shows a paged list of tours for one product id. It fetches them through the base fragment's
 * request to "tourism/tourism_list" and gets the results back in refreshData, loadFailure and
 * loadFinish. The shared fields page and mList decide the outcome: onRefresh sets page, initData
 * sends it, and refreshData uses it to choose between replacing and appending items. Loading
 * starts from a restore with no saved state while visible, from the visibility hint when the list
 * is empty, or from the retry button. Saved state carries the loaded items, so a restore can
 * refill the list without a request.
 */
package com.bellania.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellania.R;
import com.bellania.model.TourItemModel;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.adapter.TourFragmentAdapter;
import com.bellania.view.widget.CallPhoneDialog;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("ValidFragment")
public class TourFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mCustomListView;
    private TourFragmentAdapter mAdapter;
    private ArrayList<TourItemModel> mList;
    private Button btnContact;
    /**
     * Sent as the "id" request parameter; stays "" when the fragment has no arguments.
     */
    private String productId = "";
    /**
     * One-based page number sent with each request; page 1 means the list is replaced.
     */
    private int page = 1;

    public TourFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public TourFragment(String productId) {
        super();
        this.productId = productId;
        // Kept in the arguments too, which the system hands back to a fragment it rebuilds.
        Bundle args = new Bundle();
        args.putString("productId", productId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field value, so a fragment rebuilt by the system through the no-arg
        // constructor still gets its product id.
        if (getArguments() != null) productId = getArguments().getString("productId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. mList and the adapter are still
        // recreated below, so earlier items are dropped until a restore or reload fills them, from
        // page 1 again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tour, container, false);
        }

        mMultiStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mCustomListView = (ListView) rootView.findViewById(R.id.listView);

        rootView.findViewById(R.id.btn_contact).setOnClickListener(mOnClickListener);
        mCustomListView.setOnItemClickListener(mOnItemClickListener);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<TourItemModel>();
        // Reset to match the new, empty list, so the next request fetches the first page.
        page = 1;

        mAdapter = new TourFragmentAdapter(getActivity(), mList);

        mCustomListView.setAdapter(mAdapter);
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: loading
                mMultiStateView.setViewState(3);
                initData();
            }
        });
        return rootView;
    }

    private void initData() {
        // Progress shows through the loading state (3) or the swipe indicator, which loadFinish
        // stops.
        setShowLoadingDialog(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("id", productId);
        // For example, after two bottom pulls page is 3 and the request carries "3".
        params.put("page", String.valueOf(page));

        super.request(getActivity(), "tourism/tourism_list", params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty list is saved as a null under the same key, so the restore gets null and adds
        // nothing.
        if (mList.size() > 0) {
            outState.putParcelableArrayList("list", mList);
        } else {
            outState.putString("list", null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The list was just recreated empty in onCreateView, so adding the saved items does
            // not duplicate them.
            List<TourItemModel> tourItemModels = (ArrayList<TourItemModel>) savedInstanceState.get("list");
            if (tourItemModels != null && tourItemModels.size() > 0) {
                mList.addAll(tourItemModels);
                mAdapter.notifyDataSetChanged();
            }
        } else if(getUserVisibleHint()){
            mMultiStateView.setViewState(3);
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Load only when not already showing the empty (2) or error (1) state and nothing is loaded yet
        if (isVisibleToUser && rootView != null && mCustomListView != null && mMultiStateView.getViewState() != 2 && mMultiStateView.getViewState() != 1 && mList.size() == 0) {
            mMultiStateView.setViewState(3);
            initData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_contact:
                    // The constructor builds and shows the dialog, so no reference is kept.
                    new CallPhoneDialog(getActivity());
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mList, the list the adapter was built with.
            startActivity(new Intent(getActivity(), TourDetailActivity.class).putExtra("id", mList.get(position).getTourismId()).putExtra("productId", productId));
        }
    };

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        if (mList != null && !StringUtils.isEmpty(data)) {
            // Malformed JSON throws IOException, which leaves this method before the list or state
            // is touched.
            List<TourItemModel> tourItemModel = mObjectMapper.readValue(data, new TypeReference<List<TourItemModel>>() {
            });
            // Page 1 replaces the list and shows the empty state. That state is switched to
            // content only if the response has items, so an empty later page leaves the list
            // unchanged. A blank response, or one after onDestroy cleared mList, changes nothing.
            if (page == 1) {
                mList.clear();
                if (mList.size() == 0) {
                    mMultiStateView.setViewState(2);
                }
            }
            if (tourItemModel != null && tourItemModel.size() > 0) {
                mList.addAll(tourItemModel);
                mAdapter.notifyDataSetChanged();
                mMultiStateView.setViewState(0);
            }
        }
    }

    @Override
    protected void loadFailure() {
        // Only an empty list switches to the error state; if a later page fails, for example page
        // 3, pages 1 and 2 stay on screen.
        if (mList != null && mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        // Stops the indicator for both top and bottom pulls, whether the request succeeded or
        // failed.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // For example, BOTTOM at page 2 requests page 3 and appends it, while TOP requests page 1
        // and replaces the list; any other direction reloads the current page.
        if (direction.toString().equals("TOP")) {
            page = 1;
        } else if (direction.toString().equals("BOTTOM")) {
            page += 1;
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshData and loadFailure check mList for null, so a response that arrives after
        // destruction is ignored.
        mList = null;
    }
}
