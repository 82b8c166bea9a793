// Stand-in for Baidu's game SDK callback (not rebuilt).
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
