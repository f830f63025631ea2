// Stand-in for the com.tranxit country code picker (not served): a Spinner of country calling
// codes, India's 91 first and so selected at start.
package com.tranxit.countrycode_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;

public class CountryCodePicker extends Spinner {
    private static final int[] CODES = {91, 1, 7, 20, 27, 33, 44, 49, 61, 65, 81, 86, 92, 94, 880, 971, 977};

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> labels = new ArrayList<>();
        for (int code : CODES) {
            labels.add("+" + code);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public int getSelectedCountryCodeAsInt() {
        return CODES[getSelectedItemPosition()];
    }

    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    public void setCountryForPhoneCode(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                setSelection(i);
            }
        }
    }
}
