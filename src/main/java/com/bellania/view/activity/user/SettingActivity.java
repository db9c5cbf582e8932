/*
 * Settings screen that shows the running app version and turns taps on four rows into actions.
 * findViews sets the toolbar title, makes this activity the click listener of each row and fills
 * in the version text. onClick then picks the action by view id: an update check, the guide,
 * feedback or the about page.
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

/**
 * 个人设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_setting);
        CTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.setting);

        findViewById(R.id.ll_check_update).setOnClickListener(this);
        findViewById(R.id.ll_guide).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_introduction).setOnClickListener(this);

        tViewVersion = (TextView)findViewById(R.id.text_current_version);
        // The version string from CTApplication is formatted into the current_verson resource, so
        // that resource must take one format argument.
        tViewVersion.setText(getString(R.string.current_verson, CTApplication.getInstance().getVersion()));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ll_check_update:
                // Runs an update check on demand when the row is tapped, unlike the check the user
                // center starts each time it is created.
                UmengUpdateAgent.forceUpdate(this);
                break;

            case R.id.ll_guide:
                startActivity(new Intent(this, GuideActivity.class));
                break;

            case R.id.ll_feedback: {
                Intent intent = new Intent(this, FeedbackActivity.class);
                FeedbackAgent agent = new FeedbackAgent(this);
                // Feedback opens on FeedbackAgent's default conversation, and its id travels as
                // the conversation_id extra.
                String conversationId = agent.getDefaultConversation().getId();
                intent.putExtra("conversation_id", conversationId);
                startActivity(intent);
            }
                break;

            case R.id.ll_introduction:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            default:
                break;
        }
    }
}
