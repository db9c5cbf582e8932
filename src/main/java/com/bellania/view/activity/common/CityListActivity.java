/*
 * Shows a list of cities fetched from the search/area endpoint, grouped under headers by each
 * city's nation value, with a letter bar for jumping between groups. findViews, run from addView,
 * wires the views and starts the request. refreshData parses the reply into mListItems and builds
 * ListAdapter, whose constructor also fills alphaIndexer and sections for the letter bar.
 * MultiStateView switches between loading, content, empty and error, and a retry button restarts
 * the fetch. Tapping a selectable city saves it in preferences and opens the product list for it.
 */
package com.bellania.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.CityModel;
import com.bellania.utils.PreferencesUtils;
import com.bellania.utils.ViewHolder;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.product.ProductListActivity;
import com.bellania.view.widget.LetterListView;
import com.bellania.view.widget.MultiStateView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CityListActivity extends BaseActivity {
    private Context mContext;

    private MultiStateView mMultiStateView;
    private ListView mListView;
    private ArrayList<CityModel> mListItems;

    private LetterListView letterListView;
    /**
     * Maps a nation value to the list index where its group starts. It is filled by ListAdapter's
     * constructor.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Same length as the list. It holds the nation only at group-start indexes and null elsewhere,
     * so it is read only at indexes taken from alphaIndexer.
     */
    private String[] sections;
    private Handler handler;
    private OverlayThread overlayThread;
    /**
     * Shows the touched letter for a moment and is hidden again by overlayThread.
     */
    private TextView overlay;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addView calls findViews before the lines below run, so the city request has already
        // started when onCreate returns.
        addView(R.layout.activity_city_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(CityListActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.select_city);
        mContext = this;

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        overlay = (TextView) findViewById(R.id.overlay);
        mListView = (ListView) findViewById(R.id.city_list);
        letterListView = (LetterListView) findViewById(R.id.letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mListItems = new ArrayList<CityModel>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        mListView.setOnItemClickListener(mItemClickListener);
        // Retry shows the loading state and fetches again. refreshData appends to mListItems
        // without clearing it.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loading state
                mMultiStateView.setViewState(3);
                getCityList();
            }
        });

        getCityList();
    }

    /**
     * get city list data
     */
    private void getCityList() {
        // The loading dialog is turned off for this and every later request from this screen. With
        // null params, requestFlag keeps its previous value.
        setShowLoadingDialog(false);
        super.request("search/area", null);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        // data must be a JSON array of city objects. Any parse error reaches loadFailure through
        // BaseActivity's catch.
        List<CityModel> list = mObjectMapper.readValue(data, new TypeReference<List<CityModel>>() {
        });
        if (list != null) {
            // Items are appended, not replaced, and a new adapter is built each time so that the
            // letter index covers the whole list.
            mListItems.addAll(list);
            adapter = new ListAdapter(mContext, mListItems);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // content state
            mMultiStateView.setViewState(0);
        } else {
            // empty state
            mMultiStateView.setViewState(2);
        }
    }

    @Override
    protected void loadFailure() {
        // The error state shows only when nothing has loaded, so an existing list stays visible.
        if (mListItems.size() == 0) {
            // error state
            mMultiStateView.setViewState(1);
        }
    }

    /**
     * City list adapter
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<CityModel> list;

        public ListAdapter(Context context, List<CityModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;

            // A group starts wherever the nation differs from the previous item's, and index 0 is
            // compared with a single space. Example: nations A, A, B give alphaIndexer {A=0, B=2}
            // and sections [A, null, B]. A nation that appears again later, as in A, B, A, is
            // remapped to its last group start.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).getNation();
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNation(): " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getNation();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets visibility and style in full, leaving
            // nothing over from a previous row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_list_item, null);
            }

            TextView tViewAlpha = ViewHolder.get(convertView, R.id.text_alpha);
            TextView tViewName = ViewHolder.get(convertView, R.id.text_name);

            tViewName.setText(list.get(position).getName());
            String currentStr = list.get(position).getNation();
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNation() : " ";
            // Same group-start rule as the constructor, so the headers line up with alphaIndexer.
            if (!previewStr.equals(currentStr)) {
                tViewAlpha.setText(currentStr);
                tViewAlpha.setVisibility(View.VISIBLE);
            } else {
                tViewAlpha.setVisibility(View.GONE);
            }
            // priority must be a numeric string. A value of 0 marks a row drawn bold on gray, the
            // same rows that mItemClickListener ignores.
            if (Integer.parseInt(list.get(position).getPriority()) == 0) {
                tViewName.getPaint().setFakeBoldText(true);
                tViewName.setBackgroundColor(getResources().getColor(R.color.gray_light));
            } else {
                tViewName.getPaint().setFakeBoldText(false);
                tViewName.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no group in this list are ignored.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mListView.setSelection(position);
                // sections at a group start holds that group's nation, so the overlay shows the
                // touched value.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the delay on each new letter, so the
                // overlay hides only after the last touch.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        /**
         * Runs on the UI thread, where the handler was created in findViews.
         */
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * ListItem click event
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows with priority 0 ignore taps, and ListView positions index mListItems directly.
            if (Integer.parseInt(mListItems.get(position).getPriority()) != 0) {
                // Nation G, compared ignoring case, is stored as domestic and every other nation
                // as abroad under city_code. The city name is saved next, and then
                // ProductListActivity opens with the city's name and id.
                if (mListItems.get(position).getNation().equalsIgnoreCase("G")) {
                    PreferencesUtils.putString(mContext, "city_code", "domestic");
                } else {
                    PreferencesUtils.putString(mContext, "city_code", "abroad");
                }
                PreferencesUtils.putString(mContext, "selceted_city", mListItems.get(position).getName());
                startActivity(new Intent(mContext, ProductListActivity.class)
                        .putExtra("name", mListItems.get(position).getName())
                        .putExtra("id", mListItems.get(position).getId()));
            }
        }
    };
}
