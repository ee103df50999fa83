/*
 * Loads the region tree from the raw region resource once, in a lazily created singleton, and
 * answers code and name lookups against it. Each node has a code and a name, and nodes that have
 * children keep them in a list array. children walks down the tree by matching codes, and values
 * collects one field from every node at the level reached. Name lookups find the code's index in
 * the code list and return the name at the same index, or an empty string when the code is absent.
 */
package com.talravio.example.ziang.pgz.views;

import com.talravio.example.ziang.pgz.PgzApplication;
import com.talravio.example.ziang.pgz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

//省市区数据（res/raw/region.json）：编码与名称
public class AddressManager {
    private static AddressManager addressManager;
    private JSONArray provinces;

    /**
     * The first call reads and parses the whole file, and later calls reuse the result.
     */
    public static AddressManager newInstance() {
        if (addressManager == null) {
            addressManager = new AddressManager();
        }
        return addressManager;
    }

    private AddressManager() {
        try {
            InputStream in = PgzApplication.context.getResources().openRawResource(R.raw.region);
            // The \\A delimiter makes next() return the whole stream as one token. Any read or
            // parse failure, including an empty file, is rethrown as a RuntimeException, so
            // newInstance fails instead of returning an empty manager.
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //parents 为上级编码：无 = 省，省 = 市，省+市 = 区
    private JSONArray children(String... parents) throws JSONException {
        // For example, children("11", "1101") finds province 11, then city 1101 inside it, and
        // returns that city's districts. An unknown code at any step throws.
        JSONArray list = provinces;
        for (String code : parents) {
            list = find(list, code).getJSONArray("list");
        }
        return list;
    }

    private JSONObject find(JSONArray list, String code) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("code").equals(code)) {
                return list.getJSONObject(i);
            }
        }
        throw new JSONException("no region " + code);
    }

    private List<String> values(String key, String... parents) {
        List<String> values = new ArrayList<String>();
        try {
            JSONArray list = children(parents);
            for (int i = 0; i < list.length(); i++) {
                values.add(list.getJSONObject(i).getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    public List<String> getcodes(String... parents) {
        return values("code", parents);
    }

    public List<String> getnames(String... parents) {
        return values("name", parents);
    }

    private String name(String code, String... parents) {
        List<String> codes = getcodes(parents);
        return codes.contains(code) ? getnames(parents).get(codes.indexOf(code)) : "";
    }

    public String getprovince(String code) {
        return name(code);
    }

    public String getcity(String province, String code) {
        return name(code, province);
    }

    public String getdistrict(String province, String city, String code) {
        return name(code, province, city);
    }

    /**
     * Each part is looked up separately. An unknown city blanks both city and district, because
     * districts are searched under the city, which gives a result like "Province--".
     */
    public String getAddress(String province, String city, String district) {
        return getprovince(province) + "-" + getcity(province, city) + "-" + getdistrict(province, city, district);
    }
}
