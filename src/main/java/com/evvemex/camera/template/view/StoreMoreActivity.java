/*
 * Store page that lists templates under one parent entry and is opened for a result through launch
 * or launchWithBanner. initData binds the views and calls saveShownFlag, which reads the intent
 * extras and hands off to loadStorePage. That method looks up the parent and current beans in
 * StoreManager or StoreHomeManager, derives storeType, and either shows the failure view or builds
 * a single StoreMorePage. Item clicks from the base class either open the editor through
 * onTemplateAction or start a download. storeType decides which types the purchase dialog accepts
 * and whether the editor opens at all.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StoreMorePage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.BasePresenter;
import defaultpackage.StoreDataLoader;
import defaultpackage.StoreModuleItem;
import defaultpackage.StoreHomeManager;
import defaultpackage.ListItem;
import defaultpackage.StoreListItem;
import defaultpackage.StoreManager;
import defaultpackage.ActivityRegistry;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.ModuleEvent;
import defaultpackage.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StoreMoreActivity extends StoreBaseActivity implements View.OnClickListener {

	private boolean pending = false;
	/**
	 * Index of the page shown; only page 0 is ever added, and onResume shows it again.
	 */
	private int currentPage = 0;
	private String parentId;
	private String currentId;
	private int entrance;
	/**
	 * A positive count switches the page to a count-based listing titled by that count; otherwise
	 * currentId picks the listing. It defaults to -1 when the extra is absent.
	 */
	private int imgNum;
	private String bannerFromWhere;
	private int bannerPosition;

	private StoreOnlineBean parentBean, currentBean;

	private StoreMorePage morePage;

	private StoreContentView contentView;
	private ImageView backButton;
	private TextView titleView;
	protected LinearLayout loadingFailureView;

	/**
	 * Reset to 0 on each load and filled from the parent bean on success; getSupportedTypes
	 * returns it, so purchase dialogs appear only for downloads of this store's type.
	 */
	private int storeType;
	private String mainBtnEntrance;
	private int storeEntrance;

	/**
	 * Reads every launch extra and starts the first load; with no intent nothing loads. The screen
	 * closes when there is no parent id, or when there is neither a current id nor a positive
	 * image count (for example currentId null with imgNum -1).
	 */
	public void saveShownFlag() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
		parentId = intent.getStringExtra("EXTRA_PARENT_ID");
		currentId = intent.getStringExtra("EXTRA_CURRENT_ID");
		entrance = intent.getIntExtra("EXTRA_ENTRANCE", 0);
		imgNum = intent.getIntExtra("EXTRA_IMG_NUM", -1);

		bannerFromWhere = intent.getStringExtra("bannerFromWhere");
		bannerPosition = intent.getIntExtra("bannerPosition", -1);
		mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
		if (parentId == null || (currentId == null && imgNum <= 0)) {
			finish();
			return;
		}
		loadStorePage(parentId);
	}

	@Override
	public void initData() {
		super.initData();
		backButton = findViewById(R.id.filter_store_top_back);
		backButton.setOnClickListener(this);
		titleView = findViewById(R.id.filter_store_top_name);

		contentView = findViewById(R.id.content);
		loadingFailureView = findViewById(R.id.filter_store_loading_failure);
		// Tapping the failure view retries the same load as the page's own retry listener.
		loadingFailureView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				loadContent();
			}
		});
		// Views must be bound before saveShownFlag, because loadStorePage writes the title and
		// adds pages to contentView.
		currentPage = 0;
		saveShownFlag();
	}

	@Override
	public int getLayoutId() {
		return R.layout.store_more;
	}

	public void showLoadingFailure() {
		((ImageView) loadingFailureView.findViewById(R.id.filter_store_loading_failure_img))
			.setImageResource(R.drawable.filter_store_no_network);
		contentView.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility((View) contentView, View.GONE);
		loadingFailureView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility((View) loadingFailureView, View.VISIBLE);
	}

	public void showContent() {
		contentView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility((View) contentView, View.VISIBLE);
		loadingFailureView.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility((View) loadingFailureView, View.GONE);
	}

	@Override
	public void loadContent() {
		loadStorePage(parentId);
	}

	/**
	 * An entrance of 0 reads from StoreManager and any other value from StoreHomeManager; both
	 * launch methods store 0 there and pass their entrance argument under extra_store_entrance
	 * instead. The current bean is looked up only when imgNum is not positive.
	 */
	private void loadStorePage(String parentId) {
		if (entrance == 0) {
			parentBean = StoreManager.getInstance().findBean(parentId);
			if (imgNum <= 0) {
				currentBean = StoreManager.getInstance().findBean(currentId);
			}
		} else {
			parentBean = StoreHomeManager.getInstance().findBean(parentId);
			if (imgNum <= 0) {
				currentBean = StoreHomeManager.getInstance().findBean(currentId);
			}
		}
		storeType = 0;
		// The load fails when the parent is missing, or when a listing by current id is requested
		// and its bean is missing.
		if (parentBean == null || (currentBean == null && imgNum <= 0)) {
			showLoadingFailure();
		} else {
			if (entrance == 0) {
				storeType = StoreManager.getInstance().getStoreType(parentBean);
			} else {
				storeType = StoreHomeManager.getInstance().getStoreType(parentBean);
			}
			showContent();

			// The title follows the count: imgNum 1 uses the single-template string and imgNum 3
			// the plural one, both formatted with the number.
			if (imgNum > 0) {
				if (imgNum == 1) {
					titleView.setText(
						getString(R.string.more_store_title_for_template, imgNum));
				} else {
					titleView.setText(
						getString(R.string.more_store_title_for_templates, imgNum));
				}
				morePage = new StoreMorePage(this, clickListener, contentListener, imgNum, 10);
			} else {
				titleView.setText(currentBean.getName());
				morePage = new StoreMorePage(this, clickListener, contentListener, currentId, 10);
			}
			// The new page goes into slot 0, is loaded for the parent id and is then selected as
			// currentPage.
			contentView.addPage(0, morePage);
			contentView.updatePage(currentPage, this.parentId, 1, true);
			contentView.selectPage(currentPage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A failed load adds no page, so the page-count guard avoids showing a page that does not
		// exist.
		if (contentView != null && contentView.getPageCount() > 0) {
			contentView.showPage(currentPage);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (contentView != null) {
			contentView.refreshFirstPage();
		}
	}

	@Override
	public void onItemClick(StoreOnlineBean bean, ImageView imageView, View root) {
		boolean installed = StoreDataLoader.isInstalled(bean);
		int type = storeType;
		if (installed && !bean.isDownloadOnGP()) {
			onTemplateAction(bean, type);
		} else {
			downloadTemplate(bean, type);
			refreshState();
		}
	}

	@Override
	protected void onTemplateAction(StoreOnlineBean bean, int type) {
		Class<?> editClass = ActivityRegistry.getInstance().getEditActivity(storeType);
		if (storeType != 3) {
			if (storeType == 5) {
				if (editClass == null) {
					GalleryActivity.launchTemplateEdit(this, bean, mainBtnEntrance);
				} else {
					EventBusManager.getDefault()
						.post(new ModuleEvent(2, bean.getPkgName()));
					startTargetActivity(editClass);
				}
				resetState();
			}
		}
	}

	private void startTargetActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
		android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 123 from a child screen is passed up to this screen's caller, and this screen
		// closes as well.
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	private void refreshState() {

	}

	private void resetState() {

	}

	@Override
	public void onItemToggle(StoreOnlineBean bean, ImageView imageView, boolean isOn) {
		if (storeType == 1) {
		}
	}

	@Override
	public void onItemSelectedWithTag(StoreOnlineBean bean, String name, int tag) {
		if (storeType == 1) {
		}
	}

	@Override
	public void onTemplateClick(StoreOnlineBean bean) {

	}

	@Override
	public void onCategoryChanged(String storeId, String categoryId) {

	}

	@Override
	protected int[] getSupportedTypes() {
		return new int[] {
			storeType
		};
	}

	/**
	 * Left empty so no unlock presenter is created; downloadTemplate therefore starts downloads
	 * immediately, without the unlock dialog.
	 */
	@Override
	public void addPresenters(List<BasePresenter> list) {

	}

	@Override
	public void checkNetwork() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadFinish(DownloadFinishEvent event) {
		final StoreOnlineBean bean = event.getBean();
		if (morePage == null) {
			return;
		}
		List<ListItem> items = morePage.getDatas();
		if (items == null) {
			return;
		}
		for (ListItem item : items) {
			if (item instanceof StoreModuleItem
				&& bean.getPkgName().equals(((StoreModuleItem) item).getBean().getPkgName())) {
				return;
			}
			if (item instanceof StoreListItem) {
				for (StoreOnlineBean itemBean : ((StoreListItem) item).getBeans()) {
					if (bean.getPkgName().equals(itemBean.getPkgName())) {
						break;
					}
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v == backButton) {
			finish();
		}
	}

	/**
	 * Opens the screen for a result with request code 3002 and the open-enter animation, and does
	 * nothing if activity is null. EXTRA_ENTRANCE is always 0 and no image count is passed, so
	 * currentId must be set or the screen closes.
	 */
	public static void launch(Activity activity, String parentId, String currentId,
		int entrance, String mainBtnEntrance) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, StoreMoreActivity.class);
		intent.putExtra("EXTRA_PARENT_ID", parentId);
		intent.putExtra("EXTRA_CURRENT_ID", currentId);
		intent.putExtra("EXTRA_ENTRANCE", 0);
		intent.putExtra("extra_store_entrance", entrance);
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
		activity.startActivityForResult(intent, 3002);
		activity.overridePendingTransition(R.anim.activity_open_enter,
			R.anim.activity_no_animation);
	}

	/**
	 * Same as launch, but also passes the banner source and position, which saveShownFlag stores.
	 */
	public static void launchWithBanner(Activity activity, String parentId, String currentId,
		int entrance, String bannerFromWhere, int bannerPosition, String mainBtnEntrance) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, StoreMoreActivity.class);
		intent.putExtra("EXTRA_PARENT_ID", parentId);
		intent.putExtra("EXTRA_CURRENT_ID", currentId);
		intent.putExtra("EXTRA_ENTRANCE", 0);
		intent.putExtra("extra_store_entrance", entrance);
		intent.putExtra("bannerFromWhere", bannerFromWhere);
		intent.putExtra("bannerPosition", bannerPosition);
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
		activity.startActivityForResult(intent, 3002);
		activity.overridePendingTransition(R.anim.activity_open_enter,
			R.anim.activity_no_animation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the pages held by contentView after the base teardown has dropped the pending
		// task and unregistered the plugin listener.
		contentView.recyclePages();
	}

}
