// Stand-in for the Umeng feedback SDK's conversation: its id.
package com.umeng.fb.model;

public class Conversation {
    private final String id;

    public Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
