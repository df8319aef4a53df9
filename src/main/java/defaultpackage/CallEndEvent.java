package defaultpackage;

/** Posted when the incoming call was answered or has ended. */
public class CallEndEvent {}
