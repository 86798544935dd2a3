/*
 * Draws a round scrubber thumb as three concentric circles centred in the drawable's bounds, each
 * painted over the last. The first is an outer gradient disc of radius 15, then a solid disc of
 * radius 14.25, then an inner gradient disc of radius 13. The result is a thin outer rim and a
 * flat band around a shaded centre.
 */
package com.dorvofen.media.phunvideoplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**<pre>
 * This class draws the scrubber thumb as layered radial gradients.
 * </pre>
 */
class ScrubberDrawable extends Drawable { 
    
    /*
     * Gradient for the outer edge circle
     */
    private static final int[] OUTER_GRADIENT_COLORS =
        { 0xFFABABAB, 0xFFFFFFFF, 0xFFACACAC };
    /**
     * Positions are fractions of radius 15: the white peak sits at 13.5 and anything inside 10.5
     * takes the first colour.
     */
    private static final float[] OUTER_GRADIENT_POSITIONS = 
            { 0.7f, 0.9f, 1.0f };
    
    /**
     * 15 × 0.9 = 13.5, truncated to 13 when cast to int in draw.
     */
    private static final float INNER_GRADIENT_RADIUS_SCALE = 0.9f;
    
    private static final int[] INNER_GRADIENT_COLORS =
            { 0xFFFFFFFF, 0xFFEFEFEF, 0xFFCDCDCD, 0xFFACACAC };
    private static final float[] INNER_GRADIENT_POSITIONS = 
            { 0f, 0.8f, 0.96f, 0.99f };
    
    /**
     * 15 × 0.95 = 14.25, so only the outer gradient's last 0.75 pixels stay visible as a rim.
     */
    private static final float GRADIENT_BREAK_POINT = 0.95f;
    private static final int GRADIENT_BREAK_COLOR = 0xFFDDDDDD;
    
    @Override
    public void draw(Canvas canvas) { 
        int centerX = getBounds().centerX( );
        int centerY = getBounds().centerY( );        
                
        /*
         * Make outer gradient for scrubbor
         */
        RadialGradient gradient = new RadialGradient(
            centerX,
            centerY,
            15,
            OUTER_GRADIENT_COLORS,
            OUTER_GRADIENT_POSITIONS,
            Shader.TileMode.MIRROR
        );
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(gradient);
        // The radius is fixed at 15 whatever the bounds, so the 70-pixel intrinsic box leaves
        // margin around a 30-pixel circle.
        canvas.drawCircle(centerX, centerY, 15, p);
        
        
        /*
         * This handles the color change of the outer gradient to the inner gradient.
         * There's a drastic color shift at about GRADIENT_BREAK_POINT
         */
        
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(GRADIENT_BREAK_COLOR);
        canvas.drawCircle(
            centerX, 
            centerY, 
            15 * GRADIENT_BREAK_POINT,
            p
        );
        
        /*        
         * Create InnerGradient for scrubbor
         */
        int innerRadius = (int)( 15 * INNER_GRADIENT_RADIUS_SCALE);
        
        // Covering radius 13 leaves a 1.25-pixel band of the break colour between 13 and 14.25.
        gradient = new RadialGradient(
            centerX, 
            centerY, 
            innerRadius,
            INNER_GRADIENT_COLORS, 
            INNER_GRADIENT_POSITIONS, 
            Shader.TileMode.MIRROR
        );               
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(gradient);
        canvas.drawCircle(centerX, centerY, innerRadius, p);
    }

    @Override
    public int getOpacity() { 
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) { 
    }

    @Override
    public void setColorFilter(ColorFilter cf) { 
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Drawable.setBounds calls onBoundsChange only when the rectangle differs, so passing the
        // same bounds back does not recurse.
        setBounds(bounds);
        invalidateSelf();
    }
    
    @Override
    public int getIntrinsicHeight() {
        return 70;
    }
    
    @Override
    public int getIntrinsicWidth() {
        return 70;
    }
}
