package com.zenvolia.model.event;

/**
 * Configuration updated
 */
public class ConfigurationUpdatedEvent {
}
