/*
 * Shows one fragment at a time in R.id.container_dashboard, chosen by the bottom navigation or by
 * the wish list/favourites buttons. Every switch goes through show(), which pops the whole back
 * stack, including details added by openNotifiedBusiness, and then replaces the container, so a
 * tab always starts from its root fragment. Tab selections are posted, and showTab checks them
 * against the fragments already present. Activity and permission results are passed to whichever
 * fragment is on top of the container.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.zallevik.app.R;
import com.zallevik.app.fragments.FragArticleW2;
import com.zallevik.app.fragments.FragBusinessDetails;
import com.zallevik.app.fragments.FragCategoryList;
import com.zallevik.app.fragments.FragGetFavouriteList;
import com.zallevik.app.fragments.FragGetWishList;
import com.zallevik.app.fragments.FragHomeVCScreen;
import com.zallevik.app.fragments.FragUserProfile;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

/**
 * The app's main screen: the five bottom navigation tabs (categories, home, articles, wish list and
 * favourites, profile) shown in R.id.container_dashboard.
 */
public class ViewDashboardScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and reassigned in every onCreate, so it refers to the view of the dashboard created
     * most recently.
     */
    public static BottomNavigationView mBottomNav;
    /**
     * Set by ViewCategoryList when a category was picked.
     */
    public static boolean iscatselect;
    private View llLists;
    /**
     * True while show() empties the back stack: the fragment shown again for a moment selects its
     * own item, which is not the tab asked for.
     */
    private boolean clearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dashboard_screen);
        new LoginSession(this);
        llLists = findViewById(R.id.llLists);
        findViewById(R.id.btnWishList).setOnClickListener(this);
        findViewById(R.id.btnFavourites).setOnClickListener(this);
        mBottomNav = findViewById(R.id.bottomNavigation);
        // An empty reselection listener means tapping the current tab does nothing. Without it,
        // BottomNavigationView would call the selection listener again.
        mBottomNav.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
            }
        });
        mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                if (clearing) {
                    // Returning false leaves the highlighted item as it was.
                    return false;
                }
                // The tab fragments select their own item when they open: a tab that is already
                // shown (or about to be) is not opened again.
                mBottomNav.post(new Runnable() {
                    @Override
                    public void run() {
                        // The post makes showTab run after this selection callback has returned.
                        showTab(item.getItemId());
                    }
                });
                return true;
            }
        });
        // The fragments are set up only on a fresh start; after recreation the FragmentManager
        // restores the fragments and the back stack.
        if (savedInstanceState == null) {
            show(new FragHomeVCScreen());
            openNotifiedBusiness(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification intent delivered to the running activity is handled the same way as the
        // one that launched it.
        openNotifiedBusiness(intent);
    }

    private void openNotifiedBusiness(Intent intent) {
        // Both the IS_NOTIFICATION flag and a non-null ID are required. The details are added over
        // the current tab with a back stack entry, so Back returns to the tab and the next tab
        // switch pops them.
        if (!intent.getBooleanExtra("IS_NOTIFICATION", false) || intent.getStringExtra("ID") == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("businessId", intent.getStringExtra("ID"));
        bundle.putString("isGooglePlace", "0");
        bundle.putString("categoryId", CM.getSp(this, CV.CAT_ID, ""));
        Fragment fragment = new FragBusinessDetails();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container_dashboard, fragment)
                .addToBackStack(null).commit();
    }

    private void showTab(int itemId) {
        FragmentManager fm = getSupportFragmentManager();
        // Pending transactions run first, so shown() does not miss a fragment whose replace has
        // not executed yet.
        fm.executePendingTransactions();
        Fragment next;
        if (itemId == R.id.nav_categories) {
            next = shown(FragCategoryList.class) ? null : new FragCategoryList();
        } else if (itemId == R.id.nav_home) {
            next = shown(FragHomeVCScreen.class) ? null : new FragHomeVCScreen();
        } else if (itemId == R.id.nav_articles) {
            next = shown(FragArticleW2.class) ? null : new FragArticleW2();
        } else if (itemId == R.id.nav_lists) {
            // Any id other than the first four opens the profile. When the tab's fragment already
            // exists, next is null and nothing changes. For example, tapping Lists while
            // favourites is shown keeps favourites rather than opening the wish list.
            next = shown(FragGetWishList.class) || shown(FragGetFavouriteList.class) ? null : new FragGetWishList();
        } else {
            next = shown(FragUserProfile.class) ? null : new FragUserProfile();
        }
        if (next != null) {
            show(next);
        }
    }

    /**
     * True when a fragment of the tab is shown, or lies under one pushed on it (the details).
     */
    private boolean shown(Class<?> type) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    private void show(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        clearing = true;
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry
        // synchronously, so the details are gone before the new root replaces the container.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        clearing = false;
        // commit is asynchronous, which is why showTab calls executePendingTransactions before it
        // checks shown().
        fm.beginTransaction().replace(R.id.container_dashboard, fragment).commit();
        boolean lists = fragment instanceof FragGetWishList || fragment instanceof FragGetFavouriteList;
        // llLists, with the two list buttons, is visible only for the wish list and favourites
        // fragments.
        llLists.setVisibility(lists ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The buttons call show() directly, skipping showTab's check, so tapping the list that is
        // already shown creates it again.
        show(v.getId() == R.id.btnWishList ? new FragGetWishList() : new FragGetFavouriteList());
    }

    /**
     * The fragments start their requests through this activity (ViewCategoryList 102, the details'
     * 101/102, the settings' 120), so their results are handed on to the fragment on show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with any of the upper 16 bits set are left to the super call. A plain code such as
        // 102 gives 102 & 0xffff0000 = 0 and is forwarded.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        if (data != null && data.getBooleanExtra(CV.IS_OPEN_ARTICLE, false)) {
            // This result does not reach the fragment; it switches to the articles tab through the
            // navigation listener.
            mBottomNav.setSelectedItemId(R.id.nav_articles);
            return;
        }
        // Only the fragment on top of the container gets the result, for example a details
        // fragment added over a tab rather than the tab itself.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results use the same filter and the same forwarding as onActivityResult.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
        if (current != null) {
            current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
