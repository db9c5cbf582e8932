/*
 * Shows a paged list of hotels for one product id, loading each page through BaseFragment.request
 * and filling a list view through HolteFragmentAdapter. Pulling from the top reloads page 1 and
 * pulling from the bottom asks for the next page; refreshData clears the rows on page 1 and
 * appends otherwise. MultiStateView is driven by the numbers used here: 3 while loading, 0 once
 * rows exist, 2 for an empty first page and 1 for a failure with no rows. Loading starts on retry,
 * when the fragment becomes visible with no rows, or on restore without saved state while visible.
 * Saved state brings rows back without a request.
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
import com.bellania.model.HotelItemModel;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.adapter.HolteFragmentAdapter;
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

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("ValidFragment")
public class HotelFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page number sent with the next request. It is reset to 1 whenever the list is rebuilt or
	 * pulled from the top.
	 */
	private int page = 1;
	private MultiStateView mMultiStateView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mCustomListView;
	private HolteFragmentAdapter mAdapter;
	private ArrayList<HotelItemModel> mList;
	private View rootView;
	private String productId;

	/**
	 * The list position indexes mList directly to pick the hotel whose id is passed on, along with
	 * productId.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startActivity(new Intent(getActivity(),
					HotelDetailActivity.class).putExtra("id",
					mList.get(position).getHotelsId()).putExtra("productId",productId));
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_contact:
				new CallPhoneDialog(getActivity());
				break;

			default:
				break;
			}

		}
	};

	public HotelFragment() {

	}

	public HotelFragment(String productId) {
		this.productId = productId;
		// Kept in the arguments too, which the system hands back to a fragment it rebuilds.
		Bundle args = new Bundle();
		args.putString("productId", productId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes productId from the arguments when they exist. A fragment made with the no-arg
		// constructor and no arguments keeps a null productId, which is then sent as the "id"
		// param.
		if (getArguments() != null) productId = getArguments().getString("productId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, but the list and adapter are rebuilt, so
		// mList starts empty, from page 1, on each call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_hotel, container,
					false);
		}
		mMultiStateView = (MultiStateView) rootView
				.findViewById(R.id.multiStateView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		mCustomListView = (ListView) rootView.findViewById(R.id.listView);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		rootView.findViewById(R.id.btn_contact).setOnClickListener(
				mOnClickListener);
		mCustomListView.setOnItemClickListener(mOnItemClickListener);
		mList = new ArrayList<HotelItemModel>();
		// The page is reset together with the fresh empty list, so the next reply replaces rows
		// rather than appending.
		page = 1;
		mAdapter = new HolteFragmentAdapter(getActivity(), mList);
		mCustomListView.setAdapter(mAdapter);

		rootView.findViewById(R.id.btnRetry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 3: loading state
						mMultiStateView.setViewState(3);
						initData();
					}
				});
		return rootView;
	}

	/**
	 * 酒店列表请求接口
	 */
	private void initData() {
		// Every hotel list request runs without the loading dialog; the flag stays off in
		// BaseFragment for later calls too.
		setShowLoadingDialog(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", productId);
		params.put("page", String.valueOf(page));
		super.request(getActivity(), "hotels/hotels_list", params);
	}

	/**
	 * 视图保存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty list stores null under "list", which onViewStateRestored reads as nothing to
		// restore.
		if (mList.size() > 0) {
			outState.putParcelableArrayList("list", mList);
		} else {
			outState.putString("list", null);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 视图已恢复
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			List<HotelItemModel> list = (ArrayList<HotelItemModel>) savedInstanceState
					.get("list");
			// When saved state exists but held no rows, nothing is loaded here; a later visible
			// hint with an empty list triggers the load.
			if (list != null && list.size() > 0) {
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// Without saved state, only a visible page loads now; a hidden one waits for
			// setUserVisibleHint(true).
			if (getUserVisibleHint()) {
				mMultiStateView.setViewState(3);
				initData();
			}
		}
	}

	/**
	 * 用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Before onCreateView has run, rootView and the list view are null, so an early hint is
		// only recorded for onViewStateRestored to check.
		if (isVisibleToUser && rootView != null && mCustomListView != null) {
			// skip when the view shows the empty (2) or error (1) state
			if (mMultiStateView.getViewState() != 2
					&& mMultiStateView.getViewState() != 1) {
				// Only an empty list triggers a request, so returning to a page that already has
				// rows does not reload it.
				if (mList.size() == 0) {
					mMultiStateView.setViewState(3);
					initData();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void refreshData(final String data) throws IOException {
		Logger.d("data " + data);
		// Empty data, or a reply after onDestroy cleared mList, leaves the list and view state unchanged.
		if (mList != null && !StringUtils.isEmpty(data)) {
			// Malformed JSON throws an IOException, which reaches BaseFragment's catch and ends in
			// loadFailure.
			List<HotelItemModel> models = mObjectMapper.readValue(data,
					new TypeReference<List<HotelItemModel>>() {
					});
			// For example, page 1 with 10 models clears the list, sets state 2, adds the 10 rows
			// and switches to 0. Page 2 with no models changes nothing, and the earlier rows stay
			// shown.
			if (page == 1) {
				mList.clear();
				if (mList.size() == 0) {
					mMultiStateView.setViewState(2);
				}
			}

			if (models != null && models.size() > 0) {
				mList.addAll(models);
				mAdapter.notifyDataSetChanged();
				mMultiStateView.setViewState(0);
			}
		}
	}

	@Override
	protected void loadFailure() {
		// A failed later page keeps the rows already shown; only an empty list switches to the
		// error state.
		if (mList != null && mList.size() == 0) {
			mMultiStateView.setViewState(1);
		}
	}

	@Override
	protected void loadFinish() {
		// Stops the pull indicator once the request ends, whichever direction started it.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		// Directions are matched by their text. Any other value keeps the page number and requests
		// the same page again.
		if (direction.toString().equals("TOP")) {
			page = 1;
		} else if (direction.toString().equals("BOTTOM")) {
			page++;
		}
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the list makes refreshData and loadFailure ignore replies that arrive after the
		// fragment is destroyed.
		mList = null;
	}

}
