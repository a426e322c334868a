package app.chat;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * A linear gradient read from the theme: colours at their stops, running from a start to an end
 * point given as fractions of the painted bounds.
 */
public final class GradientConfig {
    public final int[] colors;
    public final float[] positions;
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;

    public GradientConfig(int[] colors, float[] positions, float startX, float startY, float endX, float endY) {
        this.colors = colors;
        this.positions = positions;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /** A drawable of the gradient with every corner rounded by cornerRadius pixels. */
    public Drawable toDrawable(float cornerRadius) {
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        // A single colour cannot make a shader; stops that don't match the colours are dropped.
        final int[] shaderColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        final float[] stops = positions.length == shaderColors.length ? positions : null;
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(startX * width, startY * height, endX * width, endY * height,
                        shaderColors, stops, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
