/*
 * Places one grid cell of a split-screen layout. It computes the cell's size and absolute position
 * from the screen size held in ActivityCommonAction, then applies the same rectangle to an image
 * view and to the text view drawn over it. A cell is chosen by n, the cell count (a square from 1
 * to 36), and by now_pos, its row-major index. The portrait and landscape setters each store n in
 * Split, pick a text size from it, and keep the result in x, y, w, h and now_pos. setFullVideo
 * only changes how the landscape setter chooses its aspect ratio.
 */
package jalronia.tw.com.deeplet;

import android.widget.AbsoluteLayout;
import android.widget.TextView;

class Obj_UIImageView {

    int x, y;
    int w, h;
    short type;
    CustomedImageView img;
    TextView text;

    /**
     * Row-major cell index from the last setter call: the column is now_pos % N and the row is
     * now_pos / N, where N is the square root of the cell count.
     */
    int now_pos;
    /**
     * Horizontal margin in pixels placed before the first column so the grid is centred; the
     * landscape setter clamps it at 0.
     */
    int side; //edge space
    /**
     * Indices 0 to 63 map to separate drawables and 64 to 75 all map to the same blank drawable;
     * clearViewImage indexes it directly, so an index outside 0 to 75 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] Image_CH = { R.drawable.image_ch01, R.drawable.image_ch02, R.drawable.image_ch03, R.drawable.image_ch04,   //0~3
            R.drawable.image_ch05, R.drawable.image_ch06, R.drawable.image_ch07, R.drawable.image_ch08,                     //4~7
            R.drawable.image_ch09, R.drawable.image_ch10, R.drawable.image_ch11, R.drawable.image_ch12,                     //8~11
            R.drawable.image_ch13, R.drawable.image_ch14, R.drawable.image_ch15, R.drawable.image_ch16,                     //12~15
            R.drawable.image_ch17, R.drawable.image_ch18, R.drawable.image_ch19, R.drawable.image_ch20,                     //16~19
            R.drawable.image_ch21, R.drawable.image_ch22, R.drawable.image_ch23, R.drawable.image_ch24,                     //20~23
            R.drawable.image_ch25, R.drawable.image_ch26, R.drawable.image_ch27, R.drawable.image_ch28,                     //24~27
            R.drawable.image_ch29, R.drawable.image_ch30, R.drawable.image_ch31, R.drawable.image_ch32,                     //28~31
            R.drawable.image_ch33, R.drawable.image_ch34, R.drawable.image_ch35, R.drawable.image_ch36,                     //32~35
            R.drawable.image_ch37, R.drawable.image_ch38, R.drawable.image_ch39, R.drawable.image_ch40,                     //36~39
            R.drawable.image_ch41, R.drawable.image_ch42, R.drawable.image_ch43, R.drawable.image_ch44,                     //40~43
            R.drawable.image_ch45, R.drawable.image_ch46, R.drawable.image_ch47, R.drawable.image_ch48,                     //44~47
            R.drawable.image_ch49, R.drawable.image_ch50, R.drawable.image_ch51, R.drawable.image_ch52,                     //48~51
            R.drawable.image_ch53, R.drawable.image_ch54, R.drawable.image_ch55, R.drawable.image_ch56,                     //52~55
            R.drawable.image_ch57, R.drawable.image_ch58, R.drawable.image_ch59, R.drawable.image_ch60,                     //56~59
            R.drawable.image_ch61, R.drawable.image_ch62, R.drawable.image_ch63, R.drawable.image_ch64,                     //60~63
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, //64~67
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, //68~71
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, //72~75
    };

    /**
     * Width-to-height ratio of a landscape cell; each landscape call resets it to 16:9 and
     * replaces it with the screen ratio when that is smaller or full video is set.
     */
    float landscape_ratio = ((float) 16 / (float) 9);

    private int Split = 0;
    private boolean m_isFullVideo = false;

    public void setFullVideo(boolean p_fullVideo) {
        m_isFullVideo = p_fullVideo;
    }

    public void clearViewImage(int p){
        img.setImageResource(Image_CH[p]);
    }

    public void setCurrentSplitPortrait( int n, int now_pos ) {
        Split = n;

        switch( n ) {
            case 1:
            case 4:
            case 9:
            case 16:
            case 25:
            case 36:
                // N is the row and column count; for n = 9 it is 3. Height comes from the
                // untrimmed width at 4:3, so on a 1080-pixel-wide screen w = 360 and h = 270.
                int ROWCOL_N = (int) Math.sqrt(n);
                w = ActivityCommonAction.DM_WIDTH / ROWCOL_N;
                h = w * 3 / 4;

                // Trims w down to a multiple of N, while h keeps the value from the untrimmed
                // width, so trimmed cells are slightly less than 4:3.
                if ((w % ROWCOL_N) != 0) {
                    w = w - (w % ROWCOL_N);
                }

                side = (ActivityCommonAction.DM_WIDTH - w * ROWCOL_N) / 2;
                x = side + (now_pos % ROWCOL_N) * w;
                // Centres the grid vertically: with a screen height of 1920, N = 3, h = 270 and
                // now_pos = 4 (row 1, column 1), y = 960 - 405 + 270 = 825 and x = 0 + 360 = 360.
                y = ActivityCommonAction.DM_HEIGHT / 2 - ((h * ROWCOL_N) / 2) + (now_pos / ROWCOL_N) * h;

                break;
            // Other values of n leave w, h, x and y as they were, so the layout calls below reuse
            // the previous rectangle.
            default:
                break;
        }

        // Text size follows the cell count: 17 for one cell, 14 for four, 12 for nine and 10 for
        // any other count.
        int font_size = 10;
        switch(Split){
            case 9:
                font_size = 12;
                break;
            case 4:
                font_size = 14;
                break;
            case 1:
                font_size = 17;
                break;
        }

        text.setTextSize(font_size);

        // Image and text get identical rectangles, so the text lies exactly over the image.
        img.setLayoutParams(new AbsoluteLayout.LayoutParams( w, h, x, y) );
        text.setLayoutParams(new AbsoluteLayout.LayoutParams( w, h, x, y) );
        this.now_pos = now_pos;
    }


    public void setCurrentSplitLandscape( int n, int now_pos ) {
        float h_screen;
        float w_screen;

        // On tablets h_screen takes the larger screen dimension and w_screen the smaller, so
        // screen_ratio is at least 1; on other devices the two are used as reported.
        if(!ActivityCommonAction.isTablet){
            h_screen = (float)ActivityCommonAction.DM_HEIGHT;
            w_screen = (float)ActivityCommonAction.DM_WIDTH;
        }else{
            if(ActivityCommonAction.DM_WIDTH > ActivityCommonAction.DM_HEIGHT){
                h_screen = (float)ActivityCommonAction.DM_WIDTH;
                w_screen = (float)ActivityCommonAction.DM_HEIGHT;
            }else{
                h_screen = (float)ActivityCommonAction.DM_HEIGHT;
                w_screen = (float)ActivityCommonAction.DM_WIDTH;
            }
        }
        //For image ratio in screen.
        float screen_ratio = h_screen / w_screen;

        //16:9 is the default ratio.
        landscape_ratio = ((float)16 / (float)9);
        if(screen_ratio < landscape_ratio || m_isFullVideo ){ //real ratio < 16:9, or full video.
            landscape_ratio = screen_ratio;
        }

        Split = n;    /*  全域變數, 決定格數 */

        switch(n) {
            case 1:
            case 4:
            case 9:
            case 16:
            case 25:
            case 36:
                //col, row.
                int ROWCOL_N = (int) Math.sqrt(n);
                // Cell height divides DM_WIDTH (DM_HEIGHT on tablets) by N, and w rounds h times
                // the ratio up to a multiple of N. Example on a phone with DM_WIDTH 1000 and
                // DM_HEIGHT 1500: the ratio is 1.5, n = 9, h = 333, w = (int) 499.5 = 499, which
                // rounds up to 501.
                if(!ActivityCommonAction.isTablet){
                    h = ActivityCommonAction.DM_WIDTH / ROWCOL_N;
                }else{
                    h = ActivityCommonAction.DM_HEIGHT / ROWCOL_N;
                }
                w = (int)( (float)h * landscape_ratio );

                if( ( w % ROWCOL_N ) != 0 ) {
                    w = w + ROWCOL_N -  ( w % ROWCOL_N );
                }
                //add side margin.
                if(!ActivityCommonAction.isTablet){
                    // Continuing the example, side = (1500 - 1503) / 2 = -1, which the check below
                    // clamps to 0.
                    side = (ActivityCommonAction.DM_HEIGHT - w * ROWCOL_N) / 2;
                }else{
                    side = (ActivityCommonAction.DM_WIDTH - w * ROWCOL_N) / 2;
                }
                //Views wider than the screen get no margin.
                if(side < 0){
                    side = 0;
                }
                x = side + ( now_pos % ROWCOL_N ) * w;
                // Rows start at the top with no vertical centring; in the example, now_pos = 5
                // gives column 2 and row 1, so x = 1002 and y = 333.
                y = ( ( now_pos / ROWCOL_N ) * h );
                break;
        }
        int font_size = 10;
        switch(Split){
            case 9:
                font_size = 12;
                break;
            case 4:
                font_size = 14;
                break;
            case 1:
                font_size = 17;
                break;
        }
        text.setTextSize(font_size);
        img.setLayoutParams(new AbsoluteLayout.LayoutParams( w, h, x, y) );
        text.setLayoutParams(new AbsoluteLayout.LayoutParams( w, h, x, y) );

        this.now_pos = now_pos;
    }

    boolean is_Playback = false;
    boolean is_PTZ = false;
    boolean is_Show = false;
    Obj_Node_Tag obj_ptr = null;
}
