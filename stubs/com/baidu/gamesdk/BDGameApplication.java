// Stand-in for Baidu's game SDK application class (not rebuilt).
package com.baidu.gamesdk;

import android.app.Application;

public class BDGameApplication extends Application {
}
