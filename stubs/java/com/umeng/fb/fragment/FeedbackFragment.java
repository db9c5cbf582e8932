// Stand-in for the Umeng feedback SDK's screen: lists the conversation's messages and lets the user
// add one. Messages are kept on the device in SharedPreferences "umeng_feedback", under the
// conversation id, as a JSON array of strings. Views are built in code.
package com.umeng.fb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends Fragment {
    private String conversationId;
    private final List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        conversationId = getArguments().getString("conversation_id");
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(context);
        final EditText input = new EditText(context);
        input.setHint("Your feedback");
        inputRow.addView(input, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    messages.add(text);
                    save();
                    input.setText("");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
        return root;
    }

    /** Reloads the messages kept for the conversation. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        messages.clear();
        String saved = getActivity().getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE)
                .getString(conversationId, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                messages.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void save() {
        getActivity().getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit()
                .putString(conversationId, new JSONArray(messages).toString()).apply();
    }
}
