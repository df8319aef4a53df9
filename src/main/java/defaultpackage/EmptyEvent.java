package defaultpackage;

/**
 * An event with no content; subscribing to it keeps a subscriber class valid for EventBus.
 */
public class EmptyEvent {
}
