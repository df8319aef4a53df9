// Stand-in for the image loader (AQuery in the content-ad samples) handed to the news row view.
package defaultpackage;

import android.content.Context;

public class CpuLoader {
    private final Context context;

    public CpuLoader(Context context) {
        this.context = context;
    }
}
