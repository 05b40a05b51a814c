/*
 * A labeled toggle whose activation stores its current state under the blockInvite key, as 1 when
 * enabled and 0 otherwise.
 */
package game;

final class BlockInviteSetting extends LabeledToggle {

    BlockInviteSetting(SettingsScreen screen, String label, boolean checked) {
        super(label, checked);
    }

    @Override
    public final void activate() {
        GameUtil.saveByte("blockInvite", this.enabled ? 1 : 0);
    }
}
