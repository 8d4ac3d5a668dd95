/*
 * Reads the user's saved room and the intent's "type" extra, then shows the n_special layout for
 * every type.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mariam.wishes.R;

public class N_add_event extends AppCompatActivity {
    public static final String MyPREFERENCES = "wishes";

    public static final String room_choise = "room_choise";
    SharedPreferences sharedpreferences;
    private String country, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
         // Falls back to a fixed default room name when room_choise was never saved.
         country = sharedpreferences.getString(room_choise, "مصر");
        // A missing "type" extra gives null, and switching on a null String throws
        // NullPointerException before the layout is set.
        type= getIntent().getStringExtra("type");

         switch (type){
             case "birthday":
                 break;
             case "marriage":
                 break;
             case "ingadge":
                 break;
             case "eaid_elfter":
                 break;

             case "eaid_eladha":
                 break;
             case "arafat":
                 break;
                default:
                    break;

         }
         // every event type currently shares the same layout
         setContentView(R.layout.n_special);
    }
}
