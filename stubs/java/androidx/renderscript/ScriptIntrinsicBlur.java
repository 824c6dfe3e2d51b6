/*
 * Stand-in for androidx.renderscript.ScriptIntrinsicBlur: a Gaussian blur of the input allocation
 * into the output one, each channel separately, in two passes (rows, then columns), with edge
 * pixels repeated beyond the border. The radius is 0 < r <= 25 pixels; sigma is radius / 3.
 */
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    /**
     * The element argument is ignored here, while the library's create rejects any element other
     * than U8_4 or U8.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        // Throws a plain IllegalArgumentException, whereas the library throws
        // RSIllegalArgumentException, which is not an IllegalArgumentException, so a catch written
        // for one misses the other.
        if (radius <= 0f || radius > 25f) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Nothing native is held here, so there is nothing to free. */
    public void destroy() {
    }

    public void forEach(Allocation output) {
        int width = input.getType().getX();
        int height = input.getType().getY();
        float[] kernel = kernel(radius);
        int[] rows = new int[width * height];
        pass(input.pixels, rows, width, height, kernel, true);
        pass(rows, output.pixels, width, height, kernel, false);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = radius / 3f;
        float[] k = new float[2 * r + 1];
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            float v = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            k[i + r] = v;
            sum += v;
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, boolean horizontal) {
        int r = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0f, red = 0f, g = 0f, b = 0f;
                for (int i = -r; i <= r; i++) {
                    int sx = horizontal ? Math.min(width - 1, Math.max(0, x + i)) : x;
                    int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + i));
                    int p = src[sy * width + sx];
                    float w = kernel[i + r];
                    a += w * (p >>> 24);
                    red += w * ((p >> 16) & 0xff);
                    g += w * ((p >> 8) & 0xff);
                    b += w * (p & 0xff);
                }
                dst[y * width + x] = (clamp(a) << 24) | (clamp(red) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }
}
