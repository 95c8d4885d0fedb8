/*
 * Drives the users' images grid inside the dashboard, the list that a grid tap opens, and the
 * full-screen photo screen, against the local API from ApiStandInRule. Each test signs in and
 * uploads photos through DetailsFixture before it builds the dashboard, because the grid loads
 * what the server holds when the fragment starts. The first test follows a like from a list row
 * through to the server's records and the stored points. The second stops the server to check that
 * a failed like leaves the heart usable and reports no connection in both screens.
 */
package com.zallevik.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.view.DetailsFixture;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewSignUpScreenTest;
import com.zallevik.app.view.ViewUserImagesScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The users' images grid, shown as its hidden header icons would show it, and the list it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserImagesTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    @Test
    public void gridTapOpensTheListWhereAHeartLikesItsOwnRow() throws Exception {
        DetailsFixture.signIn();
        DetailsFixture.uploadPhotos("1", 1);
        DetailsFixture.uploadPhotos("4", 1); // newest first: Crumb & Co's, then Cafe Rio's
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        FragmentManager fm = d.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.container_dashboard, new FragUploadedImagesList()).addToBackStack(null).commit();
        // A commit is only scheduled, so idling the main looper runs the transaction and the grid
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = d.findViewById(R.id.user_images_grid);
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 2);

        // Child 0 is the newest upload, business 4's, so the list opens at position 0 for that
        // business.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = fm.findFragmentById(R.id.container_dashboard);
        assertEquals(0, list.getArguments().getInt("position"));
        assertEquals("4", list.getArguments().getString("businessID"));
        RecyclerView rows = list.getView().findViewById(R.id.image_list);
        // Position 1 holds business 1's photo, the older upload, so the heart below likes a row
        // other than the one tapped in the grid.
        ApiStandInRule.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        View row = rows.findViewHolderForAdapterPosition(1).itemView, heart = row.findViewById(R.id.img_favourite);
        heart.performClick();
        ApiStandInRule.waitFor(() -> !heart.isEnabled());
        // One point reaches the stored profile, and only business 1's image gets a like ID. This
        // shows the like went to its own row and not to the business the list was opened for.
        assertEquals("1", new LoginSession(d).GetProfileDetails().getPointsGain());
        assertNotEquals("", DetailsFixture.details("1").getModelBusinessUserImages().get(0).getLikeID());
        assertEquals("", DetailsFixture.details("4").getModelBusinessUserImages().get(0).getLikeID());

        // Tapping the row itself opens that row's business, and the key here is businessId.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", fm.findFragmentById(R.id.container_dashboard).getArguments().getString("businessId"));
    }

    @Test
    public void aLikeWithTheServerDownHidesTheLoaderAndSaysSoInTheListAndTheFullScreen() throws Exception {
        DetailsFixture.signIn();
        DetailsFixture.uploadPhotos("1", 1);
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        FragmentManager fm = d.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.container_dashboard, new FragUploadedImagesList()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = d.findViewById(R.id.user_images_grid);
        // Waiting for the loader to go as well keeps the grid's own load from being taken for the
        // like's loader below.
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 1 && !ApiStandInRule.loaderShown());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = fm.findFragmentById(R.id.container_dashboard).getView().findViewById(R.id.image_list);
        ApiStandInRule.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The server is stopped only after the rows have loaded, so only the like meets it down.
        api.server.stop();
        View heart = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_favourite);
        heart.performClick();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(d.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
        // The heart stays enabled, so the user can try again.
        assertTrue(heart.isEnabled());

        // The full-screen screen gets the grid's list copied into an ArrayList for the parcelable
        // extra. The server is still down, so its like fails the same way.
        Intent open = new Intent(d, ViewUserImagesScreen.class)
                .putParcelableArrayListExtra("UserImageList", new ArrayList<Model_Business_UserImages>(FragUploadedImagesList.imgArrays));
        ViewUserImagesScreen photos = Robolectric.buildActivity(ViewUserImagesScreen.class, open).setup().get();
        RecyclerView list = photos.findViewById(R.id.image_list);
        ApiStandInRule.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgLike).performClick();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(photos.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
    }
}
