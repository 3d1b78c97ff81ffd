/*
 * Shows a dashboard with two tabs whose content is a child fragment held in the dashboard
 * container. initData adds a profile fragment first, and tapping a tab recolours both tab views
 * and replaces the child with a new profile or news-list fragment. selectedTab is the state shared
 * by the two tab handlers, so a tap on the tab already shown does nothing. Four back views all
 * call navigateBack. Three guidelines are set by percentage, first in onViewCreated from
 * AppConfig.portrait and later from the orientation passed to onConfigurationChanged.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.tracking.AppConfig;
import app.tracking.Logger;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import vlive.itap.gui.core.BaseFragment;

/**
 * Dashboard Fragment
 */
public class FragmentDashboard extends BaseFragment {

    // Biến lưu trạng thái tab đang chọn
    private int selectedTab = 0;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with attachToRoot set to false, so the returned view is not yet added to
        // container.
        return inflater.inflate(LayoutIds.fragment_dashboard, container, false);
    }

    @Override
    protected void initViews() {
        // Starts on tab 0 (profile) because initData adds the profile fragment first, and both tab
        // handlers compare against this value.
        selectedTab = 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData() {
        // Add user fragment as child to fragment dashboard
        FragmentProfile profile = new FragmentProfile();
        // Adds the first child; the tab handlers later swap it out with replaceChildFragment in
        // this same container. The same string is passed as both of the last two arguments.
        addChildFragment(ResourceIds.dashboard_container, profile, "FRAGMENT_TAG_PROFILE", "FRAGMENT_TAG_PROFILE");

        // Each of the four back views gets its own listener, so a tap on any of them leaves the
        // dashboard the same way.
        rootView.findViewById(ResourceIds.dashboard_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        rootView.findViewById(ResourceIds.dashboard_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        rootView.findViewById(ResourceIds.dashboard_back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        rootView.findViewById(ResourceIds.dashboard_back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        rootView.findViewById(ResourceIds.tab_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click user
                Logger.log("TAG", "Click user");
                // A tap on the profile tab while it is already selected returns before any
                // recolouring or fragment creation, so no repeated replace happens.
                if (selectedTab == 0) return;
                LinearLayoutCompat user = rootView.findViewById(ResourceIds.tab_user);
                LinearLayoutCompat news = rootView.findViewById(ResourceIds.tab_news);
                // The selected and unselected colours are swapped between the two tab views, so
                // exactly one of them shows as selected.
                user.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.tab_selected));
                news.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.tab_unselected));

                // Records the profile tab so a further tap on it is ignored while a tap on news
                // goes through.
                selectedTab = 0;

                // add fragment vao view
                FragmentProfile profile = new FragmentProfile();
                // A new FragmentProfile is built on each switch back, so nothing is kept from the
                // instance shown earlier.
                replaceChildFragment(ResourceIds.dashboard_container, profile, "FRAGMENT_TAG_PROFILE", "FRAGMENT_TAG_PROFILE");
            }
        });

        rootView.findViewById(ResourceIds.tab_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click news
                Logger.log("TAG", "Click news");
                // Mirror of the profile guard: the value 1 means the news list is already shown.
                if (selectedTab == 1) return;
                LinearLayoutCompat user = rootView.findViewById(ResourceIds.tab_user);
                LinearLayoutCompat news = rootView.findViewById(ResourceIds.tab_news);
                // Update color for tab
                user.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.tab_unselected));
                // The opposite colour pair to the profile handler, so news now shows as selected.
                news.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.tab_selected));

                selectedTab = 1;

                // add fragment vao view
                FragmentListNews newsFragment = new FragmentListNews();
                // Replaces whatever child is in the container with a new news list, passing the
                // same tag strings as the profile case.
                replaceChildFragment(ResourceIds.dashboard_container, newsFragment, "FRAGMENT_TAG_PROFILE", "FRAGMENT_TAG_PROFILE");
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the guidelines as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Xử lý khi ở chế độ ngang
            Logger.log("VINH","login ngang");
            applyLandscapeGuidelines();  // Hàm để thay đổi constraint cho landscape
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Xử lý khi ở chế độ dọc
            Logger.log("VINH", "login doc");
            applyPortraitGuidelines();  // Hàm để thay đổi constraint cho portrait
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both apply methods look their guidelines up in rootView, so they rely on the inflated
        // view being in place by now.
        super.onViewCreated(view, savedInstanceState);
        // The first guideline set follows AppConfig.portrait, not the current orientation.
        // Landscape values are used when it is false, portrait values when it is true.
        if (!AppConfig.portrait) {
            // Đang ở chế độ ngang
            Logger.log("VINH","register ngang create");
            applyLandscapeGuidelines();  // Thay đổi guideline cho chế độ ngang
        } else {
            // Đang ở chế độ dọc
            Logger.log("VINH","register doc create");
            applyPortraitGuidelines();  // Thay đổi guideline cho chế độ dọc
        }
    }

    /**
     * Portrait values: top at 10%, middle at 80% and bottom at 100% of the parent along each
     * guideline's axis. Each guideline's params are read, changed and set back, because
     * setLayoutParams is what makes the layout use the new percentage.
     */
    private void applyPortraitGuidelines() {
        Guideline guidelineTop = rootView.findViewById(ResourceIds.dashboard_guideline_top);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        params1.guidePercent = 0.1f;
        guidelineTop.setLayoutParams(params1);

        Guideline guidelineMiddle = rootView.findViewById(ResourceIds.dashboard_guideline_middle);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineMiddle.getLayoutParams();
        params2.guidePercent = 0.8f;
        guidelineMiddle.setLayoutParams(params2);

        Guideline guidelineBottom = rootView.findViewById(ResourceIds.dashboard_guideline_bottom);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
        params3.guidePercent = 1f;
        guidelineBottom.setLayoutParams(params3);
    }

    /**
     * Landscape values: top at 18%, middle at 100% and bottom at 70%, so unlike in portrait the
     * middle line sits past the bottom one.
     */
    private void applyLandscapeGuidelines() {
        Guideline guidelineTop = rootView.findViewById(ResourceIds.dashboard_guideline_top);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        params1.guidePercent = 0.18f;
        guidelineTop.setLayoutParams(params1);

        Guideline guidelineMiddle = rootView.findViewById(ResourceIds.dashboard_guideline_middle);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineMiddle.getLayoutParams();
        params2.guidePercent = 1f;
        guidelineMiddle.setLayoutParams(params2);

        Guideline guidelineBottom = rootView.findViewById(ResourceIds.dashboard_guideline_bottom);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
        params3.guidePercent = 0.7f;
        guidelineBottom.setLayoutParams(params3);
    }
}
