/*
 * Applies the entered quantity to one item of the item screen. It then runs the command chosen by
 * that item's slotCount and maxLevel fields.
 */
package game;

class QuantityConfirm implements Task {
    final Item2 item;
    final QuantityPrompt prompt;

    QuantityConfirm(QuantityPrompt prompt, Item2 item) {
        this.prompt = prompt;
        this.item = item;
    }

    @Override
    public final void execute() {
        // Input that fails to parse keeps the default of 1, and zero or negative values are also
        // raised to 1. For example, "abc" and "-3" both give 1.
        int i = 1;
        try {
            i = Integer.parseInt(GameCanvas.mapScreen.panel.getText().trim());
        } catch (Exception exception) {
        }
        if (i <= 0) {
            i = 1;
        }
        prompt.screen.inQuantityPicker = true;
        prompt.screen.quantity = i;
        // Clears the marks on every entry, so afterwards only the chosen item carries a count and
        // the stackable flag.
        for (int i1 = 0; i1 < this.prompt.screen.entries.size(); i1++) {
            ((Item2) this.prompt.screen.entries.elementAt(i1)).badgeCount = 0;
            ((Item2) this.prompt.screen.entries.elementAt(i1)).stackable = false;
        }
        item.badgeCount = i;
        item.stackable = true;
        // confirmCommand is chosen when both slotCount and maxLevel differ from -1. cancelCommand
        // is chosen when maxLevel is -1 and slotCount is not. Any case with slotCount -1 gets
        // defaultCommand.
        MenuItem selected = this.item.slotCount != -1 && this.item.maxLevel != -1 ? this.prompt.confirmCommand : this.item.maxLevel == -1 && this.item.slotCount != -1 ? this.prompt.cancelCommand : this.prompt.defaultCommand;
        this.prompt.screen.leftCommand = selected;
        this.prompt.screen.rightCommand = selected;
        // The input screen is dropped before the chosen action runs, so that action can set its
        // own active screen.
        GameCanvas.activeScreen = null;
        // A null command, or one without an action, only records the selection.
        if (selected != null && selected.action != null) {
            selected.action.execute();
        }
    }
}
