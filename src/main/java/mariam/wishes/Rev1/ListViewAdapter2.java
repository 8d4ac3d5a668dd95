package mariam.wishes.Rev1;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The same two-line rows as ListViewAdapter, for the lists of wishes.
 */
public class ListViewAdapter2 extends ListViewAdapter {

    public ListViewAdapter2(Activity activity, ArrayList<HashMap<String, String>> list) {
        super(activity, list);
    }
}
