package defaultpackage;

/** Posted sticky to close every BaseMvpActivity, those open now and those opened later. */
public class CloseEvent {
}
