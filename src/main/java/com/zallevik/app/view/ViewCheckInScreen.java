/*
 * Hosts a two-tab pager screen, with a photo tab and a gallery tab, for the business whose ID
 * arrives in the launching intent. onCreate stores that ID in a public static field, then init
 * wires the toolbar, the back navigation, the pager and the tabs. The pager gets its adapter
 * before the tab layout is bound to it. An intent flag can open the gallery tab first.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.fragments.FragGallery;
import com.zallevik.app.fragments.FragPhoto;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;

import java.util.ArrayList;
import java.util.List;

public class ViewCheckInScreen extends AppCompatActivity {
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    ImageView img_menus;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Static, so it is shared by every instance and keeps the ID from the most recent launch.
     */
    public static String BusinessID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_check_in_screen);
        CM.ChangeStatusBarColor(ViewCheckInScreen.this);
        // getStringExtra returns null when the intent lacks the extra, which replaces the ""
        // default.
        BusinessID = getIntent().getStringExtra("BUSINESS_ID");
        init();
    }

    private void init() {
        includeHeader = findViewById(R.id.toolbar);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        img_menus = includeHeader.findViewById(R.id.img_menus);
        img_menus.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_picture));
        // The picture icon is hidden, but its listener still switches to page 1, the gallery tab,
        // if it is ever shown.
        img_menus.setVisibility(View.GONE);
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager is assigned further down in init, before any click can reach this
                // listener.
                viewPager.setCurrentItem(1);
            }
        });
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewCheckInScreen.this);
            }
        });

        viewPager = findViewById(R.id.viewpager_photo);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tab_layout_photo);
        // setupWithViewPager takes its tab labels from the adapter's getPageTitle, so
        // setupViewPager must run first.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Page index follows addFragment order: 0 is the photo tab and 1 is the gallery tab. The
     * "isGallery" flag selects index 1, and without the flag the pager stays on 0.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewCheckInScreen.ViewPagerAdapter adapter = new ViewCheckInScreen.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragPhoto(), getResources().getString(R.string.strPhoto));
        adapter.addFragment(new FragGallery(), getResources().getString(R.string.strGallery));
        viewPager.setAdapter(adapter);
        boolean isGoto_Gallery = getIntent().getBooleanExtra("isGallery",false);
        if(isGoto_Gallery){
            viewPager.setCurrentItem(1);
        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(ViewCheckInScreen.this);
    }


    /**
     * Fragments and titles sit in two parallel lists that addFragment always appends to together,
     * so one position indexes a matching pair. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
