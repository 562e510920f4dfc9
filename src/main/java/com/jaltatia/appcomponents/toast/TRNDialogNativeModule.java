/*
 * Bridges React Native JavaScript to native UI: tip popups, a bottom-placed address picker, and a
 * coordinate lookup over the same province, city and district data. Both UI methods post their
 * work to the UI thread. Each keeps its popup or picker in a field and replaces the old one on
 * every call. Address results go back through a JS callback. The picker's result comes from its
 * selection listener, and getLocation's comes from a nested search that matches coordinates after
 * truncating them to three decimals.
 */
package com.jaltatia.appcomponents.toast;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.jaltatia.bean.AddressCityBean;
import com.jaltatia.bean.AddressCountyBean;
import com.jaltatia.bean.AddressProvinceBean;
import com.jaltatia.uifoundation.dialog.AddressPickerDialog;

import java.util.ArrayList;

import ui.popup.TipPopup;

/**
 * TRNDialogNativeModule is exposing native toasts and the address picker dialog to the JS
 */
@ReactModule(name = TRNDialogNativeModule.REACT_CLASS)
public class TRNDialogNativeModule extends ReactContextBaseJavaModule {
	private static final String TAG = "TRNDialogNativeModule";
	public static final String REACT_CLASS = "TRNDialogAndroid";
	/**
	 * Most recent popup; showToast replaces it on every call and dismissPopupWindow reads it.
	 */
	private TipPopup mToastDialog;
	/**
	 * Picker from the last showAddressDialog call; each new call dismisses it and builds a fresh
	 * one.
	 */
	private AddressPickerDialog mAddressPickerDialog;

	public TRNDialogNativeModule(ReactApplicationContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@ReactMethod
	public void showToast(final String text, final int duration, final String label, final int type) {
		// Views must be touched on the UI thread, so the popup is built and shown inside a posted
		// runnable.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToastDialog == null) {
					mToastDialog = new TipPopup(getReactApplicationContext(), false);
					// Without an activity there is no decor view to anchor to, so the new popup is
					// stored but nothing is shown.
					if (getCurrentActivity() != null) {
						mToastDialog.showPopup(text, duration, label, type, getCurrentActivity().getWindow().getDecorView());
					} else {
						Log.e(TAG, "Current Activity is null, toast failed.");
					}
				} else {
					// The previous popup is hidden before the field is overwritten and the
					// reference to it is lost.
					mToastDialog.hideAll();
					mToastDialog = new TipPopup(getReactApplicationContext(), false);
					if (getCurrentActivity() != null) {
						mToastDialog.showPopup(text, duration, label, type, getCurrentActivity().getWindow().getDecorView());
					} else {
						Log.e(TAG, "Current Activity is null, toast failed.");
					}
				}
			}
		});
	}

	@ReactMethod
	public void showAddressDialog(final boolean isShowHeader, final String defaultProvince, final String defaultCity, final String defaultDistrict, final Callback callback) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked first because both the province data and the fragment manager come from
				// the current activity.
				if (getCurrentActivity() == null) {
					Log.e(TAG, "Current Activity is null, address dialog failed.");
					return;
				}
				if (mAddressPickerDialog == null) {
					mAddressPickerDialog = new AddressPickerDialog();
				} else {
					mAddressPickerDialog.dismiss();
					mAddressPickerDialog = null;
					mAddressPickerDialog = new AddressPickerDialog();
				}
				// The whole province tree, with its nested cities and districts, is loaded from
				// the activity on every call.
				ArrayList<AddressProvinceBean> lstProvince = new AddressProvinceBean().getAddressList(getCurrentActivity());
				mAddressPickerDialog.setAddressList(lstProvince);
				mAddressPickerDialog.setAddressSelectListener(new AddressCallbackListener(callback));
				mAddressPickerDialog.setDefaultAddress(defaultProvince, defaultCity, defaultDistrict);
				mAddressPickerDialog.setIsShowHeader(isShowHeader);
				// Dims the background by 0.3 and turns on bottom placement; the cast requires the
				// current activity to be an AppCompatActivity.
				mAddressPickerDialog.setDimAmount(0.3f).setShowBottom(true).show(((AppCompatActivity)getCurrentActivity()).getSupportFragmentManager());
			}
		});
	}

	/**
	 * Not a React method, so only native code can close the current popup; it does nothing before
	 * the first toast.
	 */
	public void dismissPopupWindow(){
		if (mToastDialog != null) {
			mToastDialog.dismissPopup();
		}
	}

	/**
	 * Unlike the dialog methods, this runs on the calling thread. The search checks a province,
	 * then each of its cities and each city's districts, before moving to the next province. The
	 * first match invokes callback with province, city and district names, using empty strings for
	 * the levels below the match. If nothing matches, callback is never invoked.
	 */
	@ReactMethod
	public void getLocation(String strLongitude, String strDimension, Callback callback) {
		ArrayList<AddressProvinceBean> lstAddressProvinceBeanList = new AddressProvinceBean().getAddressList(getCurrentActivity());
		for (int i = 0; i < lstAddressProvinceBeanList.size();i++) {
			AddressProvinceBean addressProvinceBean = lstAddressProvinceBeanList.get(i);
			if ((isEqual(addressProvinceBean.getLongitude(), strLongitude)) && (isEqual(addressProvinceBean.getDimension(), strDimension))) {//省级相同，则返回成功
				callback.invoke(addressProvinceBean.getProvinceName(), "", "");
				break;
			}
			for (int j = 0; j < addressProvinceBean.getCityList().size(); j++) {
				AddressCityBean addressCityBean = lstAddressProvinceBeanList.get(i).getCityList().get(j);
				if ((isEqual(addressCityBean.getLongitude(), strLongitude)) && (isEqual(addressCityBean.getDimension(), strDimension))) {//市级相同，则返回成功
					callback.invoke(addressProvinceBean.getProvinceName(), addressCityBean.getCityName(), "");
					return;
				}
				for (int h = 0; h < lstAddressProvinceBeanList.get(i).getCityList().get(j).getDistrictList().size(); h++) {
					AddressCountyBean addressCountyBean = addressCityBean.getDistrictList().get(h);
					if ((isEqual(addressCountyBean.getLongitude(), strLongitude)) && (isEqual(addressCountyBean.getDimension(), strDimension))) {
						callback.invoke(addressProvinceBean.getProvinceName(), addressCityBean.getCityName(), addressCountyBean.getCountyName());
						return;
					}
				}
			}
		}
	}

	/**
	 * Forwards picker selections to a single JS callback; the one-argument selection is ignored.
	 */
	public class AddressCallbackListener implements AddressPickerDialog.OnAddressSelectedListener{
		public Callback callback;

		public AddressCallbackListener(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onAddressSelected(String province) {
		}

		@Override
		public void onAddressSelected(String province, String city, String district, String detailedAddress, String postCode) {
			// If the five-value call throws, the callback is invoked again with only the exception
			// message, so JS then receives one argument instead of five.
			try {
				callback.invoke(province, city, district, detailedAddress, postCode);
			} catch (Exception e) {
				callback.invoke(e.getMessage());
			}
		}
	}

	/**
	 * Coordinates match when they agree after truncation to three decimals: 120.12345 and 120.1239
	 * both become 120123.
	 */
	private static boolean isEqual(final String value1, final String value2) {
		return clipDecimal(value1) == clipDecimal(value2);
	}

	private static int clipDecimal(final String input) {
		final int scale = 3; //保留的小数位数
		try {
			// Uses floor rather than truncation toward zero, so -31.2345 becomes -31235. Null or
			// unparseable input yields 0, so any two such inputs compare equal.
			return (int)Math.floor(Math.pow(10.0, scale) * Double.parseDouble(input));
		} catch (Exception ignore) {
			return 0;
		}
	}
}
