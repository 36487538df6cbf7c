/*
 * A pop-up with three linked wheels for province, city and district. The data comes from a JSON
 * array in a raw resource; each entry has a "name" and a child list under "city" or "area".
 * Changing the province refills the city wheel, which in turn refills the district wheel, so each
 * wheel's value indexes into its parent's current children. Confirm passes the three selected
 * names to the listener, and either button dismisses the window.
 */
package com.brilator.sgycl.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.brilator.sgycl.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市区选择弹窗：三列滚轮依次选省、市、区，“完成”把选中的省市区交给监听器。
 * 省市区数据来自 res/raw/address_data.json。
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

    private NumberPicker mNpProvince;
    private NumberPicker mNpCity;
    private NumberPicker mNpArea;
    /**
     * Top-level array of provinces. It is empty if the resource can't be read or parsed, which
     * leaves each wheel with a single blank entry.
     */
    private JSONArray mProvinces;
    private OnAddressCListener mAddressListener;

    public ChangeAddressPopwindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.view_change_address, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the wheels receive input and the back key can close the window.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mNpProvince = (NumberPicker) view.findViewById(R.id.np_province);
        mNpCity = (NumberPicker) view.findViewById(R.id.np_city);
        mNpArea = (NumberPicker) view.findViewById(R.id.np_area);
        view.findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
        view.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

        try {
            mProvinces = new JSONArray(readRaw(context, R.raw.address_data));
        } catch (JSONException | IOException e) {
            mProvinces = new JSONArray();
        }
        // Fills the province wheel first, then the cities, which in turn fill the districts, so
        // all three wheels start at index 0 of one consistent chain.
        fill(mNpProvince, mProvinces);
        showCities();
        // Scrolling a wheel resets each wheel below it to its first entry.
        mNpProvince.setOnValueChangedListener((picker, oldVal, newVal) -> showCities());
        mNpCity.setOnValueChangedListener((picker, oldVal, newVal) -> showAreas());
    }

    /**
     * 选中已有的省市区，找不到的一级选第一项。
     */
    public void setAddress(String province, String city, String area) {
        // Order matters: each lower lookup reads the wheel above it, so the province is set and
        // the cities refilled before the city is searched. A name that isn't found gives index 0;
        // for example, an unknown city selects the first city and its districts.
        mNpProvince.setValue(indexOf(mProvinces, province));
        showCities();
        mNpCity.setValue(indexOf(cities(), city));
        showAreas();
        mNpArea.setValue(indexOf(areas(), area));
    }

    public void setAddresskListener(OnAddressCListener listener) {
        mAddressListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener set, only dismisses.
        if (v.getId() == R.id.btn_myinfo_sure && mAddressListener != null) {
            mAddressListener.onClick(name(mProvinces, mNpProvince.getValue()),
                    name(cities(), mNpCity.getValue()), name(areas(), mNpArea.getValue()));
        }
        dismiss();
    }

    private void showCities() {
        fill(mNpCity, cities());
        showAreas();
    }

    private void showAreas() {
        fill(mNpArea, areas());
    }

    private JSONArray cities() {
        // optJSONObject gives null for an index past the end, and children then returns an empty
        // array.
        return children(mProvinces.optJSONObject(mNpProvince.getValue()), "city");
    }

    private JSONArray areas() {
        return children(cities().optJSONObject(mNpCity.getValue()), "area");
    }

    private static JSONArray children(JSONObject parent, String key) {
        JSONArray list = parent == null ? null : parent.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static void fill(NumberPicker picker, JSONArray items) {
        // Keeps at least one slot, so an empty list still gives a valid 0..0 range with a blank
        // entry. For example, 0 items gives [""] and 3 items gives three names.
        String[] names = new String[Math.max(items.length(), 1)];
        names[0] = "";
        for (int i = 0; i < items.length(); i++) {
            names[i] = name(items, i);
        }
        // Displayed values are cleared first, so the old, possibly shorter, names array is never
        // paired with the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Resetting to 0 keeps the selection inside the new range.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * An object entry gives its "name"; any other entry gives its text. A missing index gives "".
     */
    private static String name(JSONArray items, int index) {
        Object item = items.opt(index);
        if (item instanceof JSONObject) {
            return ((JSONObject) item).optString("name");
        }
        return item == null ? "" : item.toString();
    }

    /**
     * Returns the first matching index, or 0 when nothing matches, including when name is null.
     */
    private static int indexOf(JSONArray items, String name) {
        for (int i = 0; i < items.length(); i++) {
            if (name(items, i).equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the whole resource into memory in 4096-byte chunks and decodes it as UTF-8;
     * try-with-resources closes the stream.
     */
    private static String readRaw(Activity context, int id) throws IOException {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Receives the selected names; a level that has no entries gives "".
     */
    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }
}
