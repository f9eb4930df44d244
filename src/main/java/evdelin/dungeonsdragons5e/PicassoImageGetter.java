/*
 * Supplies drawables for image tags in Html.fromHtml. Each source gets an empty placeholder that
 * is returned at once, while an AsyncTask fetches the bitmap through Picasso off the main thread.
 * When the bitmap arrives, the placeholder takes the bitmap drawable and its size, and the
 * TextView's text is set again to pick up the new bounds.
 */
package evdelin.dungeonsdragons5e;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class PicassoImageGetter implements Html.ImageGetter {
    final TextView textView;
    final Resources resources;
    final Picasso pablo;

    public PicassoImageGetter(TextView textView, Resources resources, Picasso pablo) {
        this.textView = textView;
        this.resources = resources;
        this.pablo = pablo;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final BitmapDrawablePlaceHolder result = new BitmapDrawablePlaceHolder();
        (new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... meh) {
                Bitmap bitmap = null;
                try {
                    // Any load failure is swallowed and leaves bitmap null.
                    bitmap = pablo.load(source).get();
                } catch (Exception e) {

                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                try {
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    result.setDrawable(drawable);
                    result.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // Setting the same text again makes the TextView lay out and draw with the
                    // placeholder's new bounds.
                    textView.setText(textView.getText());
                } catch (Exception e) {

                }
            }
        }).execute((Void) null);

        return result;
    }

    /**
     * Draws nothing, with zero bounds, until setDrawable gives it the loaded image to draw.
     */
    static class BitmapDrawablePlaceHolder extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
