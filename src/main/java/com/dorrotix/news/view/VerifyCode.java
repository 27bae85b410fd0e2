/*
 * Draws a random code of digits, optionally mixed with letters, on a grey box, and draws a fresh
 * code of the same kind on every tap. getValidationCode makes and stores the code and remembers
 * the length and letter setting that the click listener reuses; isEqualsIgnoreCase compares input
 * against the stored code.
 */
package com.dorrotix.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The register page's captcha: draws a random code, and a tap draws a new one.
 */
public class VerifyCode extends View {

    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until the first getValidationCode call, so only the background is drawn and any
     * non-empty input fails the comparison.
     */
    private String code = "";
    /**
     * The default 4 is used only if the view is tapped before getValidationCode has been called.
     */
    private int length = 4;
    private boolean withLetters;

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidationCode(length, withLetters);
            }
        });
    }

    /**
     * Makes, keeps and shows a new code of the given length. withLetters (the caller passes false)
     * is read as "mix letters in with the digits"; false gives digits only.
     */
    public String getValidationCode(int length, boolean withLetters) {
        this.length = length;
        this.withLetters = withLetters;
        // Digits alone give 10 choices per character; with letters there are 10 + 47 = 57.
        String chars = withLetters ? DIGITS + LETTERS : DIGITS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        code = sb.toString();
        invalidate();
        return code;
    }

    public boolean isEqualsIgnoreCase(String input) {
        // Case is ignored, so "aB3k" matches "AB3K"; a null input gives false.
        return code.equalsIgnoreCase(input);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 100×40 dp; resolveSize gives way to an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEEEEEE);
        paint.setTextSize(getHeight() * 0.6f);
        // Characters sit at equal steps with a one-step margin at each end; four characters in 200
        // px are centred at 40, 80, 120 and 160.
        float step = getWidth() / (float) (code.length() + 1);
        // Baseline that centres the glyphs vertically; ascent is negative, so height 80, ascent
        // −40 and descent 10 give (80 + 40 − 10) / 2 = 55.
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 1), baseline, paint);
        }
    }
}
