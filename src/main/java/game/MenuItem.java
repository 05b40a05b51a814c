/*
 * Holds a mutable label and Task pair; menus draw the label and call the task's execute when the
 * entry is picked.
 */
package game;

/**
 * A menu entry: the visible label and the task run when the entry is chosen.
 */
public final class MenuItem {

    public String label;
    public Task action;

    public MenuItem(String label, Task action) {
        this.label = label;
        this.action = action;
    }
}
