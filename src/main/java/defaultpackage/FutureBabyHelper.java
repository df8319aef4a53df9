package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.face.ScanInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OtherReportActivity's future baby tab: the backend's "baby" effect makes the child's picture of
 * the pair (your photo and your partner's; one group photo stands for both). The answer comes
 * back as a FutureBabyResultEvent, which the screen hands to onResult.
 */
public class FutureBabyHelper extends ReportTabHelper {

    private final ScanInfo pair;

    public FutureBabyHelper(Context context, ScanInfo pair) {
        this.pair = pair;
    }

    /** Asks for the picture of the template at that position (1 or 2). */
    @Override
    public void applyTemplate(int position) {
        List<String> photos = pair.getImgList();
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(photos.get(0)));
        body.put("partner", HairstyleCatalogBase.encodeToBase64(photos.get(photos.size() - 1)));
        body.put("effect", "baby");
        body.put("param", String.valueOf(position));
        requestEffect(body, FutureBabyResultEvent::new);
    }

    /** The picture (base64) goes to the screen; null, when the request failed, shows as none. */
    public void onResult(String image) {
        show(image);
    }
}
