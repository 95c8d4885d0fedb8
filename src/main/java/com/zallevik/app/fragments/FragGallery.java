/*
 * Lets the user pick one or more images through a content picker and copies each picked image into
 * the app cache. It then opens ViewShareUploadImages with the cached paths joined by "|" and the
 * current business id. The copy gives the next screen plain file paths instead of content URIs.
 * After the hand-off the hosting activity finishes.
 */
package com.zallevik.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.utils.CM;
import com.zallevik.app.view.ViewCheckInScreen;
import com.zallevik.app.view.ViewShareUploadImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Check-in page 1: picks gallery images, copies them to cache files and hands their paths on. */
public class FragGallery extends Fragment {
    /**
     * The request code checked in onActivityResult to recognise the picker's reply.
     */
    static final int REQUEST_GALLERY = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_gallery, container, false);
        rootView.findViewById(R.id.btnPickImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Asks the picker to allow several images, which then arrive as ClipData rather
                // than through getData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null)
            return;
        List<Uri> uris = new ArrayList<>();
        // Multiple picks come back as ClipData, and a single pick may arrive only through getData,
        // so both are checked.
        if (data.getClipData() != null) {
            for (int n = 0; n < data.getClipData().getItemCount(); n++)
                uris.add(data.getClipData().getItemAt(n).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        try {
            for (Uri uri : uris)
                paths.add(copyToCache(uri, paths.size()));
        } catch (IOException e) {
            // One failed copy abandons the whole batch, and files already copied stay in the
            // cache.
            e.printStackTrace();
            return;
        }
        // Nothing usable was picked, so the screen stays open.
        if (paths.isEmpty())
            return;
        // The upload screen's result goes straight back to the screen that opened check-in.
        Intent i = new Intent(getActivity(), ViewShareUploadImages.class);
        // For example, two files become "/cache/a.jpg|/cache/b.jpg", and splitting on "|" recovers
        // the list.
        i.putExtra("imgstr", TextUtils.join("|", paths));
        i.putExtra("BUSINESS_ID", ViewCheckInScreen.BusinessID);
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        CM.startActivity(i, getActivity());
        // Finishing removes the check-in screen, so going back from the upload screen does not
        // return here.
        getActivity().finish();
    }

    private String copyToCache(Uri uri, int n) throws IOException {
        // Named from the current time plus the index. The .jpg suffix is fixed whatever image type
        // the picker returned.
        File file = new File(getActivity().getCacheDir(), "gallery_" + System.currentTimeMillis() + "_" + n + ".jpg");
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks until read returns 0 or -1.
        for (int len; (len = in.read(buf)) > 0; )
            out.write(buf, 0, len);
        in.close();
        out.close();
        return file.getAbsolutePath();
    }
}
