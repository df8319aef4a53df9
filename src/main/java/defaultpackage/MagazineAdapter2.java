/*
 * RecyclerView adapter that lists collage templates built from a store module's children and
 * highlights at most one selected row. loadMagazines converts each child module through
 * StoreManager and passes the list to the base adapter's setData. onBindItemHolder binds each
 * MagazineListItem with a flag that says whether it is the selected row. setSelectedPosition
 * stores the choice and rebinds every row.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.collage.MagazineListItem;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter2 extends BaseStoreAdapter<MagazineBean> {

    private final LayoutInflater inflater;
    /**
     * -1 means no row is highlighted; only setSelectedPosition changes it.
     */
    private int selectedPosition = -1;
    private final Context context;


    public MagazineAdapter2(Context context) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        // When the list holds exactly one template, the selection is forced to -1, so that single
        // row is never highlighted whatever position is passed.
        if (getData().size()==1) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        // The whole list is refreshed so the previously highlighted row is rebound as unselected.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<MagazineBean> getMagazines() {
        return getData();
    }

    public void attachClickHelper(RecyclerItemClickHelper helper) {
        setItemClickHelper(helper);
    }


    /**
     * 初始化拼图数据
     */
    public void loadMagazines(int moduleId) {
        List<StoreOnlineBean> list = StoreManager.getInstance().getChildModules(moduleId);
        List<MagazineBean> magazineBeans = new ArrayList<>();
        for (StoreOnlineBean bean : list) {
            magazineBeans.add(StoreManager.toMagazineBean(bean,"check"));
        }
        // setData replaces the list, but selectedPosition is left unchanged here.
        setData(magazineBeans);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Each row is a new MagazineListItem; the holder only wraps it and keeps no state.
        return new MagazineViewHolder(new MagazineListItem(parent.getContext()));
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final int position) throws PackageManager.NameNotFoundException {
        MagazineViewHolder viewHolder = (MagazineViewHolder) holder;
        MagazineBean magazineBean = getData().get(position);
        if (position == selectedPosition) {
            ((MagazineListItem) viewHolder.itemView).bindData(magazineBean,true);
        } else {
            ((MagazineListItem) viewHolder.itemView).bindData(magazineBean,false);
        }
    }

    @Override
    public long getItemKey(int position) {
        // Keys are the positions themselves, so they follow the index, not the template.
        return position;
    }


    public class MagazineViewHolder extends RecyclerView.ViewHolder {

        public MagazineViewHolder(View view) {
            super(view);
        }
    }

}
