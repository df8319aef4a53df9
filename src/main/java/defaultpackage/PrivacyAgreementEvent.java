package defaultpackage;

/**
 * The user's answer in the agreement dialog; the splash goes on when it is agreed. Also used
 * under the name UserAgreeEvent.
 */
public class PrivacyAgreementEvent {
    private final boolean agreed;

    public PrivacyAgreementEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }
}
