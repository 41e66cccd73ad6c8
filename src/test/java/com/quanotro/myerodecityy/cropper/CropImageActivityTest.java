/*
 * Writes a tall two-colour JPEG to the cache directory and opens the crop screen on it through the
 * CropImage builder, with guidelines on and a 16:10 ratio. It counts the guideline lines drawn on
 * a canvas and presses crop. It then checks that an OK result names a cropped<digits>.jpg file in
 * the cache directory, sized to the full width and the 16:10 height, with blue near its corners.
 */
package com.quanotro.myerodecityy.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.quanotro.myerodecityy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void cropsTheCentreToTheAskedAspectRatioWithGuidelines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 400x900: red above and below, blue in the middle 250 rows that a centred 16:10 box takes.
        BufferedImage source = new BufferedImage(400, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = source.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 400, 900);
        g.setColor(Color.BLUE);
        g.fillRect(0, 325, 400, 250);
        File file = new File(context.getCacheDir(), "tall.jpg");
        ImageIO.write(source, "jpg", file);

        // The intent comes from the CropImage builder, so the activity gets the source URI and
        // options in the form it reads.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                CropImage.activity(Uri.fromFile(file)).setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(16, 10).getIntent(context)).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.cropImageView).draw(canvas);
        // The lines are counted from what the view draws onto the canvas, without any touch on it.
        assertEquals(4, shadowOf(canvas).getLinePaintHistoryCount()); // the guidelines
        // The test reads the result straight after the click with no looper idle, so cropping,
        // saving and setting the result happen during the click.
        activity.findViewById(R.id.btnCrop).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = CropImage.getActivityResult(shadowOf(activity).getResultIntent()).getUri();
        File cropped = new File(result.getPath());
        assertEquals(context.getCacheDir(), cropped.getParentFile());
        assertTrue(cropped.getName(), cropped.getName().matches("cropped\\d+\\.jpg"));
        BufferedImage image = ImageIO.read(cropped);
        assertEquals(400, image.getWidth());
        assertEquals(250, image.getHeight());
        // The points sit two pixels in from opposite corners; JPEG compression shifts colours, so
        // loose thresholds are used instead of exact blue.
        for (int[] p : new int[][]{{2, 2}, {397, 247}}) {
            Color c = new Color(image.getRGB(p[0], p[1]));
            assertTrue(c.toString(), c.getBlue() > 200 && c.getRed() < 60);
        }
    }
}
