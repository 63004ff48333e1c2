/*
 * Callbacks a drag origin receives while its item passes over targets and when the drag finishes.
 */
package com.miui.home.launcher;

public interface DragSource {
    void onDragOver(DropTarget dropTarget, DragObject dragObject);

    void onDragCompleted(DragObject dragObject);
}
