/*
 * Lists the user's notices in pages and lets them be deleted. findViews builds the list and
 * adapter and sends the first page request. Swipe direction picks the page: a top pull restarts at
 * 1, a bottom pull asks for the next one. Selection is kept twice, in the ListView's checked items
 * and in each NotifyModel's checked flag, and deleteData reads the model flags. Responses come
 * back through refreshData, split by request flag. Load results append or clear the list; a delete
 * success drops every checked model. loadFailure undoes a failed page step.
 */
package com.bellania.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.NotifyModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.RichTextActivity;
import com.bellania.view.adapter.NotifyListAdapter;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class NotifyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Values compared in refreshData and loadFailure to tell a page load from a delete response.
	 */
	private String REQUEST_DEFAULT_FLAG = "default";
	private String REQUEST_DELETE_FLAG = "delete";
	private NotifyListAdapter mAdapter;
	private ListView mCustomListView;
	private MultiStateView mMultiStateView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private List<NotifyModel> mList;
	private UserModel mUserModel;
	/**
	 * Reused buffer for the ids of the notices being deleted.
	 */
	private List<String> noticeList;
	private android.view.ActionMode mActionMode = null;
	/**
	 * One-based page index; the first load and every top pull send page 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.activity_notify_list);
		CTApplication.getInstance().addActivity(this);
		Logger.init(NotifyListActivity.class.getSimpleName());
		registerForContextMenu(mCustomListView);

		// Turns on the push agent whenever the list opens.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
	}

	@Override
	protected void findViews() {
		setToolbar(R.string.notify_list);
		mUserModel = CTApplication.getInstance().getUserModel();
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mCustomListView = (ListView) findViewById(R.id.listView);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mList = new ArrayList<NotifyModel>();
		noticeList = new ArrayList<String>();
		mAdapter = new NotifyListAdapter(this, mList);
		mCustomListView.setAdapter(mAdapter);
		mCustomListView.setOnItemClickListener(mItemClickListener);

		findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMultiStateView.setViewState(3);
				initData();
			}
		});

		// The first request goes out here with page 1, before the multi-choice mode is set up.
		initData();
		initContextMenu();
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The model is marked as viewed and put back at the same index, so the list order is
			// unchanged when the adapter redraws.
			NotifyModel model = mList.get(position);
			model.setNewsView(1);
			mList.remove(position);
			mList.add(position, model);
			startActivity(new Intent(NotifyListActivity.this, RichTextActivity.class)
					.putExtra("type", "notify")
					.putExtra("id", model.getNewsId()));

			mAdapter.notifyDataSetChanged();
		}
	};

	private void initData() {
		setShowLoadingDialog(false);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", mUserModel.getUserId());
		map.put("page", String.valueOf(page));
		map.put(Constants.REQUEST_FLAG, REQUEST_DEFAULT_FLAG);

		super.request("favorites/notice", map);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notify_list, menu);
		return true;
	}

	/**
	 * Select all and delete all data
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		if (item.getItemId() == R.id.action_clear) {
			// notice dialog
			new MaterialDialog.Builder(this)
					.content(R.string.notify_clear_all)
					.title(R.string.hint)
					.negativeText(R.string.cancel)
					.positiveText(R.string.confirm)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							selectAllItem();
							deleteData();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
					.show();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private void initContextMenu() {
		mCustomListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		mCustomListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {
				// Runs before the model flag is set, since the title uses the ListView's checked
				// count, not the model flags.
				updateActionBarSelectCount();
				if (mList.size() > 0) {
					NotifyModel model = mList.get(position);
					model.setChecked(checked);
					mList.set(position, model);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
				mActionMode = mode;
				getMenuInflater().inflate(R.menu.menu_select_context_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
				MenuItem menuItem = menu.findItem(R.id.action_select_all);
				// Re-run after each invalidate, so the toggle reads "un select all" only when
				// every row is checked.
				if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()) {
					menuItem.setTitle(R.string.un_select_all);
				} else {
					menuItem.setTitle(R.string.select_all);
				}
				return true;
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {

					case R.id.action_select_all:
						if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()) {
							unSelectAllItem();
						} else {
							selectAllItem();
						}
						break;

					case R.id.action_delete:
						deleteData();
						break;

					default:
						break;
				}

				return true;
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode mode) {
				// Leaving the action mode clears every model flag, so a later clear-all or delete
				// does not resend old selections.
				unSelectAllItem();
			}
		});
	}

	private void unSelectAllItem() {
		mCustomListView.clearChoices();
		mCustomListView.setItemChecked(0, false);
		for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
			NotifyModel model = mList.get(i);
			model.setChecked(false);
			mList.set(i, model);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void selectAllItem() {
		for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
			// In modal multi-choice mode, checking an item also starts the action mode when none
			// is open, so the clear-all dialog path gets mActionMode before the count is shown.
			mCustomListView.setItemChecked(i, true);
			NotifyModel model = mList.get(i);
			model.setChecked(true);
			mList.set(i, model);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void updateActionBarSelectCount() {
		mActionMode.setTitleOptionalHint(true);
		// Example: three checked rows give the R.string.selected text formatted with 3.
		mActionMode.setTitle(getString(R.string.selected, mCustomListView.getCheckedItemCount()));
		mActionMode.invalidate();
	}

	private void deleteData() {
		Map<String, String> map = new HashMap<String, String>();

		// only send the ids checked now, not those of earlier deletions
		noticeList.clear();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isChecked()) {
				noticeList.add(mList.get(i).getNewsId());
			}
		}

		map.put("userId", mUserModel.getUserId());
		// The id list is sent as its toString form, for example ids a and b become "[a, b]" and an
		// empty selection becomes "[]".
		map.put("newsId", noticeList + "");
		map.put("flag", REQUEST_DELETE_FLAG);

		super.request("favorites/destroy_notice", map);
	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		// Direction is matched by its name; any other direction keeps the page number and reloads
		// it.
		if (direction.toString().equals("TOP")) {
			page = 1;
		} else if (direction.toString().equals("BOTTOM")) {
			++page;
		}

		initData();
	}

	@Override
	protected void refreshData(String data, String requestFlag) throws IOException {
		Logger.d("data:" + data + "," + "requestFlag:" + requestFlag);

		if (requestFlag.equals(REQUEST_DEFAULT_FLAG)) {
			List<NotifyModel> modelList = mObjectMapper.readValue(data, new TypeReference<List<NotifyModel>>() {
			});

			// Only the first page replaces the list; it switches to state 2 when that page is
			// empty. A later empty page leaves the list and view state as they were.
			if (page == 1) {
				mList.clear();

				if (modelList == null || modelList.size() == 0) {
					mMultiStateView.setViewState(2);
				}
			}

			if (modelList != null && modelList.size() > 0) {
				mList.addAll(modelList);
				mAdapter.notifyDataSetChanged();
				mMultiStateView.setViewState(0);
			}
		} else if (requestFlag.equals(REQUEST_DELETE_FLAG)) {
			if (data.equals("SUCCESS")) {
				// The index moves forward only when nothing was removed, so adjacent checked rows
				// are not skipped; for [checked, checked, plain] i stays 0 for two removals, then
				// stops at 1.
				for (int i = 0; i < mList.size(); ) {
					NotifyModel model = mList.get(i);
					if (model.isChecked()) {
						mList.remove(i);
						continue;
					}
					i++;
				}

				if (mList.size() == 0 || mList == null) {
					mMultiStateView.setViewState(2);
				}
				mAdapter.notifyDataSetChanged();
				mCustomListView.clearChoices();
				mCustomListView.setItemChecked(0, false);
			}
		}
	}

	/**
	 * Runs for either request flag; a failure only switches to state 1 when no rows are loaded, so
	 * rows already shown stay visible.
	 */
	@Override
	protected void loadFailure() {
		// A failed later page is given back, so the next bottom pull asks for it again.
		if (REQUEST_DEFAULT_FLAG.equals(getRequestFlag()) && page > 1) {
			page--;
		}
		if (mList.size() == 0) {
			mMultiStateView.setViewState(1);
		}
	}

	@Override
	protected void loadFinish() {
		mSwipeRefreshLayout.setRefreshing(false);
	}
}
