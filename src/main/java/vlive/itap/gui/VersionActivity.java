/*
 * Shows the session's config entries in a tabbed pager. The entries are split by login type into
 * App info, Google and Facebook tabs, followed by a log tab. TabLayoutMediator labels each tab
 * through this activity's onConfigureTab, and the close button finishes the activity.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.tracking.LoginType;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import model.data.ConfigEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import vlive.itap.gui.adapter.ViewPage2Adapter;

public class VersionActivity extends AppCompatActivity implements TabLayoutMediator.TabConfigurationStrategy {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private Button btnClose;

    private Button btnAction;
    private Switch facebookLoginSwitch, googleLoginSwitch, appleLoginSwitch;
    /**
     * Indexed by pager position, so the order must match the order of fragments added in
     * setupViewPager.
     */
    private String[] tabTitles= {"App info", "Google Service", "Facebook", "Setting"};
    public final String className = this.getClass().getSimpleName();
    /**
     * The cast needs getParams to return an ArrayList. An entry whose login type matches none of
     * the three filters appears in no tab.
     */
    private void setupViewPager() {
        ViewPage2Adapter adapter = new ViewPage2Adapter(this);
        List<Fragment> fragments = new ArrayList<>();
        ArrayList<ConfigEntry> params = (ArrayList<ConfigEntry>) SessionManager.getInstance().getParams();
        ArrayList<ConfigEntry> appInfo = new ArrayList<>();
        appInfo.addAll(params.stream().filter(p -> isAppInfoTab(p)).collect(Collectors.toList()));
        fragments.add(AppInfoFragment.newInstance(appInfo));



        ArrayList<ConfigEntry> google = new ArrayList<>();
        google.addAll(params.stream().filter(p -> isGoogleTab(p)).collect(Collectors.toList()));
        fragments.add(GoogleFragment.newInstance(google));

        ArrayList<ConfigEntry> facebook = new ArrayList<>();
        facebook.addAll(params.stream().filter(p -> isFacebookTab(p)).collect(Collectors.toList()));
        fragments.add(FacebookFragment.newInstance(facebook));

        // The fourth page, labelled Setting by tabTitles, holds the SDK log view.
        fragments.add(new FragmentLogSDK());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // A position past the four titles would throw, so tabs and fragments must stay the same
        // count.
        tab.setText(tabTitles[position]);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_version);
         viewPager = findViewById(ResourceIds.includeLayout);
         btnClose = findViewById(ResourceIds.btn_close);
         tabLayout = findViewById(ResourceIds.tab_layout);
         btnAction = findViewById(ResourceIds.btn_open_settings);
         facebookLoginSwitch = findViewById(ResourceIds.swFacebookLogin);
        googleLoginSwitch = findViewById(ResourceIds.swGoogleLogin);
        appleLoginSwitch = findViewById(ResourceIds.swAppleLogin);
        // The adapter must be set before the mediator attaches, because TabLayoutMediator.attach
        // throws when the ViewPager2 has no adapter.
        setupViewPager();

        new TabLayoutMediator(tabLayout, viewPager,this).attach();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * equals is called on the constant, so an entry with a null login type yields false rather
     * than an exception.
     */
    private static boolean isAppInfoTab(ConfigEntry p) {
        return LoginType.APP_INFO.equals(p.getLoginType());
    }

    private static boolean isGoogleTab(ConfigEntry p) {
        return LoginType.GOOGLE.equals(p.getLoginType());
    }
    private static boolean isFacebookTab(ConfigEntry p) {
        return LoginType.FACEBOOK.equals(p.getLoginType());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


}
