/*
 * Records the server's date as the install time on a pool thread; a failed fetch returns 0 and
 * leaves the stored value unchanged.
 */
package defaultpackage;

class InstallTimeRecorder implements Runnable {
    final InstallTracker installTracker;

    InstallTimeRecorder(InstallTracker installTracker) {
        this.installTracker = installTracker;
    }

    @Override
    public void run() {
        long cTime = installTracker.fetchNetworkTime();
        if (cTime > 0) {
            installTracker.setInstallTime(cTime);
        }
    }
}
