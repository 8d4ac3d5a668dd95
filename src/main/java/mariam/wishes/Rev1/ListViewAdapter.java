/*
 * Adapts a list of string maps to ListView rows. Each row is the list_row layout, with the map's
 * FIRST_COLUMN value in one text view and its SECOND_COLUMN value in the other. A view the
 * ListView hands back is reused rather than inflated again.
 */
package mariam.wishes.Rev1;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mariam.wishes.R;

/**
 * Rows of two lines for a ListView: the row map's "First" value above its "Second" value.
 */
public class ListViewAdapter extends BaseAdapter {

    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    private Activity activity;
    /**
     * Held by reference, so edits the caller makes to this list show once the ListView is told the
     * data changed.
     */
    private ArrayList<HashMap<String, String>> list;

    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow a row's place and shift when rows are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
        }
        // A map lacking either key leaves that line blank, since setText treats null as empty
        // text.
        HashMap<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.first_column)).setText(map.get(FIRST_COLUMN));
        ((TextView) convertView.findViewById(R.id.second_column)).setText(map.get(SECOND_COLUMN));
        return convertView;
    }
}
