/*
 * Tests TypegifView's playback and GifDecoder's handling of bad input with a two-frame 8x8 GIF
 * resource. The view is given its source and started, and the shown frame is read from a pixel of
 * its background bitmap; the tests expect each 250 ms sleep to switch to the other frame. A
 * truncated GIF still yields the frame read before the cut, and a stream that is not a GIF leaves
 * no frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galmevel.gif.TypegifView;

/** TypegifView plays the frames GifDecoder reads from a GIF; a broken GIF keeps what was read. */
@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

    /** anim.gif: 8x8, a red frame then a blue frame, 100 ms each. */
    private static byte[] gif() throws Exception {
        try (InputStream in = GifViewTest.class.getResourceAsStream("anim.gif")) {
            // getResourceAsStream returns null when anim.gif is not beside this class, and
            // readAllBytes then throws a NullPointerException.
            return in.readAllBytes();
        }
    }

    private static int shownColor(TypegifView view) {
        view.postInvalidate();
        // Pixel (4, 4) is the centre of the 8x8 frame.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(4, 4);
    }

    @Test
    public void playsTheFramesInTurn() throws Exception {
        TypegifView view = new TypegifView(RuntimeEnvironment.getApplication());
        view.setDelta(1);
        view.setSrc(new ByteArrayInputStream(gif()));
        view.setStart();
        assertEquals(Color.RED, shownColor(view));
        Thread.sleep(250);
        assertEquals(Color.BLUE, shownColor(view));
        Thread.sleep(250);
        assertEquals(Color.RED, shownColor(view));
        view.setStop();
    }

    @Test
    public void brokenGifKeepsTheFramesReadBeforeTheBreak() throws Exception {
        byte[] data = gif();
        GifDecoder decoder = new GifDecoder();
        // Dropping the last 8 bytes cuts into the second frame; the red frame read before the cut
        // is kept, and getNextFrame also gives red, so the broken frame is not kept.
        decoder.load(new ByteArrayInputStream(Arrays.copyOf(data, data.length - 8)));
        assertEquals(Color.RED, decoder.getFirstFrame().getPixel(0, 0));
        assertEquals(Color.RED, decoder.getNextFrame().getPixel(0, 0));
        // Loading another stream replaces the frames; for bytes that are not a GIF, getFirstFrame
        // returns null.
        decoder.load(new ByteArrayInputStream("not a gif".getBytes()));
        assertEquals(null, decoder.getFirstFrame());
    }
}
