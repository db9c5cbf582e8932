/*
 * Shows the labels passed in the intent's "label" parcelable list as rows of an icon and a text.
 * findViews reads the list and attaches LabelListAdapter only when it holds at least one label, so
 * the adapter always reads a non-null, non-empty mLabelModels. Each row's icon is looked up by the
 * label's name and falls back to a fixed image when no match is found.
 */
package com.bellania.view.activity.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.LabelModel;
import com.bellania.utils.ResourceUtils;
import com.bellania.utils.ViewHolder;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class ProductLabelListActivity extends BaseActivity {
    private ArrayList<LabelModel> mLabelModels;
    private ListView mListView;
    private LabelListAdapter mAdapter;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_product_label_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(ProductLabelListActivity.class.getSimpleName());
        mContext = this;
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.product_label);
        mLabelModels = getIntent().getParcelableArrayListExtra("label");
        mListView = (ListView) findViewById(R.id.listView);

        // With a null or empty extra no adapter is set and the list stays blank.
        if (mLabelModels != null && mLabelModels.size() > 0) {
            mAdapter = new LabelListAdapter();
            mListView.setAdapter(mAdapter);
        }
    }

    class LabelListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLabelModels.size();
        }

        @Override
        public Object getItem(int i) {
            return mLabelModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as it is, and only a new row is inflated.
            if (view == null)
                view = LayoutInflater.from(mContext).inflate(R.layout.product_label_list_item, null);

            ImageView imageView = ViewHolder.get(view, R.id.image);
            TextView textView = ViewHolder.get(view, R.id.text);

            // The label name is used as a mipmap resource name, and a result of 0 means no match.
            // For example, a name with no mipmap of that name shows R.mipmap.retake instead.
            int imageId = ResourceUtils.getMipmapId(mContext, mLabelModels.get(i).getName());
            if (imageId == 0)
                imageId = R.mipmap.retake;
            imageView.setImageResource(imageId);
            textView.setText(mLabelModels.get(i).getText());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }
}
