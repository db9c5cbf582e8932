// Stand-in for the Umeng feedback SDK's agent: the default conversation's id is made once on this
// device and kept in SharedPreferences "umeng_feedback"; its messages are kept there too, under
// that id (see fragment.FeedbackFragment). Nothing is sent anywhere.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public synchronized Conversation getDefaultConversation() {
        SharedPreferences prefs =
                context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        String id = prefs.getString("default_conversation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("default_conversation", id).apply();
        }
        return new Conversation(id);
    }
}
