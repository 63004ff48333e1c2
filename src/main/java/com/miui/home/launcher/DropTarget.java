package com.miui.home.launcher;

import android.view.View;

/**
 * Receives a DragObject through enter, over, exit and drop callbacks, plus a cancel notice when the
 * drag is cancelled.
 */
public interface DropTarget {
    boolean acceptDrop(DragObject dragObject);

    DropTarget findDropTarget(DragObject dragObject);

    View getHitView();

    boolean isDragOver(DragObject dragObject);

    boolean isDropEnabled();

    void onDragCancelled();

    void onDragDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onDrop(DragObject dragObject);
}
