package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Puts drawables on views at a size relative to the screen width, so icons keep their proportion
 * on every device, and scales and rounds bitmaps. A divisor d gives screenWidth / d pixels: on a
 * 1080 px wide screen, 14 gives 77 px.
 */
public class ImageResize {
    private static final String TAG = ImageResize.class.getSimpleName();
    private Context context;

    public ImageResize(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the image and leaves the size to the layout.
     */
    public void setImage(ImageView imageView, int drawable) {
        imageView.setImageResource(drawable);
    }

    /**
     * Sets the image on a square of screenWidth / divisor.
     */
    public void setImage(ImageView imageView, int drawable, int divisor) {
        int side = getScreenWidth() / divisor;
        resize(imageView, side, side);
        imageView.setImageResource(drawable);
    }

    /**
     * Sizes the view to screenWidth / widthDivisor by screenWidth / heightDivisor. An ImageView
     * gets the drawable as its image, any other view (e.g. a Button) as its background.
     */
    public void setImage(View view, int drawable, float widthDivisor, float heightDivisor) {
        resize(view, (int) (getScreenWidth() / widthDivisor), (int) (getScreenWidth() / heightDivisor));
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawable);
        } else {
            view.setBackgroundResource(drawable);
        }
    }

    /**
     * A keypad digit image; the size is left to the layout.
     */
    public void setImageNumber(ImageView imageView, int drawable) {
        setImage(imageView, drawable);
    }

    /**
     * A keypad digit or row button image, sized as setImage(View, int, float, float).
     */
    public void setImageNumber(ImageView imageView, int drawable, float widthDivisor, float heightDivisor) {
        setImage(imageView, drawable, widthDivisor, heightDivisor);
    }

    private void resize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The contact photo at uri as a round notification large icon, or null if it can't be read.
     */
    public Bitmap getCallerNotificationLargeIcon(String uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return toLargeIcon(BitmapFactory.decodeStream(inputStream));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getCallerNotificationLargeIcon", e);
            return null;
        }
    }

    /**
     * The bitmap drawable resource as a round notification large icon, or null if it is not a
     * bitmap.
     */
    public Bitmap getCallerNotificationLargeIcon(int drawable) {
        return toLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawable));
    }

    private Bitmap toLargeIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        return getRoundedCornerBitmap(getResizedBitmap(bitmap, width, height), Math.max(width, height) / 2);
    }

    /**
     * A copy of bitmap with its corners rounded to the given radius in pixels; a radius of half
     * the side or more gives a circle.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
