/*
 * Immutable pair of a name and content string, exposed as public final fields.
 */
package com.miriren.ge2_android.module.home.ui.activity;

public class EventMessage {

    public final String name;
    public final String content;

    public EventMessage(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
