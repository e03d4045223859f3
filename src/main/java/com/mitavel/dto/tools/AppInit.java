/*
 * Measures the screen once from an Activity and fills Constant's static layout sizes in proportion
 * to it. The pixel size is turned into dp with DensityUtils.px2dp. Each size is then a design
 * value on a 720 by 1280 reference, scaled by the real dp width or height and converted back to
 * pixels with dp2px. The context is cast to Activity, so any other Context throws. init must run
 * before layouts read these fields, because until then they hold whatever Constant starts with.
 */
package com.mitavel.dto.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.utils.DensityUtils;

public class AppInit {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void init(Context context) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2) {// 13及之后版本
			// getSize fills this Point with the display's width and height in pixels.
			Point point = new Point();
			((Activity)context).getWindowManager().getDefaultDisplay().getSize(point);// 创建新的Point对象，获得设备分辨率
			Constant.DISPLAY_WIDTH = DensityUtils.px2dp(context, point.x);// 将px值转化为dp值
			Constant.DISPLAY_HEIGHT = DensityUtils.px2dp(context, point.y);
		} else {
			// Older devices read width and height separately through the older Display getters.
			Constant.DISPLAY_WIDTH = DensityUtils.px2dp(context, ((Activity)context).getWindowManager().getDefaultDisplay().getWidth());
			Constant.DISPLAY_HEIGHT = DensityUtils.px2dp(context, ((Activity)context).getWindowManager().getDefaultDisplay().getHeight());
		}
				
		
		// Height-based sizes: on a screen 640 dp tall, 250F*640/1280 = 125 dp, which dp2px then
		// converts to pixels. The F suffix keeps the division in floating point, so the result is
		// not cut to a whole dp.
		Constant.LOGINLOGOMARGINTOP =  DensityUtils.dp2px(context, 250F*Constant.DISPLAY_HEIGHT/1280);
		Constant.FLAGADDREDITEXTHEIGHT = DensityUtils.dp2px(context, 180F*Constant.DISPLAY_HEIGHT/1280);
		Constant.LOGINBOTTOMHEIGHT = DensityUtils.dp2px(context, 120F*Constant.DISPLAY_HEIGHT/1280);
		Constant.CONTAINERHEIGHT =  DensityUtils.dp2px(context, 96F*Constant.DISPLAY_HEIGHT/1280);
		Constant.STATUSICONWIDTH = DensityUtils.dp2px(context, 84F*Constant.DISPLAY_HEIGHT/1280);
		Constant.MAPPOSIMARGINBOTTOM = DensityUtils.dp2px(context, 80F*Constant.DISPLAY_HEIGHT/1280);
		Constant.DEVICEICONWIDTH = DensityUtils.dp2px(context, 74F*Constant.DISPLAY_HEIGHT/1280);
		Constant.FLAGLOGOMARGINTOP = DensityUtils.dp2px(context, 60F*Constant.DISPLAY_HEIGHT/1280);
		Constant.ARROWICONWIDTH = DensityUtils.dp2px(context, 50F*Constant.DISPLAY_HEIGHT/1280);
		Constant.MAPCOMMONMARGINTOP = DensityUtils.dp2px(context, 48F*Constant.DISPLAY_HEIGHT/1280);
		Constant.MAPCOMMONMARGIN = DensityUtils.dp2px(context, 24F*Constant.DISPLAY_HEIGHT/1280);
		Constant.STATUSINDICATORHEIGHT = DensityUtils.dp2px(context, 6F*Constant.DISPLAY_HEIGHT/1280);
		// Width-based sizes scale by DISPLAY_WIDTH/720 instead; on a 360 dp wide screen,
		// 672F*360/720 = 336 dp before conversion.
		Constant.TOPRLWIDTH = DensityUtils.dp2px(context, 672F*Constant.DISPLAY_WIDTH/720);
		Constant.LOGINCOMMONWIDTH = DensityUtils.dp2px(context, 600F*Constant.DISPLAY_WIDTH/720);
		Constant.FLAGLOGOWIDTH = DensityUtils.dp2px(context, 220F*Constant.DISPLAY_WIDTH/720);
		
		Constant.POSITIONBTNWIDTH = DensityUtils.dp2px(context, 74F*Constant.DISPLAY_WIDTH/720);
		Constant.DEVICELEFTMARGIN = DensityUtils.dp2px(context, 24F*Constant.DISPLAY_WIDTH/720);
		Constant.MAPPOSIMARGINLEFT = DensityUtils.dp2px(context, 20F*Constant.DISPLAY_WIDTH/720);
		
		Constant.DEVICERIGHTMARGIN = DensityUtils.dp2px(context, 10F*Constant.DISPLAY_WIDTH/720);
		
		// These aliases copy pixel values that have already been computed above, so they must stay
		// after the lines they read.
		Constant.FLAGCOMMONWIDTH = Constant.TOPRLWIDTH;
		Constant.STATUSTABHEIGHT = Constant.MAPPOSIMARGINBOTTOM;
		Constant.LOGINCOMMONHEIGHT = Constant.CONTAINERHEIGHT;
		Constant.STATUSICONHEIGHT = Constant.ARROWICONWIDTH;
		Constant.TOPRLHEIGHT = Constant.CONTAINERHEIGHT;
		// FLAGCOMMONMARGIN below copies ARROWRIGHTMARGIN, so this assignment must come first.
		Constant.ARROWRIGHTMARGIN = Constant.DEVICELEFTMARGIN;
		Constant.FLAGCOMMONHEIGHT = Constant.MAPPOSIMARGINBOTTOM;
		Constant.FLAGCOMMONMARGIN = Constant.ARROWRIGHTMARGIN;
		// Not passed through dp2px, so it stays in dp-derived units; a 360 dp wide screen gives
		// 360/18 = 20.
		Constant.LOGINTEXTSIZE = Constant.DISPLAY_WIDTH/18F;
	}
	
}
