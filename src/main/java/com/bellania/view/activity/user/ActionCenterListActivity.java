/*
 * Shows the user's activity-center entries as a paged list, and each row opens the entry's rich
 * text. initData posts the user id and current page to favorites/activity. refreshData parses the
 * reply as a JSON list and either replaces the shown rows (page 1) or adds to them. The swipe
 * direction sets page before each request, and loadFailure moves it back so paging stays in step
 * with what was loaded. mList is shared by the adapter, the click listener and the state checks,
 * so all of them see the same rows.
 */
package com.bellania.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ActionCenterItemModel;
import com.bellania.model.UserModel;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.RichTextActivity;
import com.bellania.view.adapter.ActionCenterListAdapter;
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
 * 活动中心Activity
 *
 */
public class ActionCenterListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mCustomListView;
    private ActionCenterListAdapter mAdapter;
    private List<ActionCenterItemModel> mList;

    private UserModel mUserModel;
    private Context mContext;

    /**
     * One-based page number sent with each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_center);
        CTApplication.getInstance().addActivity(this);
        Logger.init(ActionCenterListActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.user_center_activity_center);
        mContext = this;
        mUserModel = CTApplication.getInstance().getUserModel();

        mMultiStateView = (MultiStateView)findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mCustomListView = (ListView)findViewById(R.id.listView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<ActionCenterItemModel>();
        mAdapter = new ActionCenterListAdapter(mContext, mList);
        mCustomListView.setAdapter(mAdapter);

        mCustomListView.setOnItemClickListener(mItemClickListener);
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // State 3 is set before retrying so the view leaves state 1, which loadFailure
                // set, while the new request runs.
                mMultiStateView.setViewState(3);
                initData();
            }
        });

        initData();
    }

    /**
     * 请求数据
     */
    private void initData() {
        setShowLoadingDialog(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mUserModel.getUserId());
        params.put("page", String.valueOf(page));
        super.request("favorites/activity", params);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data:" + data);

        List<ActionCenterItemModel> centerItemModel = mObjectMapper.readValue(data, new TypeReference<List<ActionCenterItemModel>>(){});

        // For page 1 the old rows are dropped and state 2 is set first. It stays only if the reply
        // holds no items, because a non-empty reply switches to state 0 below.
        if (page == 1) {
            mList.clear();
            if (mList.size() == 0) {
                mMultiStateView.setViewState(2);
            }
        }

        // An empty later page leaves the rows and page as they are. For example, page 3 returning
        // [] keeps page at 3, so the next bottom pull asks for page 4.
        if (centerItemModel != null && centerItemModel.size() > 0) {
            mList.addAll(centerItemModel);
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(0);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Directions are compared by their toString names. Any other direction keeps page
        // unchanged and just reloads that page.
        if (direction.toString().equals("TOP")) {
            page = 1;
        } else if (direction.toString().equals("BOTTOM")) {
            page += 1;
        }
        initData();
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // RichTextActivity gets the type activity and the row's activity id. position indexes
            // mList directly, so mList must match the adapter's rows.
            startActivity(new Intent(mContext, RichTextActivity.class)
                            .putExtra("type", "activity")
                            .putExtra("id", mList.get(position).getActivityId())
            );
        }
    };

    @Override
    protected void loadFailure() {
        // A failed later page is given back, so the next bottom pull asks for it again.
        if (page > 1) {
            page--;
        }
        if (mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        // Stops the swipe spinner that a pull started.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
        mList = null;
    }

}
