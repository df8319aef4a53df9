package defaultpackage;

import com.evvemex.camera.template.bean.MagazineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates put into an empty template table on first start. The app ships none: every template
 * comes from the store.
 */
public class DefaultMagazines {

    public static List<MagazineBean> getDefaults() {
        return new ArrayList<>();
    }
}
