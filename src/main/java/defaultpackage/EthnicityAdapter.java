/*
 * Binds ethnicity entries into a two-level list: type 1 rows are parents with a name and an expand
 * icon, and type 2 rows are children with only a name. Every row's name view carries its bean as a
 * tag and is registered for clicks, so a click handler can tell which entry was tapped.
 * Highlighting is decided by comparing each entry's name against a separately stored selected
 * name. setSelectedName only stores the name, so rows already on screen keep their look until they
 * are bound again.
 */
package defaultpackage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.EthnicityBean;

import java.util.ArrayList;

public class EthnicityAdapter extends BaseMultiItemAdapter<EthnicityBean, BaseViewHolder> {
    /**
     * Matched against each bean's name during binding, so every row whose name is equal gets the
     * highlight, not just one position.
     */
    private String selectedName = "";
    public static String otherLabel = "Other";

    public EthnicityAdapter() {
        super(new ArrayList<EthnicityBean>());
        // item type 1 is a parent row, item type 2 a child row
        addItemType(1, R.layout.item_ethnicity_parent);
        addItemType(2, R.layout.item_ethnicity_child);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    protected void convert(BaseViewHolder baseItemHolder, EthnicityBean ethnicityBean) {
        int viewType = baseItemHolder.getItemViewType();
        TextView textView = baseItemHolder.getView(R.id.name);
        baseItemHolder.addOnClickListener(new int[]{R.id.name});
        // The tag lets a click listener on the name view recover the bound bean without looking up
        // the position.
        textView.setTag(ethnicityBean);
        // Selected state comes from isSelAble and is independent of the name-based highlight
        // below.
        textView.setSelected(ethnicityBean.isSelAble());
        if (TextUtils.equals(ethnicityBean.getItemName(), selectedName)) {
            textView.setTextColor(context.getResources().getColor(R.color.text_ethnicity_introdution_tab));
            AppFonts.applySelectedFont(textView);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_ethnicity_introdution_content));
            AppFonts.applyNormalFont(textView);
        }
        switch (viewType) {
            case 1:
                textView.setText(ethnicityBean.getItemName());
                // Only parent rows make the icon clickable, since child rows have no icon to
                // expand.
                baseItemHolder.addOnClickListener(new int[]{R.id.icon});
                ImageView iconView = baseItemHolder.getView(R.id.icon);
                // The icon's selected state mirrors the expand flag, so its drawable can switch
                // between expanded and collapsed looks.
                iconView.setSelected(ethnicityBean.isExpand());
                if (ethnicityBean.isHasChild()) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the icon from layout, so parents without children take no space
                    // for it.
                    iconView.setVisibility(View.GONE);
                }
                break;
            case 2:
                textView.setText(ethnicityBean.getItemName());
                break;
            default:
                break;
        }
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }
}
