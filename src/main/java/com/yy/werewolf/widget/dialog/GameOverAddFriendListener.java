/*
 * Relays add-friend events from AddFriendDialog to a GameOverDialog. The user id and room id reach
 * notifyAddFriend unchanged and in the same order.
 */
package com.yy.werewolf.widget.dialog;

final class GameOverAddFriendListener implements AddFriendDialog.OnAddFriendListener {
    private final GameOverDialog dialog;

    private GameOverAddFriendListener(final GameOverDialog dialog) {
        this.dialog = dialog;
    }

    public static AddFriendDialog.OnAddFriendListener create(final GameOverDialog dialog) {
        return new GameOverAddFriendListener(dialog);
    }

    @Override
    public void onAddFriend(final long userId, final String roomId) {
        // Nothing is filtered or transformed here, so any checks on the ids belong in
        // notifyAddFriend.
        this.dialog.notifyAddFriend(userId, roomId);
    }
}
