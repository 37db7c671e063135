/*
 * Fills the home grid from a string-array resource with the platform's simple_list_item_1 layout,
 * so each cell is one TextView; the home test expects six.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.R;

/**
 * Home grid: one cell for each name of R.array.grid_array
 */
public class HomeGridAdapter extends ArrayAdapter<String> {

    public HomeGridAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.grid_array));
    }
}
