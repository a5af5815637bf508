package com.zenvolia.model.event;

/**
 * Tutorial send button clicked
 */
public class TutorialSendEvent {
}
