/*
 * Sets up the launcher screen: it fills the side drawer list and puts a HomeFragment into
 * content_frame.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import bralerex.learnhowtodraw.utilities.DrawerAdapter;

/**
 * The launcher: the home list of drawings with the drawer beside it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new DrawerAdapter(this));

        // On recreation the fragment manager restores the existing HomeFragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
        }
    }
}
