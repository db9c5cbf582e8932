/*
 * Shows an about screen with the current app version and four rows that start an update check, the
 * guide, the feedback screen or the introduction. Each row's click lands in onClick, which
 * switches on the view id, and the activity registers itself with CTApplication when it is
 * created.
 */
package com.bellania.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.GuideActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_about);
        CTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.about);

        findViewById(R.id.ll_check_update).setOnClickListener(this);
        findViewById(R.id.ll_guide).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_introduction).setOnClickListener(this);

        tViewVersion = (TextView)findViewById(R.id.text_current_version);
        // The version from CTApplication is passed as the argument of the current_verson format
        // string.
        tViewVersion.setText(getString(R.string.current_verson, CTApplication.getInstance().getVersion()));
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four rows wired up in findViews fall through and do nothing.
        switch (view.getId()) {
            case R.id.ll_check_update:
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.ll_guide:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.ll_feedback:
                // The default conversation's id from FeedbackAgent is sent under the key
                // conversation_id, the same key FeedbackActivity reads to open that thread.
                Intent intent = new Intent(this, FeedbackActivity.class);
                String id = new FeedbackAgent(this).getDefaultConversation().getId();
                intent.putExtra("conversation_id", id);
                startActivity(intent);
                break;
            case R.id.ll_introduction:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
        }
    }

}
