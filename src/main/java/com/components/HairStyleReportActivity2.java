/*
 * Shows a scanned face photo and lets the user try hairstyles, hair colours, hats and masks on it.
 * setupTemplates, called from initListeners, builds a DataSourceLogic whose tab callbacks update
 * gender, section and subTab and then call refreshTabs, which fills both strips and selects a
 * template. Selecting a template first runs face detection if no face is known yet, and
 * onFaceDetected stores the faces and applies the selection again. Style, hat and mask items
 * become draggable stickers placed per face by HairRenderer, while a colour item composes a colour
 * bitmap onto a snapshot of the content area off the main thread. Locked items are gated by the
 * mask view or by a dialog that starts the AdManager flow, unless AppChannelPolicy reports review
 * mode.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.rennetix.camera.bean.face.AgeCameraFaceBean;
import com.rennetix.camera.bean.face.FaceDetectBeanV4;
import com.rennetix.camera.bean.face.ScanInfo;
import com.rennetix.camera.mvp.view.adapter.DataSourceLogic;

import defaultpackage.AppChannelPolicy;
import io.reactivex.functions.Consumer;
import defaultpackage.RewardRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import defaultpackage.ConfigStore;
import io.reactivex.Observable;
import defaultpackage.ActivityTracker;
import defaultpackage.Logger;
import defaultpackage.HairComposer;
import defaultpackage.ToastUtil;
import defaultpackage.AssetLoader;
import defaultpackage.HairRenderer;
import defaultpackage.TemplateAdapter;
import defaultpackage.DrawableConverter;
import defaultpackage.ScreenUtils;
import defaultpackage.ElementItem;
import defaultpackage.AdRewardListener;
import defaultpackage.ElementSticker;
import defaultpackage.SubTabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HairStyleReportActivity2 extends BaseReportActivity {
    /**
     * Container that holds the draggable stickers; applyResource adds one sticker per detected
     * face here.
     */
    @BindView(com.bf.rennetix.camera.R.id.gm)
    public TrashElementContainerView element_container_view;

    /**
     * Bound to the same id that captureBitmap looks up, so the colour snapshot is this whole
     * layout, stickers included.
     */
    @BindView(com.bf.rennetix.camera.R.id.hi)
    public RelativeLayout flContent;

    @BindView(com.bf.rennetix.camera.R.id.hw)
    public View fl_null;

    @BindView(com.bf.rennetix.camera.R.id.kd)
    public ImageView ivComplete;

    @BindView(com.bf.rennetix.camera.R.id.ns)
    public ImageView iv_user;

    /**
     * Second photo view; it shows the base photo, or the colour snapshot, while iv_user shows the
     * coloured result whose alpha follows the seek bar.
     */
    @BindView(com.bf.rennetix.camera.R.id.nt)
    public ImageView iv_user_pre;

    /**
     * Overlay shown over locked hairstyles; while it is visible (0 is View.VISIBLE) the reset and
     * complete buttons do nothing.
     */
    @BindView(com.bf.rennetix.camera.R.id.p_)
    public ReportMaskLayout layout_mask;

    @BindView(com.bf.rennetix.camera.R.id.pz)
    public View llFirstUnlockLayout;

    @BindView(com.bf.rennetix.camera.R.id.qr)
    public View load_view;

    @BindView(com.bf.rennetix.camera.R.id.uu)
    public RecyclerView rvSubTab;

    @BindView(com.bf.rennetix.camera.R.id.uv)
    public RecyclerView rvTemplate;

    @BindView(com.bf.rennetix.camera.R.id.vg)
    public LockScrollView scroll_view;

    @BindView(com.bf.rennetix.camera.R.id.vs)
    public SeekBar seek_bar_progress;

    @BindView(com.bf.rennetix.camera.R.id.xn)
    public View status_bar_view;

    @BindView(com.bf.rennetix.camera.R.id.zm)
    public ImageView tvOption1;

    @BindView(com.bf.rennetix.camera.R.id.zn)
    public ImageView tvOption2;

    @BindView(com.bf.rennetix.camera.R.id.a1g)
    public TextView tv_hair_color;

    @BindView(com.bf.rennetix.camera.R.id.a1h)
    public TextView tv_hair_style;

    @BindView(com.bf.rennetix.camera.R.id.a1j)
    public TextView tv_hat;

    @BindView(com.bf.rennetix.camera.R.id.a22)
    public TextView tv_mask;
    /**
     * Photo decoded from the first scan image; setupElementView sizes the layout from its
     * dimensions, so it must be non-null before that call.
     */
    public Bitmap baseBitmap;
    /**
     * Snapshot of the content area used as the base for colour composition; null means the next
     * colour item takes a fresh snapshot. Most tab taps reset it, but the hair-colour tap keeps
     * it.
     */
    public Bitmap captured;
    public DataSourceLogic dataSource;
    public String imagePath;
    public SubTabAdapter subTabAdapter;
    /**
     * Starts true and is overwritten from ConfigStore in setupTemplates; only when false does the
     * one-time free unlock run.
     */
    public boolean isLockFunction = true;
    public DataSourceLogic.Tab gender = DataSourceLogic.Tab.MALE;
    public DataSourceLogic.Tab section = DataSourceLogic.Tab.HAIR_STYLE;
    public DataSourceLogic.Tab subTab = DataSourceLogic.Tab.MALE_SHORT_HAIR;
    /**
     * True until the first detection result has chosen the gender tab from the detected face.
     */
    public boolean firstLoad = true;
    /**
     * Set by every tab tap; the first colour result after that copies the snapshot into
     * iv_user_pre and clears it.
     */
    public boolean needRefresh = true;
    public TemplateAdapter templateAdapter = null;
    /**
     * Stickers added to the container, kept so clearElements can release them and onDelete can
     * drop them.
     */
    public List<ElementSticker> elements = new ArrayList();
    /**
     * Faces from the last non-empty detection; applyResource places nothing while this is empty.
     */
    public List<FaceDetectBeanV4> faces = new ArrayList();
    public boolean faceDetected = false;
    // Message 1 hides the element hint after a delay
    public Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled. scheduleHint(false) also removes any message 1 still
            // pending before hiding the hint.
            if (msg.what == 1) {
                HairStyleReportActivity2.this.scheduleHint(false);
            }
        }
    };

    /**
     * Packs the face result, scan info, source key, statistic prefix and lock flag into the intent
     * extras under fixed keys, then starts this activity from the caller.
     */
    public static void startActivity(Activity activity, FaceDetectBeanV4 faceBean, ScanInfo scanInfo, String key, String pageCode, boolean isLockFun) {
        Intent intent = new Intent(activity, HairStyleReportActivity2.class);
        intent.putExtra("EXTRA_KEY_RESULT", faceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", key);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", pageCode);
        intent.putExtra("EXTRA_LOCK_FUN", isLockFun);
        activity.startActivity(intent);
    }

    // Drops the stickers when the selected template is still locked
    public final void checkTemplateLock() {
        // The check uses the adapter's current selection; a negative position means nothing is
        // selected and nothing is cleared.
        int position = this.templateAdapter.getSelectedPosition();
        if (position >= 0) {
            DataSourceLogic.TemplateItem item = (DataSourceLogic.TemplateItem) this.templateAdapter.getItems().get(position);
            // In review mode locked items keep their stickers.
            if (!AppChannelPolicy.isInReview() && item.locked) {
                clearElements();
            }
        }
    }

    /**
     * getPageTitle returns this same string, so the string resource also acts as the key into
     * resultMap.
     */
    @Override // com.components.BaseReportActivity
    public String getReportTitle() {
        return getString(com.bf.rennetix.camera.R.string.fq);
    }

    @Override // com.components.BaseReportActivity
    public int getLayoutId() {
        return com.bf.rennetix.camera.R.layout.af;
    }

    /**
     * Wires the status bar, section tabs, gender buttons, reset and complete buttons and the seek
     * bar, then ends with setupTemplates, which fills the rest of the screen.
     */
    @Override // com.components.BaseReportActivity
    public void initListeners() {
        super.initListeners();
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(this.status_bar_view).init();
        // The placeholder view is resized to the real status bar height so content starts below
        // it.
        this.status_bar_view.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        this.tvOption1.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                // Gender and most section taps set needRefresh and drop the snapshot, so the next
                // colour item captures the layout as it looks after the switch.
                HairStyleReportActivity2.this.needRefresh = true;
                HairStyleReportActivity2.this.captured = null;
                HairStyleReportActivity2.this.dataSource.setGender(DataSourceLogic.Tab.MALE);
            }
        });
        this.tvOption2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                HairStyleReportActivity2.this.needRefresh = true;
                HairStyleReportActivity2.this.captured = null;
                HairStyleReportActivity2.this.dataSource.setGender(DataSourceLogic.Tab.FEMALE);
            }
        });
        this.tv_hair_style.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                HairStyleReportActivity2.this.needRefresh = true;
                HairStyleReportActivity2.this.captured = null;
                HairStyleReportActivity2.this.dataSource.selectTab(HairStyleReportActivity2.this.gender, DataSourceLogic.Tab.HAIR_STYLE);
            }
        });
        this.tv_hair_color.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                // Hats and masks are removed before colouring so they are not baked into the
                // snapshot, while hairstyle stickers stay and are captured with the face.
                if (HairStyleReportActivity2.this.section == DataSourceLogic.Tab.MASK || HairStyleReportActivity2.this.section == DataSourceLogic.Tab.HAT) {
                    HairStyleReportActivity2.this.clearElements();
                }
                HairStyleReportActivity2.this.needRefresh = true;
                // The snapshot is kept here, so switching to the colour tab reuses it;
                // checkTemplateLock also drops stickers from a locked template before the capture.
                HairStyleReportActivity2.this.checkTemplateLock();
                HairStyleReportActivity2.this.dataSource.selectTab(HairStyleReportActivity2.this.gender, DataSourceLogic.Tab.HAIR_COLOR);
            }
        });
        this.tv_hat.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                HairStyleReportActivity2.this.needRefresh = true;
                HairStyleReportActivity2.this.captured = null;
                HairStyleReportActivity2.this.dataSource.selectTab(HairStyleReportActivity2.this.gender, DataSourceLogic.Tab.HAT);
            }
        });
        this.tv_mask.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                HairStyleReportActivity2.this.needRefresh = true;
                HairStyleReportActivity2.this.captured = null;
                HairStyleReportActivity2.this.dataSource.selectTab(HairStyleReportActivity2.this.gender, DataSourceLogic.Tab.MASK);
            }
        });
        this.fl_null.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                // Ignored while the lock mask is visible, so a locked preview cannot be reset
                // behind it.
                if (HairStyleReportActivity2.this.layout_mask.getVisibility() == 0) {
                    return;
                }
                // In the colour tab the reset puts the uncoloured snapshot back into both image
                // views. In the other tabs it removes the stickers instead.
                if (HairStyleReportActivity2.this.section == DataSourceLogic.Tab.HAIR_COLOR) {
                    if (HairStyleReportActivity2.this.captured != null) {
                        HairStyleReportActivity2.this.iv_user.setImageBitmap(HairStyleReportActivity2.this.captured);
                        HairStyleReportActivity2.this.iv_user_pre.setImageBitmap(HairStyleReportActivity2.this.captured);
                    }
                } else {
                    HairStyleReportActivity2.this.clearElements();
                }
            }
        });
        this.llFirstUnlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
            }
        });
        // The range 0..253 maps straight onto the ImageView alpha in setUserAlpha; the bar starts
        // at full, so the coloured layer starts almost opaque.
        this.seek_bar_progress.setMax(253);
        this.seek_bar_progress.setProgress(253);
        this.seek_bar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                HairStyleReportActivity2.this.setUserAlpha(progress);
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        this.ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2.this.setFirstUnlockVisible(false);
                // Like the reset button, this does nothing while the lock mask covers the result.
                if (HairStyleReportActivity2.this.layout_mask.getVisibility() == 0) {
                    return;
                }
                HairStyleReportActivity2.this.scheduleHint(false);
                // The stored result for this page is removed before updateResult runs, so the base
                // class builds it again.
                HairStyleReportActivity2.this.resultMap.remove(HairStyleReportActivity2.this.getPageTitle());
                HairStyleReportActivity2.this.updateResult();
            }
        });
        setupTemplates();
    }

    /**
     * Releases each non-null sticker, then empties the list even when it was already empty, so the
     * list never keeps released stickers.
     */
    public final void clearElements() {
        if (this.elements != null && !this.elements.isEmpty()) {
            for (ElementSticker element : this.elements) {
                if (element != null) {
                    element.release();
                }
            }
        }
        this.elements.clear();
    }

    /**
     * Renders flContent through its drawing cache and copies the pixels with createBitmap, so the
     * copy survives destroyDrawingCache. Any exception, or a missing cache, gives null, and
     * callers must handle that.
     */
    @Override // com.components.BaseReportActivity
    public Bitmap captureBitmap() {
        View view = findViewById(com.bf.rennetix.camera.R.id.hi);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            Bitmap bitmapCache = view.getDrawingCache();
            if (bitmapCache != null) {
                bitmap = Bitmap.createBitmap(bitmapCache, 0, 0, view.getWidth(), view.getHeight());
            }
        } catch (Exception e) {
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Progress is used directly as the ImageView alpha, so 253 is nearly opaque and 128 about half
     * transparent; 254 or more gives 0, fully transparent.
     */
    public final void setUserAlpha(int progress) {
        if (progress >= 254) {
            this.iv_user.setAlpha(0);
        } else {
            this.iv_user.setAlpha(progress);
        }
    }

    /**
     * Marks faces as unknown and runs detection again on the source image; its result comes back
     * through onFaceDetected.
     */
    public final void resetFaceDetection() {
        this.faceDetected = false;
        startFaceDetect(this.imagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending hint message so the handler does not touch the sticker container after
        // the activity is gone.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override // com.components.BaseReportActivity
    public void onSave() {
        // Hands the stored result for this page title to HairSaveActivity, with the same action
        // and page names as getActionName and getPageName.
        HairSaveActivity.startActivity(this, this.resultMap.get(getPageTitle()), "ACTION_HAIR_STYLE", this.fromKey, this.statisticPrefix, "Hairstyle");
    }

    /**
     * Brings every view in line with gender, section and subTab, then reloads both adapters from
     * the data source. The fields must already hold the wanted tabs, which the TabListener in
     * setupTemplates ensures.
     */
    public final void refreshTabs() {
        if (this.gender == DataSourceLogic.Tab.MALE) {
            this.tvOption1.setImageResource(com.bf.rennetix.camera.R.drawable.rf);
            this.tvOption2.setImageResource(com.bf.rennetix.camera.R.drawable.nk);
        }
        if (this.gender == DataSourceLogic.Tab.FEMALE) {
            this.tvOption1.setImageResource(com.bf.rennetix.camera.R.drawable.re);
            this.tvOption2.setImageResource(com.bf.rennetix.camera.R.drawable.nl);
        }
        // The four section blocks match exactly one tab each: only the colour tab shows the alpha
        // seek bar, and only the hairstyle tab shows the sub-tab strip.
        if (this.section == DataSourceLogic.Tab.HAIR_STYLE) {
            this.tv_hair_style.setSelected(true);
            this.tv_hair_color.setSelected(false);
            this.tv_hat.setSelected(false);
            this.tv_mask.setSelected(false);
            this.seek_bar_progress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.seek_bar_progress, View.GONE);
            this.rvSubTab.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.rvSubTab, View.VISIBLE);
        }
        if (this.section == DataSourceLogic.Tab.HAIR_COLOR) {
            this.tv_hair_style.setSelected(false);
            this.tv_hair_color.setSelected(true);
            this.tv_hat.setSelected(false);
            this.tv_mask.setSelected(false);
            this.seek_bar_progress.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.seek_bar_progress, View.VISIBLE);
            this.rvSubTab.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.rvSubTab, View.GONE);
        }
        if (this.section == DataSourceLogic.Tab.HAT) {
            this.tv_hair_style.setSelected(false);
            this.tv_hair_color.setSelected(false);
            this.tv_hat.setSelected(true);
            this.tv_mask.setSelected(false);
            this.seek_bar_progress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.seek_bar_progress, View.GONE);
            this.rvSubTab.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.rvSubTab, View.GONE);
        }
        if (this.section == DataSourceLogic.Tab.MASK) {
            this.tv_hair_style.setSelected(false);
            this.tv_hair_color.setSelected(false);
            this.tv_hat.setSelected(false);
            this.tv_mask.setSelected(true);
            this.seek_bar_progress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.seek_bar_progress, View.GONE);
            this.rvSubTab.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.rvSubTab, View.GONE);
        }
        List<DataSourceLogic.SubTabItem> subTabs = this.dataSource.getSubTabs(this.gender, this.section);
        this.subTabAdapter.setItems(subTabs);
        // The templates follow the current sub-tab as well, so a hairstyle sub-tab change shows a
        // different list.
        this.templateAdapter.setItems(this.dataSource.getTemplates(this.gender, this.section, this.subTab));
        // An empty list selects nothing. Otherwise the adapter's kept selection is selected again
        // and scrolled into view, or index 0 when it reports none; either way selectTemplate may
        // apply an item or start detection.
        if (this.templateAdapter.getItems().size() > 0) {
            int selected = this.templateAdapter.getSelectedPosition();
            if (selected >= 0) {
                selectTemplate(selected);
                centerItem(this.rvTemplate, selected);
            } else {
                selectTemplate(0);
            }
        }
    }

    /**
     * Sizes the sticker container and the content layout to the screen width with the photo's
     * aspect ratio, so sticker coordinates match the displayed photo. For a 1080x1440 photo on a
     * 720 wide screen, the height is 720*1440/1080 = 960.
     */
    public final void setupElementView() {
        int width = this.baseBitmap.getWidth();
        int height = this.baseBitmap.getHeight();
        int roundW = (int) (ScreenUtils.getWidth() * 1.0f);
        int roundH = (int) (((float) roundW) * height / width);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.element_container_view.getLayoutParams();
        layoutParams.width = roundW;
        layoutParams.height = roundH;
        this.element_container_view.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParamsC = (ConstraintLayout.LayoutParams) this.flContent.getLayoutParams();
        layoutParamsC.width = roundW;
        layoutParamsC.height = roundH;
        this.flContent.setLayoutParams(layoutParamsC);
        // The listener only removes itself on the first layout pass, checking that the observer is
        // still alive.
        this.element_container_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                if (HairStyleReportActivity2.this.element_container_view.getViewTreeObserver().isAlive()) {
                    HairStyleReportActivity2.this.element_container_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Dragging or rotating a sticker turns scrolling off until the gesture ends, so the scroll
        // view does not take the touch. Changes, moves and scales restart the two-second hint
        // timer.
        this.element_container_view.setListener(new ElementContainerView.ElementListener() {
            @Override // com.components.ElementContainerView.ElementListener
            public void onDragEnd(ElementItem view) {
                HairStyleReportActivity2.this.scroll_view.setScrollEnable(true);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onDragStart(ElementItem view) {
                HairStyleReportActivity2.this.scroll_view.setScrollEnable(false);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onChanged(ElementItem view) {
                HairStyleReportActivity2.this.scheduleHint(true);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onMoved(ElementItem view) {
                HairStyleReportActivity2.this.scheduleHint(true);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onScaled(ElementItem view) {
                HairStyleReportActivity2.this.scheduleHint(true);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onRotateEnd(ElementItem view) {
                HairStyleReportActivity2.this.scroll_view.setScrollEnable(true);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onDeselected(ElementItem view) {
                HairStyleReportActivity2.this.scheduleHint(false);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onRotateStart(ElementItem view) {
                HairStyleReportActivity2.this.scroll_view.setScrollEnable(false);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onDelete(ElementItem view) {
                // The deleted sticker is dropped from the tracking list so clearElements does not
                // release it a second time.
                if (HairStyleReportActivity2.this.elements != null && !HairStyleReportActivity2.this.elements.isEmpty()) {
                    HairStyleReportActivity2.this.elements.remove(view);
                }
                HairStyleReportActivity2.this.scheduleHint(false);
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onSelected(ElementItem view) {
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onUpdate(ElementItem view) {
            }

            @Override // com.components.ElementContainerView.ElementListener
            public void onCancel(ElementItem view) {
            }
        });
    }

    @Override // com.components.BaseReportActivity
    public String getPageTitle() {
        return getReportTitle();
    }

    /**
     * Called once from initListeners. It builds the data source and both adapters, then calls
     * initReport and refreshTabs. The order matters because refreshTabs needs both adapters and
     * the decoded photo.
     */
    public final void setupTemplates() {
        this.dataSource = new DataSourceLogic(this);
        this.dataSource.init();
        // Config key 8 decides whether the one-time free unlock runs.
        this.isLockFunction = ConfigStore.getInstance().getBoolean(8);
        Logger.log("DataSourceLogic", "----isLockFunction=" + this.isLockFunction + "--------sUnlockFunOneTimeCount=" + sUnlockFunOneTimeCount);
        ActivityTracker.register(this);
        // The free unlock runs once per flag: setting "hairStyle" before loadTemplates(false)
        // stops it on later launches, and passing false also applies the unlocked items.
        if (!this.isLockFunction && !this.dataSource.hasFlag("hairStyle")) {
            this.dataSource.setFlag("hairStyle");
            loadTemplates(false);
        }
        // With no scan image there is no base photo, element sizing or tab listener, and the image
        // views stay empty.
        if (this.scanInfo.getImgList() != null && this.scanInfo.getImgList().size() > 0) {
            this.imagePath = (String) this.scanInfo.getImgList().get(0);
            this.baseBitmap = BitmapFactory.decodeFile(this.imagePath);
            setupElementView();
            this.dataSource.setTabListener(new DataSourceLogic.TabListener() {
                @Override // com.rennetix.camera.mvp.view.adapter.DataSourceLogic.TabListener
                public void onTabChanged(DataSourceLogic.Tab gender, DataSourceLogic.Tab section, DataSourceLogic.Tab subTab) {
                    if (gender != null) {
                        HairStyleReportActivity2.this.gender = gender;
                    }
                    if (section != null) {
                        HairStyleReportActivity2.this.section = section;
                    }
                    if (subTab != null) {
                        HairStyleReportActivity2.this.subTab = subTab;
                    }
                }

                @Override // com.rennetix.camera.mvp.view.adapter.DataSourceLogic.TabListener
                public void onReady() {
                    HairStyleReportActivity2.this.refreshTabs();
                }
            });
            this.iv_user.setImageBitmap(this.baseBitmap);
            this.iv_user_pre.setImageBitmap(this.baseBitmap);
        }
        this.layout_mask.setWatchAdBtnOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                HairStyleReportActivity2 hairStyleReportActivity2 = HairStyleReportActivity2.this;
                // The mask's ad button starts the ad flow through AdManager with a reward request
                // built for this activity; onTemplateClick calls this same listener from its
                // dialog.
                RewardRequest rewardRequest = new RewardRequest(hairStyleReportActivity2, 1);
                AdManager.show(hairStyleReportActivity2, new AdRewardListener(hairStyleReportActivity2, 1, rewardRequest));
            }
        });
        this.layout_mask.setup(this.fromKey, getPageName());
        this.layout_mask.setBlurBitmap(this.baseBitmap);
        this.templateAdapter = new TemplateAdapter();
        this.rvTemplate.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.rvTemplate.setAdapter(this.templateAdapter);
        // The local selection is applied first, then the data source is told which template key,
        // tab and sub-key were chosen.
        this.templateAdapter.setOnItemClickListener(i -> {
            selectTemplate(i);
            int position = this.templateAdapter.getSelectedPosition();
            if (position >= 0) {
                DataSourceLogic.TemplateItem templateItem = (DataSourceLogic.TemplateItem) this.templateAdapter.getItems().get(position);
                this.dataSource.selectTemplate(templateItem.key, templateItem.tab, templateItem.subKey);
            }
        });
        this.rvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePos = lm.findFirstVisibleItemPosition();
                if (firstVisiblePos < 0) {
                    return;
                }
                int lastVisiblePos = lm.findLastVisibleItemPosition();
                int selectedPos = HairStyleReportActivity2.this.templateAdapter.getSelectedPosition();
                if (firstVisiblePos < selectedPos && selectedPos <= lastVisiblePos) {
                    HairStyleReportActivity2.this.syncSubTab(selectedPos);
                } else {
                    HairStyleReportActivity2.this.syncSubTab(firstVisiblePos);
                }
            }
        });
        this.subTabAdapter = new SubTabAdapter();
        this.rvSubTab.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.rvSubTab.setAdapter(this.subTabAdapter);
        // Tapping a sub-tab highlights it and hands its key, tab and sub-key to the data source,
        // which reports the change back through the TabListener.
        this.subTabAdapter.setOnItemClickListener(i -> {
            setFirstUnlockVisible(false);
            this.subTabAdapter.setSelectedPosition(i);
            DataSourceLogic.SubTabItem subTabItem = (DataSourceLogic.SubTabItem) this.subTabAdapter.getItems().get(i);
            this.dataSource.selectSubTab(subTabItem.key, subTabItem.tab, subTabItem.subKey);
        });
        initReport();
        refreshTabs();
    }

    // Unlocks the first items for free; the original-image item does not count
    public final void lockItems(boolean flag, List<DataSourceLogic.TemplateItem> list) {
        // The window starts at the shared sUnlockFunOneTimeCount. Every item named with the fixed
        // name widens it by one and is itself left unchanged. With a count of 2 and [named, A, B,
        // C], i becomes 3, so A and B are unlocked and C stays locked.
        int i = sUnlockFunOneTimeCount;
        for (int n = 0; n < list.size(); n++) {
            DataSourceLogic.TemplateItem item = list.get(n);
            String itemName = item.attrs.get("name");
            if (itemName == null || !itemName.equals("原图")) {
                if (n < i) {
                    item.locked = false;
                    // With flag false each unlocked item is also applied through the data source,
                    // passing its list index.
                    if (!flag) {
                        this.dataSource.applyTemplate(item.key, item.tab, item.subKey, n, false, false);
                    }
                }
            } else {
                i++;
            }
        }
    }

    /**
     * Hairstyle, hat and mask items are placed as stickers from their resData resource id. Colour
     * items are composed asynchronously. resData must parse as an int, or parseInt throws.
     */
    public final void applyItem(final DataSourceLogic.TemplateItem item) {
        if (item.tab == DataSourceLogic.Tab.HAIR_STYLE) {
            Map map = item.attrs;
            applyStyle(map, Integer.parseInt((String) map.get("resData")));
        }
        if (item.tab == DataSourceLogic.Tab.HAIR_COLOR) {
            // The loading view is hidden again in both the result and error handlers.
            this.load_view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.load_view, View.VISIBLE);
            scheduleHint(false);
            // The lottie assets must be ready before the hair colour is composed
            Observable.zip(AssetLoader.load("lottie_recycler.json", true),
                    AssetLoader.load("lottie_setting_page.json", true),
                    AssetLoader.load("lottie_shake.json", true),
                    AssetLoader.load("lottie_shake2.json", true), (b, b1, b2, b3) -> b && b1 && b2 && b3)
                    .map(ready -> {
                        // The colour work runs only when all four asset loads reported true;
                        // otherwise it yields no bitmap.
                        if (ready) {
                            try {
                                Bitmap colorBitmap = DrawableConverter.toBitmap(getDrawable(Integer.parseInt(item.attrs.get("resData"))));
                                // The snapshot is taken once and reused, so picking colours one
                                // after another recolours the same base and never the previous
                                // result.
                                if (this.captured == null) {
                                    this.captured = captureBitmap();
                                }
                                return HairComposer.getInstance().compose(this, this.captured, colorBitmap);
                            } catch (Exception e) {
                                return null;
                            }
                        }
                        return null;
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Bitmap>) bitmap -> {
                        this.load_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(this.load_view, View.GONE);
                        if (bitmap != null) {
                            // The stickers were captured into the snapshot, so they are removed to
                            // avoid showing them twice over the composed image.
                            clearElements();
                            // Only the first result after a tab tap updates the lower image with
                            // the snapshot; later colours change just the top layer.
                            if (this.needRefresh) {
                                this.iv_user_pre.setImageBitmap(this.captured);
                                this.needRefresh = false;
                            }
                            this.iv_user.setImageBitmap(bitmap);
                            // The current seek bar value is applied again, so the new result keeps
                            // the chosen transparency.
                            setUserAlpha(this.seek_bar_progress.getProgress());
                        } else {
                            ToastUtil.show("染发失败，请稍候再试");
                        }
                    }, (Consumer<Throwable>) e -> {
                        this.load_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(this.load_view, View.GONE);
                        ToastUtil.show("染发失败，请稍候再试");
                    });
        }
        if (item.tab == DataSourceLogic.Tab.HAT) {
            Map map = item.attrs;
            applyStyle(map, Integer.parseInt((String) map.get("resData")));
        }
        if (item.tab == DataSourceLogic.Tab.MASK) {
            Map map = item.attrs;
            applyStyle(map, Integer.parseInt((String) map.get("resData")));
        }
    }

    /**
     * The first-unlock hint is hidden by almost every tap on the screen, so it disappears on the
     * first interaction.
     */
    public void setFirstUnlockVisible(boolean value) {
        if (value) {
            this.llFirstUnlockLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.llFirstUnlockLayout, View.VISIBLE);
        } else {
            this.llFirstUnlockLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.llFirstUnlockLayout, View.GONE);
        }
    }

    /**
     * An empty or null list changes nothing and leaves faceDetected false. Otherwise the faces are
     * rebuilt from the detection results and the selected template is applied again now that faces
     * exist.
     */
    @Override // com.components.BaseReportActivity
    public void onFaceDetected(List value) {
        if (value != null && !value.isEmpty()) {
            this.faceDetected = true;
            this.faces.clear();
            for (AgeCameraFaceBean faceResult : (List<AgeCameraFaceBean>) value) {
                FaceDetectBeanV4 faceBean = new FaceDetectBeanV4();
                faceBean.gender = faceResult.getGender();
                faceBean.ethnicity = faceResult.getEthnicity();
                faceBean.setLandMark(faceResult.getFaceContour());
                this.faces.add(faceBean);
                // Only the first detected face of the first result picks the gender tab ("Male"
                // gives MALE, anything else FEMALE). Later faces and later results set the current
                // gender again.
                if (this.firstLoad) {
                    if (TextUtils.equals("Male", faceResult.getGender())) {
                        this.dataSource.setGender(DataSourceLogic.Tab.MALE);
                    } else {
                        this.dataSource.setGender(DataSourceLogic.Tab.FEMALE);
                    }
                    this.firstLoad = false;
                } else {
                    this.dataSource.setGender(this.gender);
                }
            }
            int pos = this.templateAdapter.getSelectedPosition();
            if (pos >= 0) {
                onTemplateClick((DataSourceLogic.TemplateItem) this.templateAdapter.getItems().get(pos));
            }
        }
    }

    /**
     * Runs the free unlock over the female popular and male short hairstyle lists only; force is
     * passed on as lockItems' flag, so false also applies the unlocked items.
     */
    public final void loadTemplates(boolean force) {
        List<DataSourceLogic.TemplateItem> femaleHairStyle = this.dataSource.findTemplates(DataSourceLogic.Tab.FEMALE, DataSourceLogic.Tab.HAIR_STYLE, DataSourceLogic.Tab.FEMALE_POPULAR_HAIR);
        List<DataSourceLogic.TemplateItem> maleHairStyle = this.dataSource.findTemplates(DataSourceLogic.Tab.MALE, DataSourceLogic.Tab.HAIR_STYLE, DataSourceLogic.Tab.MALE_SHORT_HAIR);
        lockItems(force, femaleHairStyle);
        lockItems(force, maleHairStyle);
    }

    /**
     * The position must be valid for the current list. Without a detected face the item is not
     * applied here; detection starts instead, and onFaceDetected applies the selected item when
     * faces arrive.
     */
    public final void selectTemplate(int position) {
        if (this.templateAdapter.getItems().isEmpty()) {
            ToastUtil.show("素材数据还没加载好");
        } else {
            this.templateAdapter.setSelectedPosition(position);
            syncSubTab(position);
            if (this.faceDetected) {
                onTemplateClick((DataSourceLogic.TemplateItem) this.templateAdapter.getItems().get(position));
            } else {
                resetFaceDetection();
            }
        }
    }

    /**
     * Maps the template's sub-key to a sub-tab index and highlights it; a key with no sub-tab
     * (negative index) leaves the highlight unchanged.
     */
    public final void syncSubTab(int position) {
        DataSourceLogic.TemplateItem item = (DataSourceLogic.TemplateItem) this.templateAdapter.getItems().get(position);
        int index = this.subTabAdapter.indexOfKey(item.subKey);
        if (index >= 0) {
            this.subTabAdapter.setSelectedPosition(index);
        }
    }

    /**
     * Any pending hide is cancelled first. true shows the hint for two seconds, and each new call
     * restarts that timer; false hides it at once.
     */
    public void scheduleHint(boolean value) {
        this.handler.removeMessages(1);
        if (value) {
            this.handler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            this.element_container_view.hideHint();
        }
    }

    /**
     * After the plain scroll, the layout manager also aligns the item with an offset of 0, placing
     * it at the start edge of the list.
     */
    public final void centerItem(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm != null) {
            lm.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Hairstyles are always applied, with the mask shown over locked ones outside review mode.
     * Other locked items clear the stickers and ask first in a dialog, whose confirm calls the
     * mask's ad listener when present and then applies the item; cancel leaves the stickers
     * cleared.
     */
    public final void onTemplateClick(final DataSourceLogic.TemplateItem item) {
        if (item.tab == DataSourceLogic.Tab.HAIR_STYLE) {
            if (AppChannelPolicy.isInReview()) {
                this.layout_mask.setVisibility(8);
                applyItem(item);
                return;
            }
            if (item.locked) {
                this.layout_mask.setVisibility(0);
            } else {
                this.layout_mask.setVisibility(8);
            }
            applyItem(item);
            return;
        }
        // Outside the hairstyle tab the mask is always hidden; locking there is handled by the
        // dialog.
        this.layout_mask.setVisibility(8);
        if (AppChannelPolicy.isInReview()) {
            applyItem(item);
        } else if (item.locked) {
            clearElements();
            String title = "";
            String msg = "";
            // Hats and masks share one dialog text and colour items use another; any other tab
            // would show empty strings.
            if (item.tab == DataSourceLogic.Tab.HAT || item.tab == DataSourceLogic.Tab.MASK) {
                title = "高级素材";
                msg = "观看视频免费使用";
            }
            if (item.tab == DataSourceLogic.Tab.HAIR_COLOR) {
                title = "结果已生成";
                msg = "只差一步,\n查看所有染发效果就可以查看结果";
            }
            ResultPageDescFragment.show(this, title, msg).setCallback(new ResultPageDescFragment.Callback() {
                @Override // com.components.ResultPageDescFragment.Callback
                public void onConfirm() {
                    if (HairStyleReportActivity2.this.layout_mask != null && HairStyleReportActivity2.this.layout_mask.watchAdClickListener != null) {
                        HairStyleReportActivity2.this.layout_mask.watchAdClickListener.onClick(HairStyleReportActivity2.this.layout_mask);
                    }
                    HairStyleReportActivity2.this.applyItem(item);
                }

                @Override // com.components.ResultPageDescFragment.Callback
                public void onCancel() {
                }
            });
        } else {
            applyItem(item);
        }
    }

    /**
     * Does nothing while no faces are known. A resource that fails to decode shows a toast and
     * keeps the current stickers. Otherwise every sticker is replaced by one per face, and the
     * eyebrow attributes must parse as ints.
     */
    public final void applyResource(Map<String, String> attrs, int resId) {
        if (this.faces != null && !this.faces.isEmpty()) {
            final Bitmap styleBitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (styleBitmap == null) {
                ToastUtil.show("素材解析失败，请重试!");
                return;
            }
            clearElements();
            int leftEyebrowX = Integer.parseInt(attrs.get("leftEyebrowX"));
            int leftEyebrowY = Integer.parseInt(attrs.get("leftEyebrowY"));
            int rightEyebrowX = Integer.parseInt(attrs.get("rightEyebrowX"));
            int rightEyebrowY = Integer.parseInt(attrs.get("rightEyebrowY"));
            // HairRenderer's parameters are shared state, so they are all set before any points
            // are computed for a face.
            HairRenderer.getParams().setMale(this.gender == DataSourceLogic.Tab.MALE);
            HairRenderer.getParams().setStyleBitmap(styleBitmap);
            HairRenderer.getParams().setFaceBitmap(this.baseBitmap);
            HairRenderer.getParams().setContainer(this.element_container_view);
            HairRenderer.getParams().setTarget(this.iv_user);
            HairRenderer.getParams().setEyebrows(leftEyebrowX, leftEyebrowY, rightEyebrowX, rightEyebrowY);
            for (FaceDetectBeanV4 face : this.faces) {
                // The first two values position the sticker and the next two become its negated
                // offset.
                int[] offset = HairRenderer.getParams().computePoints(face);
                ElementItem item = new ElementSticker(offset[0], offset[1]) {
                    @Override
                    public View createView() {
                        ImageView imageView = new ImageView(HairStyleReportActivity2.this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(styleBitmap);
                        return imageView;
                    }
                };
                item.setOffset(-offset[2], -offset[3]);
                scheduleHint(false);
                // Each new sticker restarts the hint timer, so the hint stays visible two seconds
                // after the last one is added.
                this.element_container_view.setNeedAutoUnSelect(false);
                this.element_container_view.addElement(item);
                ((List) this.elements).add(item);
                scheduleHint(true);
            }
            // Both image views go back to the base photo, which removes any colour result shown
            // before.
            this.iv_user.setImageBitmap(this.baseBitmap);
            this.iv_user_pre.setImageBitmap(this.baseBitmap);
        }
    }

    /**
     * Hairstyles, hats and masks all go through this one path.
     */
    public final void applyStyle(Map<String, String> attrs, int resId) {
        applyResource(attrs, resId);
    }

    /**
     * Same action name that onSave passes to HairSaveActivity.
     */
    @Override // com.components.BaseReportActivity
    public String getActionName() {
        return "ACTION_HAIR_STYLE";
    }

    @Override // com.components.BaseReportActivity
    public int getReportType() {
        return 2;
    }

    /**
     * Same page name passed to the lock mask and to HairSaveActivity.
     */
    @Override // com.components.BaseReportActivity
    public String getPageName() {
        return "Hairstyle";
    }

    @Override // com.components.BaseReportActivity
    public String getShowEvent() {
        return "HairstyleResultshow";
    }

    @Override // com.components.BaseReportActivity
    public String getChangeEvent() {
        return "changehair";
    }

    @Override // com.components.BaseReportActivity
    public String getSaveEvent() {
        return "HairstyleResultSave";
    }

    @Override // com.components.BaseReportActivity
    public String getShareEvent() {
        return "HairstyleResultShare";
    }

    /**
     * Report events are ignored on this page.
     */
    @Override // com.components.BaseReportActivity
    public void onReportEvent(String type, String action) {
    }
}
