/*
 * Draws a button label with an outline. The superclass draws the text first, then onDraw paints
 * each laid-out line twice: once with a stroke-style copy of the text paint in the outline colour
 * and width, then again with the normal paint on top. Outline width and colour come from the
 * alertDialogButtonStyle theme attributes in the constructor, defaulting to 8 and a colour
 * resource, and can be replaced through the setters.
 */
package app.dialog.button;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;

import b.a.e.k;

import app.Styleables;

import jp.co.quasara.paletteparade.R;

/**
 * 外枠付きのButton.
 */
public final class StrokeTextButton extends k {
    /**
     * Reused by every onDraw for the outline pass; its settings are copied from the text paint
     * each time, so only style, stroke width, colour and drawable state differ from the label's
     * paint.
     */
    public TextPaint paint;

    public float strokeWidth;

    public int strokeColor;

    /**
     * コンストラクタ.
     * @param context Context
     */
    public StrokeTextButton(Context context) {
        super(context, null, R.attr.alertDialogButtonStyle);


        final Resources res = getResources();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = res.getDisplayMetrics().density;

        // Reads the outline attributes from the dialog button style with Canvas_AlertDialog_Button
        // as the fallback style; recycle releases the typed array once both values are read.
        TypedArray attributes = context.obtainStyledAttributes(
            null, Styleables.AlertDialogButton, R.attr.alertDialogButtonStyle,
            R.style.Canvas_AlertDialog_Button);
        strokeWidth = attributes.getFloat(R.styleable.AlertDialogButton_strokeTextWidth, 8f);
        strokeColor = attributes.getColor(R.styleable.AlertDialogButton_strokeTextColor,
          context.getColor(R.color.canvasAlertDialogButtonTextStroke));
        attributes.recycle();
    }

    /**
     * 文字列の外枠の色.
     * @return 外枠の色
     */
    public int getStrokeTextColor() {
        return strokeColor;
    }

    /**
     * 文字列の外枠の色.
     * @param color 外枠の色
     */
    public void setStrokeTextColor(int color) {
        strokeColor = color;
    }

    /**
     * 文字列の外枠の太さ.
     * @return 外枠の太さ
     */
    public float getStrokeTextWidth() {
        return strokeWidth;
    }

    /**
     * 文字列の外枠の太さ.
     * @param width 外枠の太さ
     */
    public void setStrokeTextWidth(float width) {
        strokeWidth = width;
    }

    /**
     * Usable only from API 26, where Color objects exist; the colour is stored as a packed ARGB
     * int, the same form the int setter takes.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void setStrokeTextColor(Color color) {
        strokeColor = color.toArgb();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw parent
        super.onDraw(canvas);

        Layout layout = getLayout();

        canvas.save();

        // This value plus getExtendedPaddingTop() equals getTotalPaddingTop(), so the canvas moves
        // to the text's top-left inside the padding, where the layout's coordinates start.
        int extendedPaddingTop = getTotalPaddingTop() - getExtendedPaddingTop();
        canvas.translate(getCompoundPaddingLeft(), extendedPaddingTop + getExtendedPaddingTop());

        // Stroke, then fill
        TextPaint textPaint = getPaint();
        // Copying first keeps the outline in the same typeface and size as the label, so both
        // passes line up glyph for glyph.
        paint.set(textPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.drawableState = getDrawableState();

        CharSequence text = getText();
        // The transformation is applied so the outline covers the same characters the view
        // displays, not the raw text.
        text = getTransformationMethod().getTransformation(text, this);

        // Each line of a wrapped label at its own place
        for (int line = 0; line < layout.getLineCount(); line++) {
            // Stroke goes before fill so the fill covers the inner half of the stroke and only the
            // outer part shows; each line uses its own start, end, left edge and baseline.
            float x = layout.getLineLeft(line);
            float y = layout.getLineBaseline(line);

            canvas.drawText(text, layout.getLineStart(line), layout.getLineEnd(line), x, y, paint);
            canvas.drawText(text, layout.getLineStart(line), layout.getLineEnd(line), x, y, textPaint);
        }

        canvas.restore();
    }
}
