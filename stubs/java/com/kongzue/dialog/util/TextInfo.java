package com.kongzue.dialog.util;

// Stand-in for the kongzue dialog text style: the font colour used for menu items or the cancel button.

public class TextInfo {

    private int fontColor = 0xff333333;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int getFontColor() {
        return fontColor;
    }
}
