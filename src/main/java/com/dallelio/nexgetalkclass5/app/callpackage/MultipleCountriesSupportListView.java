/*
 * Lists a call package's countries, taking the screen title and the list from the starting Intent.
 * The list is read back as a serialized ArrayList of Country. If that extra is absent, an empty
 * list is used, so the screen opens blank instead of failing. An ArrayAdapter subclass binds each
 * row's flag image and name, reusing recycled rows.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;

import java.util.ArrayList;

import utility.ScreenHeader;

/**
 * Lists every country of one call package, with its flag. InternationalCallingAdapter starts it
 * with the countries in extra "array" and the package's name, the screen title, in
 * "package name".
 */
public class MultipleCountriesSupportListView extends AppCompatActivity {
    private String TAG = MultipleCountriesSupportListView.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_countries_support_list_view);
        ScreenHeader.setHeader(this, getIntent().getStringExtra("package name"));
        // The extra must have been stored as an ArrayList of Country; the element type is not
        // checked at this cast, only when rows read their items.
        ArrayList<Country> countries = (ArrayList<Country>) getIntent().getSerializableExtra("array");
        if (countries == null) {
            countries = new ArrayList<>();
        }
        ListView listView = findViewById(R.id.multiple_countries_list_view);
        listView.setAdapter(new ArrayAdapter<Country>(this, R.layout.multiple_countries_support_list_item, countries) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    // A row is inflated only when no recycled one is handed in; a reused row has
                    // its image and text overwritten below.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.multiple_countries_support_list_item, parent, false);
                }
                // Country.getFlag returns one shared icon, so every row shows the same image next
                // to a different name.
                Country country = getItem(position);
                ((ImageView) convertView.findViewById(R.id.country_flag)).setImageResource(country.getFlag());
                ((TextView) convertView.findViewById(R.id.country_name)).setText(country.getName());
                return convertView;
            }
        });
    }
}
