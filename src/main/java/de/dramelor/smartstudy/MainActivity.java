package de.dramelor.smartstudy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Start of the app. The bottom navigation puts the home, chat or profile screen into
 * nav_host_fragment; the other screens are opened from there.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);

        bottomNav.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_chat) {
                showScreen(new AiChatFragment());
            } else if (item.getItemId() == R.id.nav_profile) {
                showScreen(new ProfileFragment());
            } else {
                showScreen(new HomeFragment());
            }
            return true;
        });

        if (savedInstanceState == null) {
            showScreen(new HomeFragment());
        }
    }

    private void showScreen(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Screens opened from the profile belong to it and are dropped when the tab changes.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }
}
