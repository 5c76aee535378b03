/*
 * Launches ExampleActivityCamera under Robolectric and checks that its preview frame holds a
 * ContainerCamara. It then presses the second button in the bottom row. The activity is expected
 * to end with RESULT_OK and a non-empty .jpg File in the "filePhoto" extra.
 */
package com.eldabex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraTest {

    @Test
    public void examplePhotoIsSavedAndReturned() {
        Activity activity = Robolectric.buildActivity(ExampleActivityCamera.class).setup().get();
        // These casts follow the layout. The content frame's first child is a RelativeLayout,
        // whose child 0 is the preview frame and child 1 the button row. Reordering the layout
        // makes them throw ClassCastException.
        RelativeLayout root = (RelativeLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout preview = (FrameLayout) root.getChildAt(0);
        assertTrue(preview.getChildAt(0) instanceof ContainerCamara);
        ((Button) ((LinearLayout) root.getChildAt(1)).getChildAt(1)).performClick();
        // The shadow reports the result the activity set after the click, without the activity
        // having to be finished by the test.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File photo = (File) shadowOf(activity).getResultIntent().getSerializableExtra("filePhoto");
        assertTrue(photo.getName().endsWith(".jpg") && photo.length() > 0);
    }
}
