/*
 * Runs the horizontal template picker of the collage screen and keeps the collage's image list
 * sized to the chosen template. It shares the activity's bitmap list and selected-item list as the
 * same objects, so every trim or fill here changes the activity's data directly. A tap on a
 * template that is not installed hands the matching store entry to the activity; a tap on an
 * installed one goes through selectIndex, which resizes the image lists, finds the template in the
 * cache under the new image count, loads its resources and reports preview, index and aspect ratio
 * to the listener. setupList must run before any selection, since it creates the adapter and reads
 * the store entries.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.widget.HRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DensityUtils;
import defaultpackage.PhotoStorage;
import defaultpackage.MagazineActionListener;
import defaultpackage.MagazineAdapter2;
import defaultpackage.MagazineCache;
import defaultpackage.MagazineResourceLoader;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.StoreDataLoader;
import defaultpackage.StoreManager;

import java.util.ArrayList;
import java.util.List;

public class MagazineTempletBar extends FrameLayout {

    public HRecyclerView recyclerView;
    public MagazineAdapter2 adapter;
    MagazineActionListener selectionListener;
    private MagazineBean selectedMagazine;
    private List<StoreOnlineBean> storeBeans;
    /**
     * -1 means nothing chosen yet, so the first selectIndex call never takes the re-select branch.
     */
    private int selectedIndex = -1;
    private CollageActivity activity;
    private ArrayList<Bitmap> sourceBitmaps;
    private ArrayList<BitmapBean> sourceBeans;
    /**
     * Number of user images when the bar was built; trimming drops entries from this index first,
     * and growing first trims back to this size.
     */
    private int lastSize = 0;
    // User images removed by trimming, in list order, kept for the next refill.
    private ArrayList<Bitmap> trimmedBitmaps = new ArrayList<>();
    private ArrayList<BitmapBean> trimmedBeans = new ArrayList<>();

    public MagazineTempletBar(Context context) {
        this(context, null);
    }

    public MagazineTempletBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MagazineTempletBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The view must be inflated inside a CollageActivity whose lists already exist, because
        // their size is read here.
        activity = (CollageActivity) getContext();
        sourceBitmaps = activity.sourceBitmaps;
        sourceBeans = activity.selectedItems;
        lastSize = sourceBitmaps.size();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.collage_magazine_listview);
    }

    public void setupList(MagazineActionListener listener) {
        this.selectionListener = listener;
        adapter = new MagazineAdapter2(getContext());
        adapter.loadMagazines(sourceBitmaps.size());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(16.0f);
                    outRect.right = DensityUtils.dp2px(8.0f);
                } else {
                    outRect.right = DensityUtils.dp2px(8.0f);
                }
            }
        });

        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        adapter.attachClickHelper(helper);

        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The first store entry with the same package name, or null when none matches,
                // goes to the activity instead of applying the template.
                selectedMagazine = adapter.getMagazines().get(position);
                if (!StoreDataLoader.isPackageNameInstalled(selectedMagazine.getPackageName())) {
                    StoreOnlineBean storeOnlineBean = null;
                    for (StoreOnlineBean storeBean : storeBeans) {
                        if (TextUtils.equals(storeBean.getPkgName(), selectedMagazine.getPackageName())) {
                            storeOnlineBean = storeBean;
                            break;
                        }
                    }
                    if (activity != null && !activity.isFinishing()) {
                        activity.onTemplateSelected(storeOnlineBean);
                    }
                    return;
                }

                selectIndex(position);
            }
        });

        // Store entries are read once here; the tap handler searches this list and never refreshes
        // it.
        storeBeans = StoreManager.getInstance().getStoreBeans(1);
    }

    /**
     * Selects the template with the given package name, or the first one when the name is empty or
     * not found, and scrolls to it without animation. Returns false, changing nothing, only when
     * the name is empty and the list holds one template.
     */
    public boolean selectByPackage(String packagePath) {
        if (TextUtils.isEmpty(packagePath) && adapter.getMagazines().size() == 1) {
            return false;
        }

        int index = 0;
        if (!TextUtils.isEmpty(packagePath)) {
            List<MagazineBean> list = adapter.getMagazines();
            for (int i = 0; i < list.size(); i++) {
                MagazineBean magazineBean = list.get(i);
                String packageName = magazineBean.getPackageName();
                if (!TextUtils.isEmpty(packageName) && packageName.equals(packagePath)) {
                    index = i;
                    break;
                }
            }
        }

        adapter.setSelectedPosition(index);
        // Resetting to -1 forces selectIndex down the full path even for the current index, so the
        // listener gets onItemChanged rather than onItemSelected.
        selectedIndex = -1;
        selectIndex(index);
        recyclerView.setSelectionNoAni(index);

        return true;
    }

    /**
     * Reloads the templates for the current image count; when the package resolves to the selected
     * position, selection moves to 0. Example: selected position 2 and the package found at 2
     * reloads with selection 0, and an unknown name while 0 is selected also resets to 0.
     */
    public void refreshSelection(String packagePath)
    {
        int index = 0;
        if (!TextUtils.isEmpty(packagePath)) {
            List<MagazineBean> list = adapter.getMagazines();
            for (int i = 0; i < list.size(); i++) {
                MagazineBean magazineBean = list.get(i);
                String packageName = magazineBean.getPackageName();
                if (packageName.equals(packagePath)) {
                    index = i;
                    break;
                }
            }
        }

        if (index == adapter.getSelectedPosition()) {
            adapter.loadMagazines(sourceBitmaps.size());
            adapter.setSelectedPosition(0);
            selectedIndex = 0;
        } else {
            adapter.loadMagazines(sourceBitmaps.size());
        }
    }

    /**
     * A repeat tap on the current index only calls onItemSelected. Otherwise the order is
     * onPageChanged, record the index, hide the pop-up menu, mark the adapter, resize the image
     * lists, then look up and report the cached template.
     */
    private void selectIndex(int index) {
        if ((this.selectedIndex == index)) {
            selectionListener.onItemSelected(index);
            return;
        }
        if (adapter.getMagazines().isEmpty()) {
            return;
        }
        selectionListener.onPageChanged();
        this.selectedIndex = index;

        if (activity.popMenu.getVisibility() == View.VISIBLE) {
            View popMenu = activity.popMenu;
            popMenu.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(popMenu, View.GONE);
        }

        adapter.setSelectedPosition(index);

        MagazineBean bean = adapter.getMagazines().get(index);
        if (bean == null) {
            return;
        }

        Bitmap previewImage = null;

        int targetImgNum = bean.getSrcImageNum();
        // Example with lastSize 2 and images a,b: target 4 gives a,b,a,b; target 3 then gives
        // a,b,b; target 1 gives a with b set aside; target 3 after that trims nothing, restores b
        // and copies a, giving a,b,a.
        if (targetImgNum > sourceBitmaps.size()) {
            trimSourceBitmaps(lastSize);
            fillSourceBitmaps(targetImgNum);
            activity.getCollageLayout().setSourceBitmaps(sourceBitmaps);
        } else if (targetImgNum < sourceBitmaps.size()) {
            trimSourceBitmaps(targetImgNum);
            activity.getCollageLayout().setSourceBitmaps(sourceBitmaps);
        }

        MagazineCache magazineCache = MagazineCache.getInstance();
        // The cached entry is searched among templates with the new image count; without a match
        // nothing is reported.
        List<MagazineBean> beanList = magazineCache.queryBySrcImageNum(targetImgNum, false);

        MagazineBean magazineBean = null;
        for (MagazineBean bean1 : beanList) {
            if (TextUtils.equals(bean1.getPackageName(), bean.getPackageName())) {
                magazineBean = bean1;
                break;
            }
        }

        if (magazineBean == null) {
            return;
        }

        int imgWidth = 0;
        int imgHeight = 0;

        Resources resources = MagazineResourceLoader.getApkResources(getContext(), magazineBean.getApkUrl());
        if (resources != null) {
            int count = MagazineResourceLoader.getResourceCount(resources, magazineBean);
            String apkPath = MagazineResourceLoader.getApkPath(getContext(), magazineBean);
            // The preview is loaded only when the resource count is 0 or less and no file exists
            // at the resolved path; a missing preview ends the call without a report.
            if (count <= 0 && !PhotoStorage.isExists(apkPath)) {
                // 没有模板资源， 只加载模板预览图
                previewImage = MagazineResourceLoader.getPreviewBitmap(getContext(), magazineBean);
                if (previewImage == null) {
                    return;
                }

                imgWidth = previewImage.getWidth();
                imgHeight = previewImage.getHeight();
            }

            // Multiplying by 1.0 forces floating division: a 600 by 800 preview gives 0.75, not 0.
            // With no preview loaded both sizes stay 0, giving 0.0/0, which is NaN, sent along
            // with a null preview.
            float ratio = (float) (imgWidth * 1.0 / imgHeight);

            // 回调选中的模板
            selectionListener.onItemChanged(previewImage, selectedIndex, ratio, magazineBean);
        }

    }

    public boolean hasMultipleMagazines() {
        if (adapter != null && adapter.getMagazines() != null) {
            return adapter.getMagazines().size() > 1;
        }
        return false;
    }

    /**
     * Returns an empty string with fewer than two templates or a selected position outside the
     * list.
     */
    public String getCurrentMagazinePkgName() {
        if (!hasMultipleMagazines()) {
            return "";
        }
        int selectedPosition = adapter.getSelectedPosition();
        if (selectedPosition >= 0 && selectedPosition < adapter.getMagazines().size()) {
            MagazineBean bean = adapter.getMagazines().get(selectedPosition);
            if (bean != null) {
                return bean.getPackageName();
            }
        }

        return "";
    }

    /**
     * First puts back user images removed by trimming, then appends copies in order from the start
     * of the list and requires at least one image. Example: one image a with target 3 gives a,a,a.
     */
    private void fillSourceBitmaps(int targetSize) {
        // Set-aside images come back from the front of their list, which holds them in their
        // original order.
        while (sourceBitmaps.size() < targetSize && !trimmedBitmaps.isEmpty()) {
            sourceBitmaps.add(trimmedBitmaps.remove(0));
            sourceBeans.add(trimmedBeans.remove(0));
        }
        int bitmapLength = sourceBitmaps.size();

        // The bound is fixed from the size before copying, and each copy reads index i of a list
        // that grows behind it: a,b with target 5 adds a,b,a to give a,b,a,b,a.
        for (int i = 0; i < targetSize - bitmapLength; i++) {
            if ((sourceBitmaps.size() < targetSize)) {
                // 重复
                sourceBitmaps.add(sourceBitmaps.get(i));
                sourceBeans.add(sourceBeans.get(i));
            }
        }
        if ((sourceBitmaps.size() < targetSize)) {
            fillSourceBitmaps(targetSize);
        }
    }

    // 裁剪
    private void trimSourceBitmaps(int targetSize) {
        // Removes the entry at index lastSize, one per call, and recurses while the list is longer
        // than targetSize. User images among the first lastSize entries are removed from the end
        // and kept aside so a later refill puts them back.
        if (sourceBitmaps.size() > targetSize) {
            // Entries at lastSize and beyond are discarded, not kept; the user images before them
            // are only touched once the list is no longer than lastSize.
            if (lastSize < sourceBitmaps.size()) {
                sourceBitmaps.remove(lastSize);
                sourceBeans.remove(lastSize);
            } else {
                // Adding at the front while removing from the end keeps the set-aside images in
                // order: trimming a,b,c with lastSize 3 down to a leaves b,c aside, and a refill
                // restores b before c.
                trimmedBitmaps.add(0, sourceBitmaps.remove(sourceBitmaps.size() - 1));
                trimmedBeans.add(0, sourceBeans.remove(sourceBeans.size() - 1));
            }
        }
        if (sourceBitmaps.size() > targetSize) {
            trimSourceBitmaps(targetSize);
        }
    }
}
