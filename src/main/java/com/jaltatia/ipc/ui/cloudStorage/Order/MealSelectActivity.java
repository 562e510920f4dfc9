/*
 * Shows a purchase page for a device's cloud-storage or paid-share service inside a WebView and
 * places orders from it. The service-type extra picks the web client, the current service info and
 * the tracking event name. The chosen client hands back its order submitter, which submitOrder
 * uses when the page reports a purchase through the progress listener. Replies to the order and
 * transfer-device requests come back through the registered event handler and are matched by the
 * ids those requests returned. A background thread adds the shop host address to the tracking
 * parameters, so those parameters are guarded by a lock on TAG.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.AppDataRecorder;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.servetransfer.ServeTransferActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class MealSelectActivity extends BaseIpcActivity{
	public final static String TAG = MealSelectActivity.class.getName();
	private TitleBar titleBar;
	private WebView webView;
	private LinearLayout failLayout;
	private int orderEventId;
	private int transferEventId;
	private CloudStorageServiceInfo serviceInfo;

	private long deviceId;
	private int channelId;
	private DeviceBean deviceBean;
	private int productId;
	private int serviceType;

	/**
	 * Set by createWebViewClient from whichever client it builds; it stays null if the service
	 * type is not 0, 1 or 2, and submitOrder dereferences it.
	 */
	private OrderCallbacks.OrderSubmitter orderSubmitter = null;
	//数据上报参数
	private int dataRecordId;
	/**
	 * Written from the UI thread and from cloudIpThread, so every access after initData holds the
	 * lock on TAG.
	 */
	private Map<String, String> dataParams = new HashMap<>();

	/**
	 * Started once, from initViews.
	 */
	private Thread cloudIpThread = new Thread() {
		@Override
		public void run() {
			String ip = appDataManager.cloudStorageGetShopUrl();
			//仅取最后一段
			String result = ip.substring(ip.lastIndexOf("/") + 1);
			// For "x/y/z" the kept segment is "z"; with no '/' the index is -1 + 1 = 0, so the
			// whole string is converted.
			result = ScreenUtils.toIpAddress(result);
			synchronized (TAG) {
				dataParams.put("cloudIP", result);
			}
		}
	};
	private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
		@Override
		public void onEventMainThread(IPCAppEvent.AppEvent event) {
			// The ids are the values returned when the order and transfer requests were issued;
			// events with any other id are ignored here.
			if (event.id == orderEventId) {
				handleOrderEvent(event);
			} else if (event.id == transferEventId) {
				handleTransferEvent(event);
			}
		}
	};
	private OrderCallbacks.OrderProgressListener orderProgressListener = new OrderCallbacks.OrderProgressListener() {
		@Override
		public void onOrderRequest(int paidType, int prodId, int timeLimit) {
			// Stored in the base activity's field before the environment check so that
			// handleOrderEvent later knows whether to pay with payOrder (10) or payOrderInActivity
			// (20); type 10 stops here when checkPayEnvironment fails.
			orderType = paidType;
			if (orderType == 10 && !checkPayEnvironment()) {
				return;
			}
			submitOrder(prodId, timeLimit);
		}
	};
	private OrderCallbacks.OrderResultListener orderResultListener = new OrderCallbacks.OrderResultListener() {
		@Override
		public void onOrderResult(int resultCode, String errorMessage) {
			// A failure reason is recorded only for a nonzero code that comes with a message; the
			// tracked event is then closed with the code whether the order succeeded or failed.
			if (resultCode != 0) {
				if (errorMessage != null) {
					synchronized (TAG) {
						dataParams.put("failedReason", errorMessage);
					}
				}
			}
			if (dataRecordId > 0) {
				synchronized (TAG) {
					DataRecordUtils.endTrackEvent(dataRecordId, resultCode, dataParams);
				}
				// Zeroing the id marks the event as finished, so onDestroy does not cancel it and
				// a second result does not end it again.
				dataRecordId = 0;
			}
		}

		@Override
		public void onOrderStart() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData needs no views, so it runs before the layout is set; initViews then relies on
		// the serviceType and serviceInfo it read.
		initData();
		setContentView(R.layout.activity_meal_select);
		initViews();
	}

	@Override
	protected void initData() {
		super.initData();
		// Placeholder so the key exists even if the tracked event ends before cloudIpThread writes
		// the real value.
		dataParams.put("cloudIP", "");
		// Registered before any request is made so that the replies can reach appEventHandler.
		appDataManager.registerEventListener(appEventHandler);

		deviceId = getIntent().getLongExtra("extra_device_id", 0);
		// Defaults to -1 when absent; the service lookups and the order clamp it to 0.
		channelId = getIntent().getIntExtra("extra_channel_id", -1);
		deviceBean = appDataManager.devGetDeviceBeanById(deviceId, 0);
		// Read by the paid-share client for service type 1; startMealSelect does not pass it, so
		// 68 applies.
		productId = getIntent().getIntExtra("extra_product_id", 68);

		pageType = 2;
		serviceType = getIntent().getIntExtra("extra_service_type", 0);
		String dataEvent = "";
		// Type 0 is cloud storage; types 1 and 2 both read the paid-share service info and track
		// different events, e.g. type 2 tracks "Kernel.ShareUpgradeProduct".
		if (serviceType == 0) {
			dataEvent = "Kernel.CloudStorageProduct";
			serviceInfo = appDataManager.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
		} else {
			serviceInfo = appDataManager.paidShareGetCurServiceInfo(deviceBean.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
			dataEvent = serviceType == 1 ? "Kernel.ShareServiceProduct" : "Kernel.ShareUpgradeProduct";
		}
		// The returned id is either ended in onOrderResult or cancelled in onDestroy.
		dataRecordId = DataRecordUtils.beginTrackEvent(dataEvent, appDataManager.getUsername());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String dataEvent = "purchase_cloud_storage";
		// Unknown service types keep the default "purchase_cloud_storage".
		switch (serviceType) {
			case 0:
				dataEvent = "purchase_cloud_storage";
				break;
			case 1:
				dataEvent = "purchase_paid_share";
				break;
			case 2:
				dataEvent = "upgrade_paid_share";
				break;
		}
		AppDataRecorder.getInstance().record(dataEvent);
		// Still positive only if no order result arrived, so the open event is cancelled instead
		// of ended.
		if (dataRecordId > 0) {
			DataRecordUtils.cancelTrackEvents(dataRecordId);
		}
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.meal_select_titbar);
		titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
		titleBar.getLeftIv().setTag(getString(R.string.operands_back));
		titleBar.setCenterText(getString(R.string.meal_select));

		// The title bar is set up before this request because the reply in handleTransferEvent
		// writes to it.
		requestTransferDevices();

		webView = (WebView) findViewById(R.id.meal_select_webview);
		webView.setVisibility(View.VISIBLE);
		WebSettings settings = webView.getSettings();
		//固定文字缩放比例，不随系统字体缩放
		settings.setTextZoom(100);
		//打开JS支持
		settings.setJavaScriptEnabled(true);
		cloudIpThread.start();

		// Also sets orderSubmitter, which submitOrder needs.
		webView.setWebViewClient(createWebViewClient(webView));

		//加载失败界面
		failLayout = (LinearLayout) findViewById(R.id.fail_layout);
		failLayout.setVisibility(View.GONE);
		failLayout.findViewById(R.id.refresh_iv).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refresh_iv:
				failLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// A fresh client replaces the old one, and orderSubmitter is replaced along with
				// it.
				webView.setWebViewClient(createWebViewClient(webView));
				break;
			case R.id.title_bar_left_back_iv:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public String getDeviceTypeName() {
		// Type 0 gives "ipc"; any other type gives "nvr".
		return deviceBean.getType() == 0 ? "ipc" : "nvr";
	}

	public int getServiceType() {
		return serviceType;
	}

	public long getDeviceId() {
		return deviceId;
	}

	private WebViewClient createWebViewClient(WebView v) {
		WebViewClient webViewClient = null;
		switch (serviceType) {
			case 0:
				webViewClient = new CloudStorageWebClient(v, appDataManager, this, orderProgressListener, orderResultListener, serviceInfo);
				orderSubmitter = ((CloudStorageWebClient) webViewClient).orderSubmitter;
				break;
			case 1:
				webViewClient = new ShareProductWebClient(v, appDataManager, this, orderProgressListener, orderResultListener, productId);
				orderSubmitter = ((ShareProductWebClient) webViewClient).orderSubmitter;
				break;
			case 2:
				webViewClient = new ShareUpgradeWebClient(v, appDataManager, serviceInfo, this, orderProgressListener, orderResultListener);
				orderSubmitter = ((ShareUpgradeWebClient) webViewClient).orderSubmitter;
				break;
		}
		return webViewClient;
	}

	public void showFailLayout() {
		// Loads the blank-page resource before hiding the WebView, so the failed page is not left
		// loaded behind the fail layout.
		webView.loadUrl(getString(R.string.webview_blank));
		webView.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
	}

	private void submitOrder(int timeId, int count) {
		//下单
		String deviceNameFromModel = deviceBean.isNVR() ? DateUtils.getChannelAlias(deviceBean, channelId) : deviceBean.getAlias();
		// Only the order type, cloud device id, clamped channel, name, timeId and count vary;
		// every other argument is a fixed zero or empty string.
		CloudStorageOrderBean order = new CloudStorageOrderBean(0, orderType, 0, 0, "", deviceBean.getCloudDeviceID(),
				channelId < 0 ? 0 : channelId, deviceNameFromModel, timeId, "", 0, 0, count, "", "", "", "", "", "", "", "", "", "", 0);
		orderEventId = orderSubmitter.submit(order);
		// A positive id means the request was sent and its reply will come through
		// handleOrderEvent; otherwise the value is an error code that is turned into a message.
		if (orderEventId > 0) {
			showLoading((String) null);
		} else {
			showToast(appDataManager.getErrorMessage(orderEventId));
		}
	}
	//筛选出可以转移的设备
	private void requestTransferDevices() {
		switch (serviceType) {
			case 0:
				transferEventId = appDataManager.cloudStorageReqGetTransferedDevicesByPage(false);
				break;
			case 1:
			case 2:
				transferEventId = appDataManager.paidShareReqGetTransferedDevicesByPage(false);
				break;
		}

		if (transferEventId > 0) {
		}
	}

	private void handleOrderEvent(IPCAppEvent.AppEvent event) {
		hideLoading();
		// A param0 of 0 is success: the latest order is fetched and paid according to orderType,
		// and any order type other than 10 or 20 leaves the page as it is.
		if (event.param0 == 0) {
			latestOrder = appDataManager.cloudStorageGetLatestOrder();
			if (orderType == 10) {
				payOrder(latestOrder);
				return;
			}
			if (orderType == 20) {
				payOrderInActivity(latestOrder, this, shareType);
				return;
			}
		} else if (event.param0 == -10 && event.lparam == -82118L) {
			showToast(appDataManager.getErrorMessage(event.param1));
		} else {
			showToast(getString(R.string.order_commit_fail));
		}
	}
	//获取可转移设备的结果回调
	private void handleTransferEvent(IPCAppEvent.AppEvent event) {
		if (event.param0 == 0) {
			// The transfer entry is offered only when the service info has been fetched, its state
			// is 3 or 5 and at least one transfer device exists; otherwise the title bar is left
			// unchanged.
			if (serviceInfo != null && serviceInfo.hasGetInfo()) {
				int serviceState = serviceInfo.getState();
				if ((serviceState == 3 ||
						serviceState == 5) &&
						appDataManager.cloudStorageGetTransferDevices().size() > 0) {
					titleBar.setRightTextColorAndListener(
							getString(R.string.serve_transfer_name),
							getResources().getColor(R.color.black_80),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cloud storage passes 0, and both paid-share types pass 1.
									ServeTransferActivity.start(MealSelectActivity.this, serviceType == 0 ? 0 : 1, deviceId, channelId);
								}
							});
				}
			}

		} else {
			// On failure the right-hand text is cleared.
			titleBar.setRightText("");
		}
	}

	/**
	 * Without a product id, initData falls back to 68.
	 */
	public static void startMealSelect(Activity activity, long deviceId, int channelId, int serviceType) {
		Intent intent = new Intent(activity, MealSelectActivity.class);
		intent.putExtra("extra_device_id", deviceId);
		intent.putExtra("extra_channel_id", channelId);
		intent.putExtra("extra_service_type", serviceType);
		activity.startActivity(intent);
	}

	public static void startMealSelectWithProduct(Activity activity, long deviceId, int channelId, int serviceType, int productId) {
		Intent intent = new Intent(activity, MealSelectActivity.class);
		intent.putExtra("extra_device_id", deviceId);
		intent.putExtra("extra_channel_id", channelId);
		intent.putExtra("extra_service_type", serviceType);
		intent.putExtra("extra_product_id", productId);
		activity.startActivity(intent);
	}
}
