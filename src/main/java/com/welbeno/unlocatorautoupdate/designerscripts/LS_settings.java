/*
 * Lays out the settings screen for any screen size: after scaling every view at rate 0.3, it sizes
 * most panels and labels to the screen width less a small margin. It also places the key field and
 * the save button side by side on the top panel's bottom edge. Later statements read sizes set by
 * earlier ones, so their order matters.
 */
package com.welbeno.unlocatorautoupdate.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_settings {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
        final double xsf = 0.3;
        LayoutBuilder.setScaleRate(xsf);
        LayoutBuilder.scaleAll(views);
        views.get("pnlmain").vw.setWidth((int)((1d * width)));
        views.get("lblenteryoutapi").vw.setWidth((int)((1d * width - 20d * scale)));
        views.get("btnsave").vw.setWidth((int)((105d  * scale)));
        // The width is set on the line above because this left edge subtracts it; with width 720
        // and scale 2 the button is 210 wide at left 494.
        views.get("btnsave").vw.setLeft((int)((1d * width - 8d * scale - views.get("btnsave").vw.getWidth())));
        // Aligns the button's bottom 3 scaled units above the top panel's bottom edge; the key
        // field gets the same alignment.
        views.get("btnsave").vw.setTop((int)((views.get("pnltop").vw.getTop() + views.get("pnltop").vw.getHeight() - 3d *scale- views.get("btnsave").vw.getHeight())));
        views.get("pnltop").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("txtkey").vw.setLeft((int)((5d  * scale)));
        // With the same numbers the field is 482 wide starting at left 10, ending at 492, just
        // before the button.
        views.get("txtkey").vw.setWidth((int)((1d * width - 14d * scale - views.get("btnsave").vw.getWidth())));
        views.get("txtkey").vw.setTop((int)((views.get("pnltop").vw.getTop() + views.get("pnltop").vw.getHeight() - 3d *scale- views.get("txtkey").vw.getHeight())));
        views.get("lblmins").vw.setLeft((int)((views.get("spnminutes").vw.getLeft() + views.get("spnminutes").vw.getWidth())));
        views.get("lblnetwork").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("spnwifi").vw.setLeft((int)((views.get("lblwifi").vw.getLeft() + views.get("lblwifi").vw.getWidth())));
        views.get("spnwifi").vw.setWidth((int)((1d * width - views.get("lblwifi").vw.getWidth() - 30d  * scale)));
        views.get("pnlmid").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("lblsysmessage").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("lblmessage").vw.setWidth((int)((1d * width - 10d * scale)));
        views.get("pnlbot").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("pnlregionsettings").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("lblregions").vw.setWidth((int)((1d * width - 7d * scale)));
        // The region spinner takes the width left over after the service spinner and 24 scaled
        // units of margin.
        views.get("spnregion").vw.setWidth((int)((1d * width - views.get("spnservice").vw.getWidth() - 24d * scale)));
        views.get("btnrefresh").vw.setLeft((int)((views.get("pnlmain").vw.getLeft() + views.get("pnlmain").vw.getWidth()/2 - views.get("btnrefresh").vw.getWidth()/2)));
        views.get("btnrefresh").vw.setLeft((int)((views.get("pnlregionsettings").vw.getLeft() + 1d * scale)));
        views.get("btnrefresh").vw.setWidth((int)((1d * width - 7d * scale)));
        views.get("btnplus1").vw.setLeft((int)((views.get("pnlmain").vw.getLeft() + views.get("pnlmain").vw.getWidth()/2 - views.get("btnplus1").vw.getWidth()/2)));
        views.get("btnplus1").vw.setLeft((int)((views.get("pnlregionsettings").vw.getLeft() + 1d * scale)));
        views.get("btnplus1").vw.setWidth((int)((1d * width - 7d * scale)));
    }

}
