// Stand-in for the CountryCodePicker widget (com.rilixtech), which no registry serves.
// Written from the app's calls: a text view showing the calling code of the chosen region, the
// device's region; libphonenumber gives the code.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.os.ConfigurationCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class CountryCodePicker extends AppCompatTextView {
    private final String selectedCountryCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String region = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry();
        selectedCountryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
        setText("+" + selectedCountryCode);
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }
}
