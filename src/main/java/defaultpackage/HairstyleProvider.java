package defaultpackage;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hairstyles of the online try-on (HairstyleCatalog), and the photo with one of them made
 * by the backend: onResult(ok, the result image as base64).
 */
public class HairstyleProvider extends BasePresenter<ResultCallbacks.Callback> {

    private final HairstyleCatalog catalog = new HairstyleCatalog();
    private int firstBoundary;
    private int secondBoundary;

    public HairstyleProvider(ResultCallbacks.Callback view) {
        super((Context) view);
    }

    /**
     * The featured styles (when hot), then those of the gender, then the others; the boundaries
     * are where the last two groups start.
     */
    public List<HairstyleItem> getItems(boolean hot, boolean male) {
        List<HairstyleItem> items = new ArrayList<>();
        if (hot) {
            items.addAll(catalog.getFeaturedHairstyles());
        }
        firstBoundary = items.size();
        items.addAll(male ? catalog.getBoyHairstyles() : catalog.getGirlHairstyles());
        secondBoundary = items.size();
        items.addAll(male ? catalog.getGirlHairstyles() : catalog.getBoyHairstyles());
        return items;
    }

    public int getFirstBoundary() {
        return firstBoundary;
    }

    public int getSecondBoundary() {
        return secondBoundary;
    }

    public void requestResult(String path, String styleId) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("effect", "hairstyle");
        body.put("param", styleId);
        requestEffect(body, (ok, data) -> getMvpView().onResult(ok, data));
    }
}
