/*
 * ServiceConnection whose callbacks do nothing, usable wherever a connection object is required
 * but its events are ignored.
 */
package defaultpackage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection {
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
