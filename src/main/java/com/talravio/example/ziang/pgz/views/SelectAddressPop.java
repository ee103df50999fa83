/*
 * Shows a three-column province, city and district picker in a titleless dialog and reports the
 * chosen codes through SelectAddresFinish. Codes set with setAddress before the view is built are
 * checked in their lists. Picking a higher level clears the lower choices and reloads the lists
 * below it from AddressManager. The confirm button reports only once a district is chosen, then
 * dismisses the dialog.
 */
package com.talravio.example.ziang.pgz.views;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//省市区选择框，确定后回传三级编码
public class SelectAddressPop extends DialogFragment {
    private SelectAddresFinish selectAddresFinish;
    private String province, city, district;
    private ListView lv_province, lv_city, lv_district;
    /**
     * Codes are held in the same order as the names shown in each list, so a tapped position maps
     * straight to its code.
     */
    private List<String> provinceCodes, cityCodes, districtCodes;

    public interface SelectAddresFinish {
        void finish(String province, String city, String district);
    }

    public void setSelectAddresFinish(SelectAddresFinish selectAddresFinish) {
        this.selectAddresFinish = selectAddresFinish;
    }

    /**
     * Call before the view is built, because onCreateView and showCity read these values to
     * pre-check the lists.
     */
    public void setAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_select_address, container, false);
        lv_province = (ListView) view.findViewById(R.id.select_address_province);
        lv_city = (ListView) view.findViewById(R.id.select_address_city);
        lv_district = (ListView) view.findViewById(R.id.select_address_district);
        provinceCodes = fill(lv_province, province);
        // Loads the city and district lists for the preset province and city; with no preset
        // province, both lists stay empty.
        showCity();
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                province = provinceCodes.get(position);
                // The lower codes are cleared first so that showCity fills the city list and
                // leaves the district list empty, since its parent city is now null.
                city = null;
                district = null;
                showCity();
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                city = cityCodes.get(position);
                district = null;
                // The district was just cleared, so the new district list has nothing checked.
                districtCodes = fill(lv_district, district, province, city);
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                district = districtCodes.get(position);
            }
        });
        view.findViewById(R.id.select_address_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen district implies a chosen province and city, because each tap above
                // clears the levels below it.
                if (district == null) {
                    ToastUtil.showContent(getActivity(), "请选择省市区");
                    return;
                }
                // selectAddresFinish must have been set by now, or this line throws a
                // NullPointerException.
                selectAddresFinish.finish(province, city, district);
                dismiss();
            }
        });
        return view;
    }

    private void showCity() {
        cityCodes = fill(lv_city, city, province);
        districtCodes = fill(lv_district, district, province, city);
    }

    //填充一级列表并勾选已选项；上级未选时为空
    private List<String> fill(ListView listView, String selected, String... parents) {
        List<String> codes = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        if (!Arrays.asList(parents).contains(null)) {
            // Codes and names come from two separate lookups and are paired by index, so
            // AddressManager has to return them in the same order.
            codes = AddressManager.newInstance().getcodes(parents);
            names = AddressManager.newInstance().getnames(parents);
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        if (selected != null) {
            listView.setItemChecked(codes.indexOf(selected), true);
        }
        return codes;
    }
}
