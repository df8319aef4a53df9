package com.evvemex.base.framework;

import java.io.Serializable;

/**
 * Base of the app's beans; Serializable, so that beans travel in Intents and Bundles.
 */
public class BaseEntity implements Serializable {
}
