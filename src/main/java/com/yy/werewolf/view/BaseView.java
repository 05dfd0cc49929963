/*
 * Defines the error-message hook that GameView and SocialToolView inherit.
 */
package com.yy.werewolf.view;

public interface BaseView  {

	void onError(String message);

}
