/*
 * A text span that applies a typeface loaded from the app's assets to the paint used both for
 * measuring and for drawing. A process-wide cache keyed by font name means each asset font is
 * created once, however many spans use it.
 */
package it.gmaps.mirabiliarvenice.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the typeface of the spanned text from assets/fonts/<fontName>. Each font is loaded once
 * and kept.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Shared by every span and guarded by synchronizing on the map itself; entries are never
     * removed.
     */
    private static final Map<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String fontName) {
        synchronized (sTypefaceCache) {
            Typeface typeface = sTypefaceCache.get(fontName);
            if (typeface == null) {
                // The name is taken relative to assets/fonts, so "Title.ttf" loads
                // assets/fonts/Title.ttf.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + fontName);
                sTypefaceCache.put(fontName, typeface);
            }
            mTypeface = typeface;
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measurement applies the same typeface as drawing, so the laid-out widths match the
        // glyphs that are drawn.
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
        // Keeps the sub-pixel rendering that the typeface needs.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
