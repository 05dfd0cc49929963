/*
 * Game-phase message that adds a map from string keys to integer values, named roleToShow.
 */
package com.yy.werewolf.entity.push.wolf;

import java.util.Map;

public class GameOverMessage extends BaseWolfMessage {
    private Map<String, Integer> roleToShow;

    public Map<String, Integer> getRoleToShow() {
        return roleToShow;
    }

    public void setRoleToShow(Map<String, Integer> roleToShow) {
        this.roleToShow = roleToShow;
    }

    @Override
    public String toString() {
        // Prints only roleToShow; none of the inherited push or game fields appear in the output.
        return "GameOverMessage{" +
                "roleToShow=" + roleToShow +
                '}';
    }
}
