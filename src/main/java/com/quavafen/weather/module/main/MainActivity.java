/*
 * Sets up a two-page ViewPager whose order, weather then mine, matches the tabs array, and keeps
 * the tab highlight in step with the shown page. A page change from a swipe or a tab click goes
 * through onPageSelected to selectTab. The startup view follows the activity lifecycle and tells
 * WeatherFragment when it closes.
 */
package com.quavafen.weather.module.main;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.weather.R;
import com.quavafen.weather.module.main.view.StartupView;
import com.quavafen.weather.module.mine.MineFragment;
import com.quavafen.weather.module.weather.WeatherFragment;

/**
 * The launcher page: the weather and mine tabs, covered by the startup view until it closes.
 * The "tabId" extra picks the tab (1 is mine, anything else weather).
 */
@Route(path = "/main/MainPage")
public class MainActivity extends AppCompatActivity {

    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The startup view clears this when it closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        WeatherFragment weatherFragment = new WeatherFragment();
        Fragment[] pages = {weatherFragment, new MineFragment()};
        StartupView startupView = findViewById(R.id.startup_view);
        getLifecycle().addObserver(startupView);
        startupView.setOnFinishLaunchCallback(weatherFragment);
        startupView.scheduleReport();

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same two fragment instances are returned for the pager's lifetime.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabs = new TextView[] {findViewById(R.id.tab_weather), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // A per-iteration copy is needed, since the lambda can only capture an effectively
            // final value.
            int page = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        // Only 1 picks mine; 0, 2 or a missing extra all give weather.
        int tab = getIntent().getIntExtra("tabId", 0) == 1 ? 1 : 0;
        viewPager.setCurrentItem(tab);
        // The starting tab is highlighted directly rather than left to a page-change callback.
        selectTab(tab);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab is selected: the one whose index equals the page position.
            tabs[i].setSelected(i == position);
        }
    }
}
