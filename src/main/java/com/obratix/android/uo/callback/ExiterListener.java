/*
 * Told how exit goes: leave the game, or show the game's own exit prompt.
 */
package com.obratix.android.uo.callback;

public interface ExiterListener {
	// 渠道没有提供退出界面，由游戏自己显示
	void onNo3rdExiterProvide();

	void onExit();
}
