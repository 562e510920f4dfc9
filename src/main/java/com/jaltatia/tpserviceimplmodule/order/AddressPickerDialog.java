/*
 * Shows a three-column province, city and district picker built from the list given to
 * setProvinces. onCreateView fills the province column and restores any earlier selection, and the
 * picker then calls loadColumnItems to fill the city and district columns for the chosen
 * positions. When the user confirms, onAddressSelected joins the parts into one string, reports it
 * together with the separate parts to the listener and dismisses the dialog. setProvinces must be
 * called before the view is created, and setAddressListener before a choice is made.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.tplibcomm.ui.dialog.CustomLayoutDialog;
import com.jaltatia.tplibcomm.ui.view.AddressPickerView;
import com.jaltatia.ipc.bean.ReceiptAddressProvinceBean;

import java.util.ArrayList;


/**
 * 地址选择dialog
 */
public class AddressPickerDialog extends CustomLayoutDialog
        implements AddressPickerView.DataReloadListener, AddressPickerView.AddressClickedListener {
    public AddressPickerView addressPickerView;
    public ArrayList<ReceiptAddressProvinceBean> provinces;
    public AddressResultListener addressListener;
    public String selectedProvince = null;
    public String selectedCity = null;
    public String selectedDistrict = null;

    public final ArrayList<String> getProvinceNames() {
        ArrayList<String> provinceNames = new ArrayList<>();
        for (ReceiptAddressProvinceBean province : provinces) {
            provinceNames.add(province.getProvinceName());
        }
        return provinceNames;
    }

    /**
     * pos indexes the provinces list, so a value outside its range throws
     * IndexOutOfBoundsException.
     */
    public final ArrayList<String> getCityNames(int pos) {
        ArrayList<String> cityNames = new ArrayList<>();
        ArrayList<ReceiptAddressProvinceBean.ReceiptAddressCity> cities = provinces.get(pos).getCityList();
        for (ReceiptAddressProvinceBean.ReceiptAddressCity city : cities) {
            cityNames.add(city.getCityName());
        }
        return cityNames;
    }

    /**
     * Returns the district list exactly as the city bean provides it, while the two methods above
     * build new lists of names.
     */
    public final ArrayList<String> getDistrictNames(int provincePos, int cityPos) {
        return provinces.get(provincePos).getCityList().get(cityPos).getDistrictList();
    }

    public void setAddressListener(AddressResultListener listener) {
        this.addressListener = listener;
    }

    public void setSelectedAddress(String province, String city, String district) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedDistrict = district;
    }

    public void setProvinces(ArrayList<ReceiptAddressProvinceBean> provinces) {
        this.provinces = provinces;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, the picker is never set up and no columns are filled.
        if (v != null) {
            addressPickerView = v.findViewById(R.id.address_picker_view);
            addressPickerView.setDataReloadListener(this);
            addressPickerView.setAddressClickedListener(this);
            ArrayList<String> provinceNames = getProvinceNames();
            addressPickerView.setColumnItems(0, provinceNames);
            // Called after the province column is filled so the names to select are already in the picker.
            addressPickerView.restoreSelection(selectedProvince, selectedCity, selectedDistrict, null);
        }
        return v;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_address_picker;
    }

    @Override
    public ArrayList<String> loadColumnItems(int provincePos, int cityPos, int districtPos) {
        // A cityPos of -1 asks for the city column. For example, (2, -1) returns the cities of the
        // third province, while (2, 0) returns the districts of that province's first city.
        if (cityPos == -1) {
            return getCityNames(provincePos);
        }
        return getDistrictNames(provincePos, cityPos);
    }

    @Override
    public void onAddressSelected(String province, String city, String district, String street) {
        // A null province means nothing was chosen, so the dialog closes without calling the
        // listener.
        if (province == null) {
            dismiss();
            return;
        }
        String address = province;
        // The city is left out when it is null or repeats the province name. For example, "A",
        // "A", "B" gives "AB", and "A", "C", "B" gives "ACB".
        if (!province.equals(city) && city != null) {
            address += city;
        }
        if (district != null) {
            address += district;
        }

        // Both callbacks run before the dismiss, so the listener must be set whenever a non-null
        // province arrives.
        addressListener.onAddressResult(address);
        addressListener.onAddressPartsSelected(province, city, district);
        dismiss();
    }

    /**
     * Gets the joined address string first and then the separate parts the string was built from.
     */
    public interface AddressResultListener {
        void onAddressResult(String address);

        /**
         * 详细信息
         * @param province 省
         * @param city 市
         * @param district 区
         */
        void onAddressPartsSelected(String province, String city, String district);
    }
}
