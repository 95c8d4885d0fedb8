/*
 * Launches the camera to write a full-size photo into a cache file shared through a FileProvider.
 * On success it opens ViewShareUploadImages with that file's path and the business id, then
 * finishes the hosting activity. The file is created in the click handler and read back in
 * onActivityResult, so those two calls depend on the same fragment instance.
 */
package com.zallevik.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.utils.CM;
import com.zallevik.app.view.ViewCheckInScreen;
import com.zallevik.app.view.ViewShareUploadImages;

import java.io.File;

/** Check-in page 0: takes a camera photo and hands its path to ViewShareUploadImages. */
public class FragPhoto extends Fragment {
    static final int REQUEST_CAMERA = 1;
    /**
     * Holds the target file from the camera launch until the result arrives. It is kept only in
     * this field.
     */
    File photoFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_photo, container, false);
        rootView.findViewById(R.id.btnTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets a new time-based name on each launch, so a second photo does not overwrite
                // the first.
                photoFile = new File(getActivity().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus ".fileprovider", and it must match the
                // provider declared for the app.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile));
                // Lets the camera app write into the file behind the content URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The upload screen's result goes straight back to the screen that opened check-in.
            Intent i = new Intent(getActivity(), ViewShareUploadImages.class);
            // The camera wrote the image into photoFile, so the returned data intent is not read.
            i.putExtra("img_file_path", photoFile.getAbsolutePath());
            i.putExtra("BUSINESS_ID", ViewCheckInScreen.BusinessID);
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            CM.startActivity(i, getActivity());
            getActivity().finish();
        }
    }
}
