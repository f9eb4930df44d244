/*
 * start() launches MainActivity and walks the view tree under root_frame with texts(), writing one
 * line per text view or spinner. It then draws the whole decor view into an ARGB_8888 bitmap and
 * saves that bitmap as PNG. Both outputs go to paths relative to the working directory.
 */
package evdelin.dungeonsdragons5e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The app's start (README): runs MainActivity under Robolectric as its host would, writes the
 * texts of the front page to target/frontpage.txt and a screenshot to target/frontpage.png.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        MainActivity activity = App.start();
        View root = activity.getWindow().getDecorView();
        // The PrintWriter constructor throws FileNotFoundException if the file cannot be created,
        // so the target directory has to exist already.
        try (PrintWriter out = new PrintWriter("target/frontpage.txt", "UTF-8")) {
            texts(activity.findViewById(R.id.root_frame), out);
        }
        // The decor view's laid-out size sets the bitmap's size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/frontpage.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void texts(View view, PrintWriter out) {
        // Buttons and edit texts are TextViews too, so they print here. Spinner is tested before
        // ViewGroup because a Spinner is also a ViewGroup and would otherwise be recursed into
        // instead of printed.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text if there is any, otherwise the hint in parentheses, and an empty
            // string when there is neither.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // getResourceEntryName throws Resources.NotFoundException for an id with no resource
            // name, so every text view and spinner reached needs a real id.
            out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + (spinner.getCount() == 0 ? "(no entries)" : spinner.getSelectedItem()));
        } else if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                texts(((ViewGroup) view).getChildAt(n), out);
            }
        }
    }
}
