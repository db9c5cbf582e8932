// Stand-in for the Umeng push SDK's message: activity names the screen the message is for.
package com.umeng.message.entity;

public class UMessage {
    public String activity;

    @Override public String toString() {
        return "UMessage{activity=" + activity + "}";
    }
}
