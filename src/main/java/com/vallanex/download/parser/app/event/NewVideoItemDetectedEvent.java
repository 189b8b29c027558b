/*
 * An empty class with no fields or methods, so instances carry nothing but their type.
 */
package com.vallanex.download.parser.app.event;

public class NewVideoItemDetectedEvent {
}
