package app.hj.cn.PhotoUtil;

import java.util.ArrayList;

/**
 * The images picked for a tip-off, shared by the submit, album and preview screens. max counts how
 * many of them the submit grid has caught up with, so a removal lowers it too; two grid loads at
 * once may step it past the list, which the grid takes as caught up.
 */
public class Bimp {

    public static int max = 0;

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
