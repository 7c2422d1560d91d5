package com.kongzue.dialog.listener;

// Stand-in for the kongzue dialog menu callback: the tapped item's text and index.

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
