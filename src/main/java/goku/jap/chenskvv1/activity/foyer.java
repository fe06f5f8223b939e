/*
 * Hosts the main screen, where a bottom navigation bar and a two-tab strip both drive the same
 * NavController between the home and dashboard destinations. It relies on the splash activity
 * having filled the shared item list in Application, and returns to that activity if the list is
 * missing. When the activity stops, each item's favorite flag is written to preferences under a
 * key built from its list index, and the splash activity reads these back on later starts.
 */
package goku.jap.chenskvv1.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import goku.jap.chenskvv1.R;
import goku.jap.chenskvv1.pojomodel.CellModel;

import java.util.List;

public class foyer extends AppCompatActivity {

    NavController navController;

    TabLayout tabs;

    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list means the splash step has not run in this process, so control goes back
        // there before any layout is inflated.
        if (Application.getList() == null) {
            startActivity(new Intent(this, pretty.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.tabs);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        // Tab 0 gets only the TextView as its custom view, while tab 1 gets the whole inflated
        // layout, dimmed to 0.7 so it looks unselected at the start.
        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        TextView txt = v.findViewById(R.id.tvName);
        txt.setText(R.string.skins);
        tabs.getTabAt(0).setCustomView(txt);

        View v1 = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        TextView txt1 = v1.findViewById(R.id.tvName);
        ConstraintLayout cl = v1.findViewById(R.id.cl);
        cl.setAlpha(0.7f);
        txt1.setText(R.string.favorite);
        tabs.getTabAt(1).setCustomView(v1);
        // Selecting a tab restores full opacity and navigates, position 0 to home and position 1
        // to dashboard; unselecting dims the tab back to 0.7.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().setAlpha(1f);
                if (tab.getPosition() == 1) {
                    navController.navigate(R.id.navigation_dashboard);
                }
                if (tab.getPosition() == 0) {
                    navController.navigate(R.id.navigation_home);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setAlpha(0.7f);
            }

            // Reselecting repeats the navigation, so tapping the current tab again also moves to
            // its destination.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    navController.navigate(R.id.navigation_dashboard);
                }

                if (tab.getPosition() == 0) {
                    navController.navigate(R.id.navigation_home);
                }

            }
        });


    }

    //save Arraylist in Preferences


    public void setFavorites() {
        // Keys are "MyArray" plus the index, so the saved flags match items only if the list is
        // rebuilt in the same order; apply writes in the background.
        List<CellModel> data = Application.getList();
        settings = getSharedPreferences("MYPREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < data.size(); i++) {
            editor.putBoolean("MyArray" + i, data.get(i).getFavorite());
        }


        editor.apply();
    }

    @Override
    protected void onStop() {

        // Saving before super.onStop means every stop stores the current flags.
        setFavorites();


        super.onStop();


    }


    @Override
    public void onBackPressed() {

        // On a destination labelled Skins or Favorites, with case ignored, back closes the
        // activity; on any other destination the default back handling runs.
        if (((String) navController.getCurrentDestination().getLabel()).equalsIgnoreCase("Skins") || ((String) navController.getCurrentDestination().getLabel()).equalsIgnoreCase("Favorites"))

            finish();

        else
            super.onBackPressed();
    }
}
