package com.miui.home.launcher;

/**
 * onDragCompleted is called once for each view that was not removed when the group ends.
 */
public interface DragSource {
    void onDragOver(DropTarget dropTarget, DragGroup dragGroup);

    void onDragCompleted(DragGroup dragGroup);
}
