package com.miui.home.launcher;

import android.view.View;

/**
 * Receives a DragGroup through enter, over, exit and drop callbacks, plus a cancel notice when the
 * drag is cancelled.
 */
public interface DropTarget {
    boolean acceptDrop(DragGroup dragGroup);

    DropTarget findDropTarget(DragGroup dragGroup);

    View getHitView();

    boolean isDragOver(DragGroup dragGroup);

    boolean isDropEnabled();

    void onDragCancelled();

    void onDragDrop(DragGroup dragGroup);

    void onDragEnter(DragGroup dragGroup);

    void onDragExit(DragGroup dragGroup);

    void onDrop(DragGroup dragGroup);
}
