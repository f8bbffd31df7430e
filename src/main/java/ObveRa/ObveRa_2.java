/*
 * Holds app-wide static settings: a product type, Bluetooth and push flags, a country code, a
 * resend interval and title and list colours. Each colour is kept both as a "#rrggbb" string and
 * as an int. init() picks the colours from the current value of type, so type must be set before
 * init() runs.
 */
package ObveRa;

public class ObveRa_2
{

	public static int OFFLINE_VERSION = 1;
	public static int PUSH_ENABLE     = 0;
	public static int SMARTDOOR       = 0;
	public static int YINGLONG        = 1;
	public static int OMKER           = 2;
	public static int JETWAY          = 3;
	public static int VSAFE           = 4;
	public static int JUGUANG         = 5;
	public static int JINSHANG        = 6;
	public static int FUCHANG         = 7;
	public static int ZHONGTIAN       = 8;
	public static int CALIMET         = 9;
	public static int AIDOOR          = 10;
	public static int LINKCRAFT       = 11;
	public static int ALCANO          = 12;
	public static int ISEEALL         = 14;


	public static int countryCode=86;

	public static int bleEnable = 0;

	/**
	 * The default SMARTDOOR has the value 0, and init() has no branch for 0, so it falls to the
	 * final else and gets the grey title.
	 */
	public static int type = SMARTDOOR;

	public static int ble_debug = 0;

	//是否单用户
	public static boolean nouser = false;


	//发送验证码的间隔时间
	public static int code_times = 60;

	public static String titleColor = "#2a5aaf";
	/**
	 * This is the int form of titleColor. init() rewrites the two together.
	 */
	public static int nTitleColor = 0x2a5aaf;

	public static String listTitleColor = "#2a5aaf";
	public static int nListTitleColor = 0x2a5aaf;


	public static String appkey;

	/**
	 * init() sets bleEnable to 1 first, so only the LINKCRAFT and ISEEALL branches end with it at
	 * 0. Branches that do not assign nListTitleColor leave it at whatever value it held before the
	 * call.
	 */
	public static void init(){

		bleEnable = 1;
		
		
		if(type == JINSHANG ){
			titleColor = "#97573b";
			nTitleColor = 0x97573b;
			nListTitleColor = nTitleColor;
			listTitleColor = "#97573b";
		}else if(type == OMKER ){
			titleColor = "#296ed1";
			nTitleColor = 0x296ed1;
			listTitleColor = "#296ed1";
		}else if(type == VSAFE){
			titleColor = "#27a661";
			nTitleColor = 0x27a661;
			listTitleColor = "#2a5aaf";
		}else if(type == FUCHANG){

			titleColor = "#45cb99";
			nTitleColor = 0x45cb99;
			listTitleColor = "#45cb99";

        }else if(type == ZHONGTIAN){

            titleColor = "#156ccd";
            nTitleColor = 0x156ccd;
            listTitleColor = "#156ccd";

		}else if(type == AIDOOR){

            titleColor = "#1e1e1e";
            nTitleColor = 0xec464a;
            listTitleColor = "#ec464a";
            nListTitleColor = nTitleColor;
		
        }else if(type == LINKCRAFT){

            // This overrides the bleEnable = 1 set at the top of init().
            bleEnable = 0;
		    
            titleColor = "#33302e";
            nTitleColor = 0x33302e;
            listTitleColor = "#ec464a";
            nListTitleColor = 0xec464a;

        }else if(type == ALCANO){

            titleColor = "#1b3986";
            nTitleColor = 0x1b3986;
            listTitleColor = "#ec464a";
            nListTitleColor = nTitleColor;


        }else if(type == ISEEALL){

            bleEnable = 0;

            titleColor = "#1e1e1e";
            nTitleColor = 0x15aaae;
            listTitleColor = "#15aaae";
            nListTitleColor = nTitleColor;

        }else {

            // Reached for SMARTDOOR, YINGLONG, JETWAY, JUGUANG, CALIMET and any other unlisted
            // type.
            titleColor = "#5a5c59";
            nTitleColor = 0x5a5c59;
            listTitleColor = "#2a5aaf";


		}
	
	}

}
