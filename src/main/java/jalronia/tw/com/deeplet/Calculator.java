/*
 * Estimates storage for up to eight resolution rows, each holding a camera count, a quality level,
 * a frame rate and, for the two analog rows, an N/P video system. It works in one of two modes:
 * how many days a given space lasts, or how much space a given number of days needs. Rows are
 * edited on the Resolution screen and parsed back in onActivityResult, while typing, the spinner
 * and the buttons all lead to checkParamAndComputation, which dispatches on m_mode to
 * calcRecordingDays (days lookup tables) or calcHDDSpace (per-day size formula). Rows, mode, input
 * and compression are restored from DataBase in onCreate and saved in onBackPressed. While
 * m_checking is true, a background thread posts a message every second, and its handler calls
 * ActivityCommonAction.showAlarmNotifyMsg.
 */
package jalronia.tw.com.deeplet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class Calculator extends BaseActivity 
{
	
	/**
	 * Per-row settings filled from the Resolution screen or the database; quality and fps of 0
	 * mean unset and show as "-", and vsys is 0 for N and 1 for P, matching the text built in
	 * setResClassByIndex.
	 */
	class resolution {
		int numofCams;
		int quality;//Type[Quality]
		int fps;
		int vsys;
		boolean is_analog;
	}
	
	/**
	 * Row indices; each is the position of the same row in tableRow_id, m_res_tv_id, Res_Name and
	 * the literal cases 0 to 7 of the switches in getOneDaySize and getDays, so all these orders
	 * must stay aligned. Rows 3 and 4 are the analog ones.
	 */
	private static final int tableRow_2M=0;
	private static final int tableRow_1080P_LITE=1;
	private static final int tableRow_1M=2;
	private static final int tableRow_960H=3;
	private static final int tableRow_FULL_D1=4;
	private static final int tableRow_3M=5;
	private static final int tableRow_4M=6;
	private static final int tableRow_5M=7;
	private int[] tableRow_id={R.id.tableRow_2M,R.id.tableRow_1080P_LITE,R.id.tableRow_1M,R.id.tableRow_960H,R.id.tableRow_FULL_D1,R.id.tableRow_3M,R.id.tableRow_4M,R.id.tableRow_5M};
	private int[] m_res_tv_id={R.id.TV_2M,R.id.TV_1080P_LITE,R.id.TV_1M,R.id.TV_960H,R.id.TV_FULL_D1,R.id.TV_3M,R.id.TV_4M,R.id.TV_5M};
	/**
	 * Row summary views holding "cams, quality, fps" plus ", N" or ", P" for analog rows; this
	 * text is also what is sent to and read back from the Resolution screen.
	 */
	private TextView m_res_result_tv[]=new TextView[tableRow_id.length];
	/**
	 * UNREGISTER is passed to showAlarmNotifyMsg; RES_VIEW is the request code for the Resolution
	 * screen, and onActivityResult tests for its literal value 4.
	 */
	private static final int UNREGISTER = 3;
	private static final int RES_VIEW = 4;
	/**
	 * Static so the polling thread can post to it; it is replaced on each onCreate and must be set
	 * before checkStatus starts the loop.
	 */
	private static MessageHandle showAlarmNotifyMsgHandler = null;
	private boolean m_checking;
	/**
	 * Passed to showAlarmNotifyMsg and equal to the name of reflection_back_Btn_Function, so
	 * renaming that method means changing this string too.
	 */
	private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";

	/**
	 * Keys for stored rows in row-index order; load_Data fetches record i by Res_Name[i] and
	 * onBackPressed saves under the same names.
	 */
	public static final String [] Res_Name={"2MP","1080P_LITE","1MP","960H","FULL_D1","3MP","4MP","5MP"};
	
	
	/**
	 * Frame-rate correction for getOneDaySize, read at index fps-1, so its 30 entries cover fps 1
	 * to 30; for example fps 1 gives 4.2 and fps 30 gives 1.
	 */
	private static double[] size_factor = new double[]{
		4.2,2.85,2.2,1.8,1.56,1.35,1.243,
		1.2,1.133,1.08,1.036,1,0.992,0.985,1,0.993,0.988,1,0.994,1,1,0.995,0.991,1,1,0.992,1,0.996,0.993,1
	};
	
	/**
	 * Maps a quality value to a table row: quality 9 is row 0 and quality 1 is row 8, matching the
	 * nine rows of every table below.
	 */
	private static int[] quality_order=new int[]{9,8,7,6,5,4,3,2,1};//Quality Type
	/**
	 * Maps fps to a column in N-mode tables: 30 fps is column 0 and 1 fps is column 29, matching
	 * the 30 columns of the digital and N analog tables.
	 */
	private static int[] fps_order_n=new int[]{30,29,28,27,26,25,24,23,22,21,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1};//fps N Mode
	/**
	 * P-mode columns: 25 fps is column 0 and 1 fps is column 24, matching the 25 columns of the _P
	 * tables.
	 */
	private static int[] fps_order_p=new int[]{25,24,23,22,21,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1};//fps P Mode

	/**
	 * Days tables for getDays: row chosen through quality_order, column through the fps order;
	 * each cell is divided by the camera count, and calcRecordingDays then scales it by
	 * space/1000.
	 */
	private static double[][] table_5M=new double[][]{
		{4.4,4.6,4.7,4.9,5.1,5.2,5.5,5.8,6,6.2,6.6,6.9,7.3,7.8,8.3,9,10,10,11,12,12,13,14,15,16,17,18,20,23,31},
		{4.8,5,5.2,5.3,5.6,5.8,6,6.3,6.6,6.9,7,8,8,9,9,10,10,11,12,13,13,14,15,17,18,18,20,22,25,34},
		{5.3,5.6,5.7,5.9,6.2,6.4,6.7,7,7.3,7.6,8,8,9,10,10,11,12,12,13,14,15,16,17,18,20,21,22,24,28,38},
		{6,6.2,6.4,6.7,7,7,7,8,8,9,9,10,10,11,11,12,13,14,15,16,17,18,19,21,22,23,25,27,32,43},
		{7,7.1,7,8,8,8,5,9,9,10,10,11,11,12,13,14,15,16,17,18,19,20,21,24,25,26,28,31,36,49},
		{8,8.6,9,9,10,10,10,11,11,12,12,13,14,15,16,16,18,19,21,22,23,24,26,28,31,32,34,37,43,59},
		{10,10.1,10,11,11,12,12,13,13,14,15,15,16,17,18,19,21,23,24,26,27,29,30,34,36,37,40,44,51,69},
		{12,12.7,13,13,14,15,15,16,17,17,18,19,20,22,23,24,26,28,30,32,34,36,38,42,45,47,51,55,64,87},
		{16,16.9,17,18,19,19,20,21,22,23,24,26,27,29,31,32,35,38,40,43,45,48,51,56,60,62,67,74,85,116}
	};
	/**
	 * Per-quality size for getOneDaySize, nine entries indexed through quality_order; every *_Size
	 * array below has the same layout.
	 */
	private static double[] table_5M_Size=new double[]{75,68.3,61.5,54.8,48,39.8,33.8,27,20.3};
	
	
	private static double[][] table_4M=new double[][]{
		{4.9,5.1,5.3,5.5,5.7,5.9,6.1,6.5,6.7,7,7.4,7.8,8.2,8.8,9.3,10,11,11,12,13,14,14,15,17,18,19,20,22,26,35},
		{5.4,5.6,5.8,6,6.3,6.5,6.8,7.1,7.4,7.7,8,9,9,10,10,11,12,13,14,14,15,16,17,19,20,21,23,25,28,39},
		{6,6.2,6.4,6.7,7,7.2,7.5,7.9,8.2,8.6,9,10,10,11,11,12,13,14,15,16,17,18,19,21,22,23,25,27,32,43},
		{6.7,7,7.2,7.5,7.8,8,8,9,9,10,10,11,11,12,13,13,15,16,17,18,19,20,21,23,25,26,28,31,35,48},
		{8,8,8,9,9,9,6,10,11,11,12,12,13,14,15,15,17,18,19,20,21,23,24,26,28,30,32,35,40,55},
		{9,9.7,10,10,11,11,12,12,13,13,14,15,15,17,18,19,20,22,23,24,26,27,29,32,34,36,39,42,49,66},
		{11,11.4,12,12,13,13,14,14,15,16,16,17,18,20,21,22,24,25,27,29,30,32,34,38,40,42,46,50,58,78},
		{14,14.2,15,15,16,16,17,18,19,20,20,22,23,24,26,27,30,32,34,36,38,40,43,47,51,53,57,62,72,98},
		{18,19,20,20,21,22,23,24,25,26,27,29,30,33,34,36,40,42,46,48,51,54,57,63,67,70,76,83,96,130}
	};
	private static double[] table_4M_Size=new double[]{66.7,60.7,54.7,48.7,42.7,35.4,30,24,18};
	
	private static double[][] table_3M=new double[][]{
		{6.1,6.3,6.5,6.7,7,7.3,7.6,8,8.3,8.6,9.1,9.6,10.1,10.8,11.4,12,13,14,15,16,17,18,19,21,22,23,25,28,32,43},
		{6.6,6.9,7.2,7.4,7.7,8,8.3,8.8,9.1,9.5,10,11,11,12,13,13,14,15,17,18,18,20,21,23,25,26,28,30,35,47},
		{7.4,7.7,7.9,8.2,8.6,8.9,9.2,9.7,10.1,10.5,11,12,12,13,14,15,16,17,18,19,20,22,23,25,27,28,31,34,39,53},
		{8.3,8.6,8.9,9.2,9.6,10,10,11,11,12,12,13,14,15,16,17,18,19,21,22,23,24,26,29,31,32,35,38,44,59},
		{9,9.8,10,11,11,11,8,12,13,14,14,15,16,17,18,19,21,22,24,25,26,28,30,33,35,36,39,43,50,68},
		{11,11.9,12,13,13,14,14,15,16,16,17,18,19,20,22,23,25,27,29,30,32,34,36,39,42,44,48,52,60,82},
		{13,14,14,15,16,16,17,18,18,19,20,21,22,24,25,27,29,31,34,35,37,40,42,46,50,52,56,61,71,96},
		{17,17.5,18,19,20,20,21,22,23,24,25,27,28,30,32,34,37,39,42,44,47,49,53,58,62,65,70,76,88,120},
		{22,23.3,24,25,26,27,28,29,31,32,34,36,37,40,42,45,49,52,56,59,62,66,70,77,83,86,93,102,118,160}
	};
	private static double[] table_3M_Size=new double[]{54.2,49.3,44.4,39.6,34.7,28.7,24.4,19.5,14.6};
	
	private static double[][] table_2M=new double[][]{
		{7.8,8.1,8.4,8.7,9.1,9.4,9.8,10.3,10.7,11.2,11.7,12.4,13,13.9,14.7,16,17,18,20,21,22,23,24,27,29,30,33,35,41,56},
		{8.6,8.9,9.2,9.5,10,10.3,10.7,11.3,11.8,12.3,13,14,14,15,16,17,19,20,21,23,24,25,27,30,32,33,36,39,45,61},
		{9.5,9.9,10.2,10.6,11.1,11.4,11.9,12.5,13,13.6,14,15,16,17,18,19,21,22,24,25,26,28,30,33,35,37,40,43,50,68},
		{10.7,11.1,11.5,11.9,12.4,13,13,14,15,15,16,17,18,19,20,21,23,25,27,28,30,31,33,37,40,41,45,49,56,76},
		{12,12.7,13,14,14,15,10,16,17,17,18,19,20,22,23,24,27,28,31,32,34,36,38,42,45,47,51,56,64,87},
		{15,15.4,16,16,17,18,18,19,20,21,22,23,25,26,28,30,32,34,37,39,41,43,46,51,55,57,62,67,78,106},
		{17,18.2,19,19,20,21,22,23,24,25,26,28,29,31,33,35,38,41,44,46,48,51,55,60,65,67,73,79,92,125},
		{22,22.8,24,24,25,26,27,29,30,31,33,35,36,39,41,44,48,51,55,58,61,64,68,75,81,84,91,99,115,156},
		{29,30.2,31,32,34,35,36,38,40,41,44,46,48,52,55,58,63,68,73,76,81,85,91,100,107,112,121,132,153,207}
	};
	private static double[] table_2M_Size=new double[]{42,38.2,34.5,30.7,26.8,22.2,18.8,15,11.3};

	private static double[][] table_1080P_LITE=new double[][]{
		{11.7,12.2,12.6,13,13.6,14.1,14.6,15.4,16.1,16.7,17.6,18.6,19.5,20.9,22.1,23,25,27,29,31,33,34,37,40,43,45,49,53,62,84},
		{13,13.6,14,14.5,15.1,15.6,16.3,17.1,17.8,18.6,20,21,22,23,25,26,28,30,33,34,36,38,41,45,48,50,54,59,68,93},
		{14.4,15,15.5,16.1,16.8,17.3,18.1,19,19.8,20.6,22,23,24,26,27,29,31,34,36,38,40,43,45,50,54,56,60,66,76,103},
		{16.2,16.9,17.5,18,18.9,19,20,21,22,23,24,26,27,29,31,32,35,38,41,43,45,48,51,56,60,62,68,74,85,116},
		{19,19.3,20,21,22,22,15,24,25,26,28,29,31,33,35,37,40,43,46,49,51,55,58,64,69,71,77,84,98,132},
		{22,23.2,24,25,26,27,28,29,31,32,33,35,37,40,42,45,49,52,56,59,62,66,70,77,83,86,93,101,117,159},
		{26,27.3,28,29,31,31,33,35,36,37,39,42,44,47,50,52,57,61,66,69,73,77,82,90,97,101,109,119,138,187},
		{33,34.2,35,36,38,39,41,43,45,47,49,52,55,59,62,66,71,76,82,86,91,96,102,113,121,126,137,149,173,234},
		{44,45.6,47,49,51,52,55,58,60,62,66,69,73,78,83,87,95,102,109,115,121,129,137,151,162,168,182,199,230,312}
	};
	private static double[] table_1080P_LITE_Size=new double[]{28,25.2,22.7,20.2,17.7,14.7,12.5,10,7.5};

	private static double[][] table_1M=new double[][]{
		{13,13.5,13.9,14.4,15.1,15.6,16.2,17.1,17.8,18.5,19.4,20.6,21.6,23.2,24.5,26,28,30,32,34,36,38,41,45,48,50,54,59,68,93},
		{14.3,14.9,15.4,15.9,16.7,17.2,17.9,18.8,19.6,20.5,21,23,24,26,27,29,31,33,36,38,40,42,45,49,53,55,60,65,75,102},
		{15.8,16.5,17,17.6,18.4,19,19.8,20.9,21.7,22.6,24,25,26,28,30,32,34,37,40,42,44,47,50,55,59,61,66,72,83,113},
		{17.8,18.6,19.2,19.8,20.7,21,22,23,24,25,27,28,30,32,34,36,39,41,45,47,50,52,56,61,66,69,74,81,94,127},
		{20,21.2,22,23,24,24,16,27,28,29,31,32,34,36,38,41,44,47,51,54,57,60,64,70,75,78,85,93,107,145},
		{25,25.7,27,27,29,30,31,32,34,35,37,39,41,44,47,49,54,57,62,65,68,73,77,85,91,95,103,112,130,176},
		{29,30.2,31,32,34,35,36,38,40,41,44,46,48,52,55,58,63,68,73,76,81,85,91,100,107,112,121,132,153,207},
		{36,38,39,40,42,44,46,48,50,52,55,58,61,65,69,73,79,85,91,96,101,107,114,126,135,140,152,166,192,260},
		{48,50.2,52,54,56,58,60,63,66,69,72,77,80,86,91,96,105,112,121,127,134,142,151,166,179,185,201,219,254,344}
	};
	private static double[] table_1M_Size=new double[]{25.3,22.9,20.7,18.4,16.1,13.3,11.3,9,6.8};


	/**
	 * Analog tables come in N and P variants, picked by the row's vsys in both getDays and
	 * getOneDaySize.
	 */
	private static double[][] table_960H_N=new double[][]{
		{17,18,19,19,20,21,22,23,24,25,26,28,29,31,33,35,38,40,43,46,48,51,54,60,64,67,72,79,91,124},
		{19,20,21,21,22,23,24,25,26,27,29,30,32,34,36,38,42,44,48,50,53,56,60,66,71,73,79,87,100,136},
		{21,22,23,24,25,25,26,28,29,30,32,34,35,38,40,42,46,49,53,56,59,62,66 ,73,78,81,88,96,111,151},
		{24,25,26,26,28,29,30,31,33,34,36,38,40,42,45,48,52,55,59,63,66,70,74,82,88,91,99,108,125,170},
		{27,28,29,30,32,33,34,36,37,39,41,43,45,48,51,54,59,63,68,71,75,80,85,94,100,104,113,123,143,194},
		{33,34,35,36,38,39,41,43,45,47,49,52,55,59,62,66,71,76,82,86,91,97,102,113,121,126,136,149,172,234},
		{39,40,42,43,45,46,48,51,53,55,58,61,64,69,73,77,84,90,96,102,107,114,121,133,143,148,161,175,203,276},
		{48,50,52,54,56,58,60,63,66,69,72,77,80,86,91,96,105,112,121,127,134,142,151,166,179,185,201,219,254,344},
		{64,67,69,71,75,77,80,85,88,92,96,102,107,115,121,129,140,150,161,169,179,190,201,222,238,247,268,292,338,459}
	};
	private static double[] table_960H_N_Size=new double[]{20,18.2,16.4,14.6,12.8,10.6,9,7.2,5.4};

	private static double[][] table_FD1_N=new double[][]{
		{23,24,25,26,27,28,29,30,32,33,34.7,36.8,38.6,41.3,43.7,46,50,54,58,61,64,68,72,80,86,89,96,105,122,165},
		{26,27,27,28,30,31,32,34,35,36,38,41,43,46,48,51,56,59,64,67,71,75,80,88,95,98,106,116,134,182},
		{28,29,30,31,33,34,35,37,39,40,40,45,47,50,53,56,61,66,71,74,78,83,88,97,105,109,118,128,149,202},
		{32,33,34,35,37,38,40,42,44,46,48,51,53,57,60,64,69,74,80,84,88,94,100,110,118,123,133,145,168,228},
		{36,38,39,40,42,43,45,48,50,52,54,57,60,65,68,72,79,84,90,95,100,107,113,125,134,139,151,164,190,258},
		{44,46,47,49,51,53,55,58,60,63,66,70,73,79,83,88,96,102,110,116,122,130,137,152,163,169,183,200,231,314},
		{52,54,56,58,60,62,65,68,71,74,78,82,86,93,98,104,113,121,130,136,144,153,162,179,192,199,216,236,273,370},
		{64,67,69,71,75,77,80,85,88,92,96,102,107,115,121,129,140,150,161,169,179,190,201,222,238,247,268,292,338,459},
		{87,90,93,96,101,104,109,114,119,124,130,138,145,155,164,174,189,202,217,229,241,256,271,300,322,334,362,395,457,620}
	};
	private static double[] table_FD1_N_Size=new double[]{15,13.6,12.3,10.9,9.6,7.9,6.7,5.4,4};

	private static double[][] table_960H_P=new double[][]{
		{17,18,19,20,21,22,23,24,26,27,29,31,34,36,38,40,43,45,50,54,56,60,66,76,103},
		{19,20,21,22,23,24,25,27,28,30,32,35,37,40,42,44,47,50,55,59,61,66,72,84,114},
		{21,22,23,24,25,27,28,30,32,33,35,39,41,44,47,49,52,55,61,66,68,74,81,93,127},
		{24,25,26,27,28,30,32,33,35,37,40,43,46,50,52,55,59,62,68,73,76,83,90,104,142},
		{27,28,30,31,32,34,36,38,41,43,45,49,53,57,60,63,67,71,78,84,87,95,103,119,162},
		{33,34,36,37,39,41,43,46,49,52,55,59,64,68,72,76,81,85,94,101,105,114,124,144,195},
		{39,40,42,44,46,48,51,54,57,61,64,70,75,80,85,89,95,100,111,119,124,134,146,169,230},
		{48,50,53,55,58,61,64,67,72,76,81,88,94,101,106,112,119,126,139,150,155,168,184,212,288},
		{65,68,71,74,78,81,86,90,97,102,109,118,126,136,143,151,160,170,187,201,209,226,247,286,388}
	};
	private static double[] table_960H_P_Size=new double[]{24,21.8,19.6,17.5,15.3,12.7,10.8,8.6,6.4};

	private static double[][] table_FD1_P=new double[][]{
		{23,24,25,26,28,28.9,30.6,32.2,34.5,36.4,39,42,45,48,51,54,57,60,67,71,74,80,88,102,138},
		{26,27,28,29,30,32,34,36,38,40,43,46,50,53,56,59,63,67,74,79,82,89,97,112,152},
		{28,30,31,32,34,33,38,39,42,45,47,51,55,59,62,66,70,74,82,87,91,98,107,124,169},
		{32,33,35,36,38,40,42,44,47,50,53,58,62,66,70,74,78,83,91,98,102,110,120,140,189},
		{36,38,40,41,43,45,48,50,54,57,60,66,70,75,79,84,89,94,104,112,116,126,137,159,216},
		{44,46,48,50,52,55,58,61,65,69,73,80,85,91,96,102,108,114,126,135,141,152,166,192,261},
		{51,54,56,59,61,64,68,71,77,81,86,93,100,107,113,119,126,134,148,159,165,179,195,226,306},
		{65,68,71,74,78,81,86,90,97,102,109,118,126,136,143,151,160,170,187,201,209,226,247,286,388},
		{87,90,95,99,103,109,115,121,129,137,145,157,168,181,190,201,213,226,250,268,278,301,329,381,517}
	};
	private static double[] table_FD1_P_Size=new double[]{18,16.3,14.7,13.1,11.5,9.5,8.1,6.4,4.8};

	/**
	 * Locale country codes for which the analog rows default to N (vsys 0); a country not in the
	 * list gives P.
	 */
	private static String[] NTSC_COUNTRY={"CA","MX","US","AG","AW","BS","BB","BZ","BM","VG","KY","CR","CU","DM","DO","SV","GT",
		"WG","HT","HN","JM","MS","AN","NI","PA","PR","KN","LC","VC","TT","VI","RB","CL","HT","CO","EC","GY","PY","PE","SR","VE",
		"JP","PH","KR","TW","MM","KP","KH","VN","TH","AS","GU","MP","MH","FM","PW","WS","TO","FJ","DG","YD","UK"};
	
	private int m_mode=0;//0: recording days , 1 : HDD space
	/**
	 * Space parsed from the input by getDays on each computation and read by calcRecordingDays; 0
	 * when the text does not parse.
	 */
	private int m_hdd_space=0;
	
	/**
	 * Last successfully parsed input of each mode, used to refill the field when the mode is
	 * toggled back and saved for the other mode in onBackPressed.
	 */
	private int m_last_hdd_space=0;
	private int m_last_days=0;
	/**
	 * Compared with "Normal" in both calculations and when saving; any other value is treated as
	 * high compression.
	 */
	private String m_compression_type="High";
	
	/**
	 * Input field (space in mode 0, days in mode 1) with its label, then the output field with its
	 * label.
	 */
	private EditText m_rd_ds_textField;
	private TextView m_rd_ds_tv;
	private EditText m_e_rd_ds_result_textField;
	private TextView m_e_rd_ds_tv;
	
	private Spinner m_compression_sp;
	TableRow[] m_tableRow=new TableRow[tableRow_id.length];
	private resolution[] m_resolutions=new resolution[tableRow_id.length]; 
	
	/**
	 * Re-allocates the arrays the field initializers already create; their entries stay null until
	 * Init_Controls fills them.
	 */
	public Calculator(){
		m_tableRow=new TableRow[tableRow_id.length];
		m_resolutions=new resolution[tableRow_id.length];
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i("Calculator", "onCreate");	
		ActivityCommonAction.AppInit(this);
		// Views must be bound and m_resolutions filled before load_Data writes to them.
		Init_Controls();
		// Created before checkStatus, since the polling thread posts to this static handler.
		showAlarmNotifyMsgHandler = new MessageHandle(this);
		load_Data();
		// Must be true before checkStatus, or the polling loop would exit at once.
		m_checking = true;
		checkStatus();
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.calculator;
	}
	
	/**
	 * Binds rows, buttons, fields and the spinner, and creates one resolution object per row;
	 * every other method relies on these arrays being filled.
	 */
	private void Init_Controls()
	{
		for(int i=0;i<tableRow_id.length;i++)
		{
			m_tableRow[i]=(TableRow)findViewById(tableRow_id[i]);
			m_tableRow[i].setOnClickListener(tableRowClickListener);
			m_resolutions[i]=new resolution();
		}
		
		//Init button
		Button cancel_Btn=(Button)findViewById(R.id.cancel_Btn);
		// On phones the three buttons get fixed sizes from ActivityCommonAction; on tablets they
		// keep the layout sizes.
		if(!ActivityCommonAction.isTablet)
		{
			cancel_Btn.getLayoutParams().width=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			cancel_Btn.getLayoutParams().height=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		Button m_mode_Btn=(Button)findViewById(R.id.mode_Btn);
		if(!ActivityCommonAction.isTablet)
		{
			m_mode_Btn.getLayoutParams().width=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			m_mode_Btn.getLayoutParams().height=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		Button clear_Btn=(Button)findViewById(R.id.clear_Btn);
		if(!ActivityCommonAction.isTablet)
		{
			clear_Btn.getLayoutParams().width=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			clear_Btn.getLayoutParams().height=ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		

		//Modify button state list image
		StateListDrawable sld1 =(StateListDrawable) cancel_Btn.getBackground();
		StateListDrawable sld2 =(StateListDrawable) m_mode_Btn.getBackground();
		StateListDrawable sld3 =(StateListDrawable) clear_Btn.getBackground();
		final PorterDuffColorFilter mFilter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);
		sld1.setColorFilter(mFilter);
		sld2.setColorFilter(mFilter);
		sld3.setColorFilter(mFilter);
		
		
		m_rd_ds_textField	= (EditText)findViewById(R.id.et_ds_rd);
		m_e_rd_ds_result_textField = (EditText)findViewById(R.id.et_e_ds_rd_result);
		m_rd_ds_tv		    = (TextView)findViewById(R.id.tv_ds_rd);
		m_e_rd_ds_tv		= (TextView)findViewById(R.id.tv_e_ds_rd);
		
		for(int i=0;i<tableRow_id.length;i++)
		{
			m_res_result_tv[i]=(TextView)findViewById(m_res_tv_id[i]);
		}
		

		
		// Every edit reruns the calculation, including setText calls from setResClassByIndex and
		// the mode button.
		m_rd_ds_textField.addTextChangedListener(new TextWatcher() {  
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				checkParamAndComputation();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});  

		// The result field is output only.
		m_e_rd_ds_result_textField.setEnabled(false);
		
		m_compression_sp=(Spinner)findViewById(R.id.compression_spinner);
		// Two-entry label array; the loop replaces the labels with localized strings, so
		// Config_H.STR_COMPRESSION must not have more than two entries.
		String cp[]={"High","Normal"};
		for(int i=0;i<Config_H.STR_COMPRESSION.length;i++)
		{
			cp[i]=ActivityCommonAction.getResString(Config_H.INT_COMPRESSION[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,cp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		m_compression_sp.setAdapter(adapter);
		m_compression_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stores the entry of Config_H.STR_COMPRESSION at the chosen position, which the
				// calculations compare with "Normal".
				m_compression_type=Config_H.STR_COMPRESSION[arg2];
				checkParamAndComputation();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
			
		});
	}
	
	/**
	 * Finds the tapped row and opens the Resolution screen with its index, whether it is analog
	 * and its current summary; the answer comes back in onActivityResult.
	 */
	View.OnClickListener tableRowClickListener= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// If the view matches no row, index 0 is used.
			int clicked_idx=0;
			boolean is_analog=false;
			for(int i=0;i<tableRow_id.length;i++)
			{
				if(v==m_tableRow[i])
				{
					clicked_idx=i;
					if(clicked_idx==tableRow_960H || clicked_idx==tableRow_FULL_D1)
						is_analog=true;
					else
						is_analog=false;
					break;
				}
			}
			
			// Stops the polling loop while the other screen is in front; onActivityResult restarts
			// it.
			m_checking = false;
			
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putInt("CALC_INDEX",	clicked_idx);
			bundle.putBoolean("IS_ANALOG_RES", is_analog);
			bundle.putString("RES_CONTENT", m_res_result_tv[clicked_idx].getText().toString());
			
			intent.setClass(Calculator.this, Resolution.class);
			intent.putExtras(bundle);
			
			startActivityForResult(intent,RES_VIEW);
		}
	};
	
	/**
	 * Restarts polling, shows the returned summary and parses it back into the row's fields before
	 * recomputing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 4)
		{
			m_checking = true;
			checkStatus();
			
			Bundle b=data.getExtras();
			int idx=b.getInt("CALC_INDEX");
			boolean is_analog=b.getBoolean("IS_ANALOG_RES");
			
			String col_str = b.getString("RES_CONTENT");
			m_res_result_tv[idx].setText(col_str);
			// Example: "4, 7, 15, P" becomes "4,7,15,P" and splits into 4 cameras, quality 7, 15
			// fps and system P. A "-" fails to parse and stores 0, which marks the field unset.
			col_str=col_str.replaceAll(" ", "");
			String[] col_s=col_str.split(",");
			
			try{
				m_resolutions[idx].numofCams = Integer.valueOf(col_s[0]);
			}catch(NumberFormatException e){
				m_resolutions[idx].numofCams = 0;
			}
			try{
			m_resolutions[idx].quality = Integer.valueOf(col_s[1]);
			}catch(NumberFormatException e){
				m_resolutions[idx].quality = 0;
			}
			try{
			m_resolutions[idx].fps = Integer.valueOf(col_s[2]);
			}catch(NumberFormatException e){
				m_resolutions[idx].fps = 0;
			}
			if(is_analog){
				try{
				// "N" yields 1 and the XOR flips it to 0, so N stores 0 and P stores 1; a missing
				// fourth field throws and falls back to 0. Digital rows keep their vsys.
				m_resolutions[idx].vsys = col_s[3].equals("N")?1:0;
			    m_resolutions[idx].vsys = 1^m_resolutions[idx].vsys;}
				catch(Exception e){
				m_resolutions[idx].vsys = 0;}
			}
			checkParamAndComputation();
		}
	}
	
	/**
	 * Restores saved rows from the database, or on first use sets the analog rows' system from the
	 * locale, then labels the fields for the current mode and computes.
	 */
	private void load_Data()
	{
		DataBase mDB = new DataBase(Calculator.this);
		int reso_count = mDB.GetResolutionCount();
		if(reso_count != 0)
		{
			//restore the saved values
			for(int i = 0; i<reso_count; i++)
			{
				// Records are fetched for indices 0 to reso_count-1; each restore also overwrites
				// m_mode, the compression and the input field, so the last record's values win.
				setResClassByIndex(i, mDB.getResDataByResolutionName(Res_Name[i]));
			}
		}
		else
		{
		    String country="";
		    try {
		    	country=getResources().getConfiguration().locale.getCountry();
			} catch (Exception e) {
			}
		    boolean is_NTSC=Arrays.asList(NTSC_COUNTRY).contains(country);
		    
		    // Rows 3 and 4 are the analog rows; only their text and vsys change, the counts stay
		    // 0.
		    m_res_result_tv[3].setText(is_NTSC?"0, -, -, N":"0, -, -, P");
		    m_res_result_tv[4].setText(is_NTSC?"0, -, -, N":"0, -, -, P");
		    m_resolutions[3].vsys=m_resolutions[4].vsys=is_NTSC?0:1;
		}
		mDB.close();
		// m_mode may have just been restored from the database, so the labels are chosen after the
		// loop.
		if(m_mode==0)
		{
			m_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_HDD_SPACE));
			m_e_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_E_RECORDING_DAYS));
		}
		else
		{
			m_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_RECORDING_DAYS));
			m_e_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_E_HDD_SPACE));
		}
		checkParamAndComputation();
	}
	
	//set views content by Resolution Class
	private void setResClassByIndex(int idx, CalculatorData cd)
	{
		// A missing record leaves the row at its defaults.
		if(cd==null)return;
		if(idx==tableRow_960H || idx==tableRow_FULL_D1)
			m_resolutions[idx].is_analog=true;
		else
			m_resolutions[idx].is_analog=false;
		m_resolutions[idx].vsys = cd.m_video_System;
		m_resolutions[idx].quality = cd.m_quality;
		m_resolutions[idx].fps = cd.m_fps;
		m_resolutions[idx].numofCams= cd.m_num_Of_Cams;
		
		m_mode=cd.m_mode;
		// Position 1 is Normal and 0 is High, matching the initial label order {"High","Normal"}.
		if(cd.m_compression.equals("Normal"))
			m_compression_sp.setSelection(1);
		else
			m_compression_sp.setSelection(0);
		
		// setText fires the TextWatcher, so a computation runs after each record using the rows
		// restored so far.
		if(m_mode==0)
			m_rd_ds_textField.setText(""+(int)cd.m_HDDSpace);
		else 
			m_rd_ds_textField.setText(""+(int)cd.m_RDays);
		
		resolution r = m_resolutions[idx];
		// Builds the same format onActivityResult parses; 0 quality or fps shows as "-", and
		// analog rows add N for vsys 0, P otherwise.
		if(idx==tableRow_960H || idx==tableRow_FULL_D1)
			m_res_result_tv[idx].setText(r.numofCams+", "+(r.quality==0?"-":r.quality)+", "+(r.fps==0?"-":r.fps)
					+", "+(r.vsys==0?"N":"P"));
		else
			m_res_result_tv[idx].setText(r.numofCams+", "+(r.quality==0?"-":r.quality)+", "+(r.fps==0?"-":r.fps));
	}
	
	
	/**
	 * True only when the input is non-empty and at least one row has 1 to 64 cameras with nonzero
	 * quality and fps; incomplete rows then contribute 0 to the sums.
	 */
	private boolean checkParameters()
	{	
		if(m_rd_ds_textField.getText().length()==0)
			return false;
		else
		{
			for(int i=0;i<tableRow_id.length;i++)
			{
				if(m_resolutions[i].numofCams>0 && m_resolutions[i].numofCams<=64 && (m_resolutions[i].quality>0 && m_resolutions[i].fps>0))
					return true;
			}
			return false;
		}
	}

	
	/**
	 * Common entry point for every change: mode 0 computes days from space, mode 1 space from
	 * days, and invalid input clears the result.
	 */
	private void checkParamAndComputation()
	{
		if(checkParameters())
		{
			if(m_mode==0)
				calcRecordingDays();
			else
				calcHDDSpace();
		}
		else
			m_e_rd_ds_result_textField.setText("");
	 }
	
	/**
	 * Returns 0 for 0, so rows without a result add nothing in calcRecordingDays and an all-zero
	 * sum stays 0.
	 */
	private double getReciprocal(double d)
	{
		return d==0.0?0:Math.pow(d, -1);
	}
	
	/**
	 * Returns one day's size for row id: the quality's entry in the row's *_Size table times fps,
	 * cameras, size_factor[fps-1] and 86400 seconds, over 1,000,000, then times 10/9 for analog
	 * rows or 5/4.25 for digital ones. Example: 2MP, quality 9, 30 fps, 1 camera gives
	 * 42*30*86400/1e6 = 108.864, times 5/4.25 is about 128.08. Unset fields or an unknown quality
	 * give 0.
	 */
	private double getOneDaySize(int id)
	{
		double each_size=0;
		int tabe2D_idx1=0;
		boolean is_analog=false;
		resolution ci=m_resolutions[id];
		
		if(ci.numofCams==0 || ci.fps==0 || ci.quality==0)
			return 0;
		
		for(int i=0;i<quality_order.length;i++)
		{
			if(quality_order[i]==ci.quality)
			{
				tabe2D_idx1=i;
				break;
			}
			// Reached only when the last entry also failed to match, so an unknown quality returns
			// 0.
			if(i==quality_order.length-1)
				return 0;
		}
		
		double[] size_table;
		switch (id) {
		case 0:
			size_table=table_2M_Size;
			break;
		case 1:
			size_table=table_1080P_LITE_Size;
			break;
		case 2:
			size_table=table_1M_Size;
			break;
		case 3:
			// vsys 0 selects the N table, any other value the P table.
			if(ci.vsys==0)
				size_table=table_960H_N_Size;
			else
				size_table=table_960H_P_Size;
			is_analog=true;
			break;
		case 4:
			if(ci.vsys==0)
				size_table=table_FD1_N_Size;
			else
				size_table=table_FD1_P_Size;
			is_analog=true;
			break;
		case 5:
			size_table=table_3M_Size;
			break;
		case 6:
			size_table=table_4M_Size;
			break;
		case 7:
			size_table=table_5M_Size;
			break;
		default:
			size_table=null;
			break;
		}
		
		if(size_table==null) return 0;
		// The index needs fps between 1 and 30, the length of size_factor; fps 0 was already
		// rejected above.
		double f=ci.fps-1>=0?size_factor[ci.fps-1]:1;
		if(is_analog)
			each_size=( size_table[tabe2D_idx1] * ci.fps * ci.numofCams *f*60*60*24/1000000 )*(10.0d/9.0d);
		else
			each_size=( size_table[tabe2D_idx1] * ci.fps * ci.numofCams *f*60*60*24/1000000 )*(5.0d/4.25d);
		return each_size;
	}

	/**
	 * Looks up row id's value in its 2-D table by quality row and fps column and divides by the
	 * camera count. Example: 2MP, quality 9, 30 fps, vsys 0, 2 cameras reads table_2M[0][0] = 7.8
	 * and returns 3.9. Returns 0 when a field is unset, the space is 0, or quality or fps has no
	 * matching index.
	 */
	private double getDays(int id)
	{
		int table2D_idx1=0;
		int table2D_idx2=0;
		
		resolution ci=m_resolutions[id];
		try{
		// The input is reparsed for every row; on failure only m_hdd_space is zeroed and
		// m_last_hdd_space keeps its earlier value.
		m_last_hdd_space = m_hdd_space = Integer.valueOf(m_rd_ds_textField.getText()
				.toString());
		}
		catch(NumberFormatException e)
		{
			m_hdd_space=0;
		}
		
		if(ci.numofCams==0 || ci.fps==0 || ci.quality==0 || m_hdd_space==0)
			return 0;
		
		for(int i=0;i<quality_order.length;i++)
		{
			if(quality_order[i]==ci.quality)
			{
				table2D_idx1=i;
				break;
			}
			if(i==quality_order.length-1)
				table2D_idx1=-1;
		}
		
		// Digital rows normally keep vsys 0 and use the N order covering 1 to 30 fps; the P order
		// covers only 1 to 25, so 26 to 30 fps on a P row returns 0.
		if(ci.vsys==0)// N-mode
		{
			for(int j=0;j<fps_order_n.length;j++)
			{
				if(fps_order_n[j]==ci.fps)
				{	
					table2D_idx2=j;
					break;
				}
				if(j==fps_order_n.length-1)
					table2D_idx2=-1;
			}
		}
		else//P-mode
		{
			for(int j=0;j<fps_order_p.length;j++)
			{
				if(fps_order_p[j]==ci.fps)
				{	
					table2D_idx2=j;
					break;
				}
				if(j==fps_order_p.length-1)
					table2D_idx2=-1;
			}
		}
		
		if(table2D_idx1==-1 || table2D_idx2==-1) return 0;

		double[][] size_table;
		switch (id) {
		case 0:
			size_table=table_2M;
			break;
		case 1:
			size_table=table_1080P_LITE;
			break;
		case 2:
			size_table=table_1M;
			break;
		case 3:
			if(ci.vsys==0)
				size_table=table_960H_N;
			else
				size_table=table_960H_P;
			break;
		case 4:
			if(ci.vsys==0)
				size_table=table_FD1_N;
			else
				size_table=table_FD1_P;
			break;
		case 5:
			size_table=table_3M;
			break;
		case 6:
			size_table=table_4M;
			break;
		case 7:
			size_table=table_5M;
			break;
		default:
			size_table=null;
			break;
		}
		
		if(size_table==null) return 0;
		return size_table[table2D_idx1][table2D_idx2]/ci.numofCams;
	}

	/**
	 * Turns each row's days into a reciprocal, sums them and takes the reciprocal of the sum, then
	 * scales by space/1000. Example: rows giving 7.8 and 3.9 sum to 0.3846, whose reciprocal 2.6
	 * times 2000/1000 gives 5.20; Normal compression multiplies by 0.8.
	 */
	private void calcRecordingDays()
	{
		int i=0;
		double full,res,value;
		full=0;
		for(i=0;i<m_tableRow.length;i++)
		{
			full+=getReciprocal(getDays(i));
		}
		res=getReciprocal(full);
		// m_hdd_space holds the value parsed by the last getDays call in the loop above.
		value=res * ( (double)m_hdd_space/1000 );
		
		if(m_compression_type.equals("Normal"))
			value=value*0.8;//Normal  compression

		m_e_rd_ds_result_textField.setText(String.format("%.2f",value));
	}	

	/**
	 * Sums one day's size over all rows and multiplies by the entered days; Normal adds 20%.
	 * Example: the 128.08 row from getOneDaySize over 10 days gives 1280.75, or 1536.90 with
	 * Normal. A zero or unparsable day count, or a zero total, returns early and leaves the
	 * previous result text shown.
	 */
	private void calcHDDSpace()
	{
		int days;
		try{
			days = Integer.valueOf(m_rd_ds_textField.getText()
				.toString());
			// Remembered only when parsing succeeds, for mode toggling and saving.
			m_last_days = days;
		}
		catch(NumberFormatException e)
		{
			days=0;
		}
		if(days==0)return;
		double full=0,res=0;
		int i=0;
		
		for(i=0;i<m_tableRow.length;i++)
		{
			full+=getOneDaySize(i);
		}
		
		res=(full*days) / (double)(1);
		
		if(m_compression_type.equals("Normal"))
			res=res*1.2;//Normal  compression
		

		if(res==0)return;
		m_e_rd_ds_result_textField.setText(String.format("%.2f",res));
	}
	
	
	
	/**
	 * Its name is the one passed to showAlarmNotifyMsg through REFLECTION_FUNCTION_NAME; it runs
	 * the save-and-leave path in onBackPressed.
	 */
	public void reflection_back_Btn_Function()
	{
		onBackPressed();
	}
	
	/**
	 * Starts a new thread on each call; the thread posts once a second until m_checking turns
	 * false.
	 */
	private void checkStatus()
	{
		final Thread my_checking_thread = new Thread(){
			@Override
			public void run()
			{
				checkAlarmNotify();
			}
		};
		my_checking_thread.start();
	}
	
	private void checkAlarmNotify()
	{
		while(m_checking)
		{
			// Each empty message makes MessageHandle call showAlarmNotifyMsg on the thread that
			// created the handler.
			showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the activity weakly so queued messages do not keep it reachable; messages that arrive
	 * after it is collected do nothing.
	 */
	private static class MessageHandle extends Handler
	{
		private final WeakReference<Calculator> mActivity;
		MessageHandle(Calculator activity)
		{
			mActivity = new WeakReference<Calculator>(activity);

		}
		@Override
		public void handleMessage(Message msg)
		{
			Calculator activity=mActivity.get();
			if(activity != null)
			{
				ActivityCommonAction.showAlarmNotifyMsg(activity, UNREGISTER, REFLECTION_FUNCTION_NAME);			
			}
		}
	};
	
	/**
	 * Saves every row with the days value, space value, compression and mode: in mode 0 the field
	 * supplies the space and m_last_days the days, in mode 1 the reverse. It uses addCalcObject
	 * when the database has no rows yet and insertCalcObject otherwise, and clears the polling
	 * flag before finishing.
	 */
	@Override
	public void onBackPressed()
	{
		DataBase mDB = new DataBase(Calculator.this);
		int reso_count = mDB.GetResolutionCount();
		//insert data (save data to database)
		for(int i = 0; i<m_tableRow.length; i++)
		{
			resolution ci=m_resolutions[i];
			if(reso_count==0)
			{
				mDB.addCalcObject(m_mode==0?""+m_last_days:m_rd_ds_textField.getText().toString(), m_mode==0?m_rd_ds_textField.getText().toString():m_last_hdd_space+"", m_compression_type, Res_Name[i], String.valueOf(ci.numofCams), String.valueOf(ci.quality), String.valueOf(ci.fps), String.valueOf(ci.vsys), String.valueOf(m_mode));
			}
			else
			{
				mDB.insertCalcObject(m_mode==0?""+m_last_days:m_rd_ds_textField.getText().toString(), m_mode==0?m_rd_ds_textField.getText().toString():m_last_hdd_space+"", m_compression_type, Res_Name[i], String.valueOf(ci.numofCams), String.valueOf(ci.quality), String.valueOf(ci.fps), String.valueOf(ci.vsys), String.valueOf(m_mode));
			}
		}
		
		mDB.close();
		m_checking = false;
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy()
	{
		// Ends the polling loop however the activity is destroyed.
		m_checking = false;
		super.onDestroy();
	}
	
	/**
	 * Handles the mode, cancel and clear buttons by view id.
	 */
	public void onClickFunction(View v)
	{
		int id = v.getId();
		if (id == R.id.mode_Btn)
		{
			// Toggles m_mode between 0 and 1.
			m_mode++;
			if(m_mode>1)
				m_mode=0;
			
			if(m_mode==1)
			{	
				m_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_RECORDING_DAYS));
				m_e_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_E_HDD_SPACE));
			}
			else
			{
				m_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_HDD_SPACE));
				m_e_rd_ds_tv.setText(ActivityCommonAction.getResString(R.string.STR_E_RECORDING_DAYS));
			}
				
			// Emptying the field fires the TextWatcher and clears the result; the remembered value
			// for the new mode, if nonzero, is then put back and recomputed.
			m_rd_ds_textField.setText("");
			if(m_mode==0)//restore the last value entered for this mode
			{
				if(m_last_hdd_space!=0)m_rd_ds_textField.setText(m_last_hdd_space+"");
			}
			else
			{
				if(m_last_days!=0)m_rd_ds_textField.setText(m_last_days+"");
			}
		}
		else if (id == R.id.cancel_Btn)
		{
			onBackPressed();
		}
		else if (id == R.id.clear_Btn)
		{
			// Resets every row's values but leaves the input field and the mode unchanged.
			for(int i=0;i<tableRow_id.length;i++)
			{
				m_resolutions[i].numofCams=0;
				m_resolutions[i].quality=0;
				m_resolutions[i].fps=0;
				
				// Resets every row to N; the analog rows then take the locale's default below.
				m_resolutions[i].vsys=0;//N
			}
			m_e_rd_ds_result_textField.setText("");
			String country="";
		    try {
		    	country=getResources().getConfiguration().locale.getCountry();
			} catch (Exception e) {}
		    boolean is_NTSC=Arrays.asList(NTSC_COUNTRY).contains(country);
		    
		    String r="";
			for(int i=0;i<tableRow_id.length;i++)
			{
				if(i==tableRow_960H || i==tableRow_FULL_D1)
					r= 0+", "+"-"+", "+"-"+", "+(is_NTSC?"N":"P");
				else
					r= 0+", "+"-"+", "+"-";
				m_res_result_tv[i].setText(r);
			}
			// Sets the analog rows' vsys to the locale's system so it agrees with the N or P just
			// shown.
			m_resolutions[tableRow_960H].vsys=m_resolutions[tableRow_FULL_D1].vsys=is_NTSC?0:1;
		}
	}
}
