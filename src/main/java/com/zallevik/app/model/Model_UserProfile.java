/*
 * Holds one signed-in user's details as plain fields with accessors. LoginSession copies the
 * shared CV values into it and back, and Gson turns it into JSON for storage. Gson names JSON keys
 * after the fields, so renaming a field leaves already-stored profiles unreadable for that value.
 */
package com.zallevik.app.model;

/** The signed-in user: filled from the login "data" object, the sign-up forms and LoginSession. */
public class Model_UserProfile {
    /**
     * The password, GmailID, InstagramID and facebookID fields have no getters here, so
     * LoginSession neither copies them into a saved profile nor restores them from one.
     */
    public String userID, name, email, password, mobno, gender, profilePic, GmailID, InstagramID,
            facebookID, role, pointsGain, accessToken;
    /**
     * Flags for which sign-in route was used; LoginSession stores them and copies them back into
     * CV.isFBLogin and CV.isGMAILLogin.
     */
    public boolean fb, google;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setPassword(String password) { this.password = password; }
    public String getMobno() { return mobno; }
    public void setMobno(String mobno) { this.mobno = mobno; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getProfilePic() { return profilePic; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public void setGmailID(String gmailID) { GmailID = gmailID; }
    public void setInstagramID(String instagramID) { InstagramID = instagramID; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getPointsGain() { return pointsGain; }
    public void setPointsGain(String pointsGain) { this.pointsGain = pointsGain; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public boolean isfb() { return fb; }
    public void setfb(boolean fb) { this.fb = fb; }
    public boolean isgoogle() { return google; }
    public void setgoogle(boolean google) { this.google = google; }
}
