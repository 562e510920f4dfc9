/*
 * Shows an AddressPickerView inside a dialog, feeds it province, city and district names taken
 * from a list of province beans, and passes the chosen address back through AddressPickerCallback.
 * setProvinceList must be called before the view is created, and setSelectedAddress and
 * setViewBinder too when used, because onCreateView builds the province names and pre-selects the
 * stored parts. The picker then calls getChildAddresses to load each lower level and
 * onAddressSelected when the user finishes or closes.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ReceiptAddressProvinceBean;
import com.jaltatia.ipc.ui.common.AddressPickerView;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends CustomLayoutDialog implements AddressPickerView.AddressDataProvider,
        AddressPickerView.DistrictSelectListener {
    ArrayList<ReceiptAddressProvinceBean> provinceList;
    AddressPickerCallback callback;
    AddressPickerView addressPickerView;
    /**
     * Parts to pre-select when the view is built; all stay null until setSelectedAddress is
     * called.
     */
    private String selectedProvince = null;
    private String selectedCity = null;
    private String selectedDistrict = null;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_address_select;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        addressPickerView = (AddressPickerView) contentView.findViewById(R.id.address_picker_view);
        addressPickerView.setDataReloadListener(this);
        addressPickerView.setDistrictClickedListener(this);

        ArrayList<String> provinces = buildProvinceNames();
        addressPickerView.setProvinces(provinces);
        addressPickerView.selectAddress(selectedProvince, selectedCity, selectedDistrict);

        return contentView;
    }

    /**
     * A null province is the close signal and dismisses without calling back. Otherwise the
     * callback, which must already be set, receives the joined text and then the separate parts.
     * When province and city are equal the city is written once: "A", "A", "B" gives "AB" rather
     * than "AAB".
     */
    @Override
    public void onAddressSelected(String province, String city, String district) {
        if (province == null) {  // close dialog
            dismissDialog();
        } else {
            String address;
            if (province.equals(city)) {
                address = province + district;
            } else {
                address = province + city + district;
            }

            callback.onAddressResult(address);
            callback.onAddressPartsSelected(province, city, district);
            dismissDialog();
        }
    }

    /**
     * childIndex -1 asks for the cities of province parentIndex; any other value asks for the
     * districts of city childIndex in that province. Both are positions in provinceList and the
     * bean's city list, so out-of-range values throw.
     */
    @Override
    public ArrayList<String> getChildAddresses(int parentIndex, int childIndex) {
        if (childIndex == -1) {
            return buildCityNames(parentIndex);
        } else {
            return buildDistrictNames(parentIndex, childIndex);
        }
    }

    /**
     *
     * @param viewBinder
     * a call back to receive the selected address
     */
    public void setViewBinder(AddressPickerCallback viewBinder) {
        this.callback = viewBinder;
    }

    public void setProvinceList(ArrayList<ReceiptAddressProvinceBean> provinceList) {
        this.provinceList = provinceList;
    }

    public void setSelectedAddress(String province, String city, String district) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedDistrict = district;
    }

    /**
     * Names keep provinceList order, so picker position i is provinceList index i, which
     * getChildAddresses relies on.
     */
    private ArrayList<String> buildProvinceNames() {
        ArrayList<String> provinces = new ArrayList<>();
        for (ReceiptAddressProvinceBean provinceBean : provinceList) {
            provinces.add(provinceBean.getProvinceName());
        }
        return provinces;
    }

    private ArrayList<String> buildCityNames(int parentIndex) {
        ArrayList<String> cities = new ArrayList<>();
        ReceiptAddressProvinceBean selectedProvince = provinceList.get(parentIndex);
        List<ReceiptAddressProvinceBean.ReceiptAddressCity> cityList = selectedProvince.getCityList();

        for (ReceiptAddressProvinceBean.ReceiptAddressCity city : cityList) {
            cities.add(city.getCityName());
        }
        return cities;
    }

    /**
     * Returns whatever getDistrictList gives rather than building a new list as the other two
     * builders do.
     */
    private ArrayList<String> buildDistrictNames(int provinceIndex, int cityIndex) {
        return provinceList.get(provinceIndex).getCityList().get(cityIndex).getDistrictList();
    }

    public interface AddressPickerCallback {
        void onAddressResult(String address);
        void onAddressPartsSelected(String province, String city, String district);
    }
}
