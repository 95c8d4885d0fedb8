package com.zallevik.app.view;

import android.app.Activity;

import com.zallevik.app.model.Model_BusinessDetails;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CV;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Talks to the API stand-in through the app's own API client, for the details screens' tests. */
public final class DetailsFixture {
    private static Activity act() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Registers a user and stores the session as the sign-in screen does. */
    public static void signIn() throws IOException {
        Model_UserProfile p = new Model_UserProfile();
        p.setName("Ann");
        p.setEmail("ann@example.com");
        p.setPassword("secret1");
        Activity a = act();
        Model_UserProfile u = JSONHelper.parseSocialRegisterResponse(
                new APIParameters(a, false, false).RegisterUserParameters(p, a).execute().body().string());
        CV.userID = u.getUserID();
        CV.pointsgain = u.getPointsGain();
        CV.ACCESS_TOKEN_VALUE = u.getAccessToken();
        new LoginSession(a).loggedIn();
    }

    /** The signed-in user's check-in photos of a business, as the check-in screen uploads them. */
    public static void uploadPhotos(String businessId, int n) throws IOException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            paths.add(f.getPath());
        }
        Activity a = act();
        new APIParameters(a, false, false).UserUploadImagesParameters(a, businessId, paths).execute();
    }

    /** What the stand-in now holds for the business, as the signed-in user sees it. */
    public static Model_BusinessDetails details(String businessId) {
        try {
            Activity a = act();
            String json = new APIParameters(a, false, false)
                    .BusinessDetailsParameters(businessId, "", "", a, null, null).execute().body().string();
            return JSONHelper.parseBusinessDetailsResponse(json).get(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
