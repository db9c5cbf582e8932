/*
 * Hosts the feedback fragment for one conversation, whose id arrives in the conversation_id extra.
 * The fragment is created on first start, restored after recreation, and refreshed whenever a new
 * intent reaches the running activity. The toolbar's home button finishes the activity.
 */
package com.bellania.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.BaseActivity;
import com.umeng.fb.fragment.FeedbackFragment;

public class FeedbackActivity extends BaseActivity {
    /**
     * Holds the fragment that was either just added or found again in R.id.container, so
     * onNewIntent can refresh it.
     */
    private FeedbackFragment mFeedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_feedback);
        CTApplication.getInstance().addActivity(this);

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation to avoid a second copy; the restored one is looked up instead.
        if (null == savedInstanceState) {
            String conversation_id = getIntent().getStringExtra("conversation_id");
            mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mFeedbackFragment).commit();
        } else {
            mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.feedback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent itself is neither read nor stored. Only the fragment's content is
        // reloaded.
        mFeedbackFragment.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Home closes the screen directly. Other items go to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
