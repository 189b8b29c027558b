/*
 * A class whose only member is a public no-argument constructor, so instances carry nothing but
 * their type.
 */
package com.vallanex.download.parser.app.event;

public class RefreshLocalVideoListEvent {

    public RefreshLocalVideoListEvent() {}
}
