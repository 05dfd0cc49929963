/*
 * Declares the show and hide calls for the in-game social tool, on top of BaseView's error hook.
 */
package com.yy.werewolf.view.game;

import com.yy.werewolf.view.BaseView;

public interface SocialToolView extends BaseView {
	void onShowSocailTool();

	void onHideSocailTool();
}
