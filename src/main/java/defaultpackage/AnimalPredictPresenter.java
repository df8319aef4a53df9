/*
 * Picks the animal a face resembles. loadTemplates fetches the templates from HairstyleCatalogBase
 * on the io scheduler, keeps them and shows them; predict has to come after it, because with no
 * templates it only hides the loading. predict compares the distance between the eyes with a face
 * width from the face oval, turns that ratio into a template index, and shows the photo, the
 * template's image and the genre and content texts at that index.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the animal a face looks like: the proportion of eye distance to face width picks one of
 * the animal templates, shown beside the photo with its character text.
 */
public class AnimalPredictPresenter extends BasePresenter<FaceGridCallbacks.Callback> {

    /**
     * Indexed in step with the templates list: the chosen index picks the template, its genre
     * string and its content string.
     */
    private static final int[] GENRES = {R.string.animal_genre_cat, R.string.animal_genre_dog,
            R.string.animal_genre_lion, R.string.animal_genre_leopard};
    private static final int[] CONTENTS = {R.string.animal_content_cat, R.string.animal_content_dog,
            R.string.animal_content_lion, R.string.animal_content_leopard};

    private final HairstyleCatalogBase catalog = new HairstyleCatalogBase();
    private List<FaceTemplateBean> templates = new ArrayList<>();

    public AnimalPredictPresenter(Activity activity) {
        super(activity);
    }

    public void loadTemplates() {
        addDisposable(catalog.fetchTemplates()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    templates = response.getTemplates();
                    if (getMvpView() != null) {
                        getMvpView().showFaceTemplates(templates);
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                }));
    }

    public void predict(String path, CommonFaceBean face, float scale) {
        FaceGridCallbacks.Callback view = getMvpView();
        if (view == null) {
            return;
        }
        // Without loaded templates no index can be chosen, so only the loading is hidden.
        if (templates.isEmpty()) {
            view.hideLoading();
            return;
        }
        // Only the first point of each eye list is used.
        float eyes = distance(face.rightEye.get(0).x, face.rightEye.get(0).y, face.leftEye.get(0).x, face.leftEye.get(0).y);
        // Width runs from the first oval point to the one halfway through the list; e.g. eyes 40
        // and width 100 give 40/100*10 = 4, and with four templates 4 % 4 = 0, the first template,
        // while the min keeps the index at most the last template.
        float width = distance(face.faceOval.get(0).x, face.faceOval.get(0).y,
                face.faceOval.get(face.faceOval.size() / 2).x, face.faceOval.get(face.faceOval.size() / 2).y);
        // Wider-set eyes lead to the bigger cats.
        int index = Math.min(templates.size() - 1, (int) (eyes / width * 10) % templates.size());
        view.getFirstImageView().setImageBitmap(BitmapFactory.decodeFile(path));
        view.getSecondImageView().setImageResource(templates.get(index).getDrawableId());
        view.setSize(GENRES[index], CONTENTS[index]);
        view.hideLoading();
        view.setLoading(false);
    }

    /**
     * Straight-line distance between two points.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
