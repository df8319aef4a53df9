/*
 * Base screen for template store activities: it routes list events from the shared
 * StoreClickListener to abstract hooks that subclasses implement, and retries loading through
 * loadContent. downloadTemplate checks the network and skips packages already downloading. It then
 * builds a pending task that starts the download and offers the purchase dialog. When an unlock
 * presenter exists the task waits behind a confirm dialog; otherwise it starts at once. A plugin
 * listener, registered in initData and removed in onDestroy, forwards matching package installs
 * and removals to overridable hooks on the UI thread.
 */
package com.evvemex.camera.template.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.components.BaseMvpActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BasePresenter;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.EmptyEvent;
import defaultpackage.DownloadManager;
import defaultpackage.PluginPackageMonitor;
import defaultpackage.StoreClickListener;
import defaultpackage.LoadRetryListener;
import defaultpackage.StoreDownloadDialog;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AdEventCallbacks;
import defaultpackage.PermissionFlow;
import defaultpackage.DelayedTask;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class StoreBaseActivity
	extends BaseMvpActivity implements AdEventCallbacks.AdEventCallback {

	public abstract void loadContent();

	public abstract void onTemplateClick(StoreOnlineBean bean);

	public abstract void onCategoryChanged(String storeId, String categoryId);

	public abstract void onItemClick(StoreOnlineBean bean, ImageView imageView, View bg);

	public abstract void onItemToggle(StoreOnlineBean bean, ImageView imageView, boolean isOn);

	public abstract void onItemSelectedWithTag(StoreOnlineBean bean, String name, int tag);

	// 获取支持的类型列表
	protected abstract int[] getSupportedTypes();

	/**
	 * Created on the first showUnlockDialog call and reused afterwards, so its OK listener reads
	 * the pendingTask field at click time rather than a captured task.
	 */
	private AlertDialog unlockDialog;
	/**
	 * Assigned only in addPresenters; a subclass that overrides addPresenters without calling
	 * super leaves it null, and downloadTemplate then skips the unlock dialog.
	 */
	private PermissionFlow unlockHandler;
	/**
	 * Holds the download-and-dialog task between downloadTemplate and the unlock confirmation; the
	 * task clears it after running, and onDestroy clears it too.
	 */
	private DelayedTask pendingTask;
	/**
	 * Package callbacks are posted with runOnUiThread before the prefix check; names that are
	 * empty or outside the plugin prefix are dropped.
	 */
	private PluginPackageMonitor.PluginListener pluginListener = new PluginPackageMonitor.PluginListener() {
		@Override
		public void onPackageAdded(final String packageName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(packageName) && packageName.startsWith(
						"com.photolab.camera.imagefilter.plugins")) {
						onPluginInstalled(packageName);
					}
				}
			});
		}

		@Override
		public void onPackageRemoved(final String packageName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(packageName) && packageName.startsWith(
						"com.photolab.camera.imagefilter.plugins")) {
						onPluginUninstalled(packageName);
					}
				}
			});
		}
	};

	@Override
	public void addPresenters(List<BasePresenter> list) {
		// The handler is kept for the unlock flow and is also added to the presenter list so the
		// base MVP activity manages it.
		unlockHandler = AdInstanceFactory.getInstance().createPermissionFlow();
		list.add(unlockHandler);
	}

	@Override
	public void initData() {
		ImmersionBar.with(this).statusBarColor(R.color.white)
			.statusBarDarkFont(true)
			.fitsSystemWindows(true)
			.init();
		// Paired with the unregister in onDestroy; a subclass overriding initData must call super
		// or the plugin hooks never fire.
		PluginPackageMonitor.register(this, pluginListener);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Null beans are dropped for toggle, click and select, while tag and category selections are
	 * passed on unchecked.
	 */
	protected StoreClickListener clickListener = new StoreClickListener() {

		@Override
		public void onItemToggled(StoreOnlineBean bean, ImageView imageView, int position, boolean isOn) {
			if (null != bean) {
				onItemToggle(bean, imageView, isOn);
			}
		}

		@Override
		public void onItemClicked(StoreOnlineBean bean, ImageView imageView, View root, int position) {
			if (null != bean) {
				onItemClick(bean, imageView, root);
			}
		}

		@Override
		public void onItemSelect(StoreOnlineBean bean, int position) {
			if (null != bean) {
				onTemplateClick(bean);
			}
		}

		@Override
		public void onItemTagSelected(StoreOnlineBean bean, String name, int tag) {
			onItemSelectedWithTag(bean, name, tag);
		}

		@Override
		public void onCategorySelect(String storeId, String categoryId, String categoryName, int position) {
			onCategoryChanged(storeId, categoryId);
		}
	};

	protected LoadRetryListener contentListener = new LoadRetryListener() {
		@Override
		public void onRetry() {
			loadContent();
		}
	};

	/**
	 * Returns silently if a download for the same package name is already running, so repeated
	 * taps do not build a second task.
	 */
	protected void downloadTemplate(final StoreOnlineBean bean, final int type) {
		// 1.网络连接判断
		boolean connect = NetworkUtils.isConnected();
		if (!connect) {
			ToastUtils.show(R.string.net_connect_error);
			return;
		}

		// 2.开始下载
		if (DownloadManager.getInstance().isDownloading(bean.getPkgName())) {
			return;
		}

		// The download starts before the purchase dialog is considered; the task nulls pendingTask
		// itself, so a later OK on the reused unlock dialog finds nothing to run.
		pendingTask = new DelayedTask(1) {
			@Override
			public void run() {
				DownloadManager.getInstance().download(bean, type);
				showPurchaseDialog(bean, type);
				pendingTask = null;
			}
		};
		// With an unlock presenter, the task runs only through unlockHandler.unlock after the user
		// confirms; cancelling leaves it pending until the next downloadTemplate call replaces it.
		if (null != unlockHandler) {
			showUnlockDialog();
		} else {
			pendingTask.start();
		}
	}

	/**
	 * Shows at most one download dialog: an existing fragment tagged download_dialog, or a type
	 * not in getSupportedTypes, ends it early; choosing apply routes to onTemplateAction.
	 */
	private void showPurchaseDialog(StoreOnlineBean bean, int type) {
		if (getFragmentManager().findFragmentByTag("download_dialog") != null) {
			return;
		}
		int[] supportTypes = getSupportedTypes();
		boolean supported = false;
		for (int supportType : supportTypes) {
			if (type == supportType) {
				supported = true;
				break;
			}
		}
		if (!supported) {
			return;
		}

		StoreDownloadDialog.showDownloadDialog(this, bean,
			new StoreDownloadDialog.DownloadListener2() {
				@Override
				public void onApply() {
					onTemplateAction(bean, type);
				}

				@Override
				public void onResult(boolean isVip, boolean inEligible) {
				}
			});
	}

	public void showUnlockDialog() {
		if (unlockDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					// Both checks matter because the dialog outlives a single task; OK pressed
					// after the task already ran or was cleared does nothing.
					if (null != unlockHandler && pendingTask != null) {
						unlockHandler.unlock(StoreBaseActivity.this, pendingTask);
					}
				}
			});
			builder.setTitle(R.string.image_edit_exit_dialog_title);
			builder.setMessage(R.string.unlock_template_message);
			unlockDialog = builder.create();
			unlockDialog.setCancelable(true);
			unlockDialog.setCanceledOnTouchOutside(false);
			unlockDialog.show();
			VdsAgent.showDialog((Dialog) unlockDialog);
		} else {
			unlockDialog.show();
			VdsAgent.showDialog((Dialog) unlockDialog);
		}
	}

	@Override
	public void onDestroy() {
		// Dropping the task before teardown means a confirm click that arrives afterwards finds no
		// task to run.
		pendingTask = null;
		super.onDestroy();
		PluginPackageMonitor.unregister(this, pluginListener);
	}

	/**
	 * Empty default; subclasses override it to open the editor for an installed or just-downloaded
	 * template.
	 */
	protected void onTemplateAction(StoreOnlineBean bean, int type) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void emptyEvent(EmptyEvent event) {

	}

	@Override
	public void onAdEvent(String placementName) {

	}

	public void onPluginInstalled(String packageName) {

	}

	public void onPluginUninstalled(String packageName) {

	}
}
