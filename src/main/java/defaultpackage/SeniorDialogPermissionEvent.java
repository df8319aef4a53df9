package defaultpackage;

/**
 * Posted when a dialog asks the camera screen to request its permission again.
 */
public class SeniorDialogPermissionEvent {
}
