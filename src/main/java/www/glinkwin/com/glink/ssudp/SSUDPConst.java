/*
 * Defines shared int and byte codes for the ssudp link: message kinds, link events and states,
 * stream markers, codec and channel ids, and one-byte tag ids for packets exchanged with a device,
 * covering video, voice, file transfer and firmware update. Every member is a static final
 * primitive set from a constant expression, so the compiler inlines the values into the code that
 * uses them. Several groups reuse the same small numbers, so a code's meaning depends on the field
 * or message that carries it.
 */
package www.glinkwin.com.glink.ssudp;

public class SSUDPConst {

	
	//SS udp APP消息
	public static final int SSUDP_MSG_STREAM = 256; //消息流事件，用于接视频 // wParam -- 视频流消息；lParam -- ss call回调用户自定义指针
	public static final int SSUDP_MSG_EVENT = 257; //消息事件 wParam -- 事件；
	public static final int SSUDP_MSG_CHANNEL = 258; //消息通道
	public static final int SSUDP_MSG_LINKED = 259; //连接返回
	
	
	
	//状态
	public static final int SSUDP_EVENT_HOST_OFFLINE = 0;//主机离线 wParam -- 值参考上面的 LKSTS_OFFLINE等,lParam -- penddingData
	public static final int SSUDP_EVENT_LINK_STS_CHANGE = 1;	//状态改变		
	public static final int SSUDP_EVENT_ACCETP_CS = 2;  	//接收到本地视频请求 wParam -- csidx ; msg -- penddingDat	
	public static final int SSUDP_EVENT_REMOTE_CS_CLOSE = 3; //接收到远程关闭请求 wParam -- csidx ; msg -- penddingDat
	public static final int SSUDP_EVENT_CS_CLOSE = 4;  	//接收到HOST通知关闭 wParam -- csidx ; msg -- penddingDat	
	public static final int SSUDP_EVENT_SSUDP_VER_ERROR = 5; //版本不支持
	public static final int SSUDP_EVENT_CONNECT_FULL = 6; //连接达到最大数值
	public static final int SSUDP_EVENT_CONNECT_ERROR = 7; //连接错误-- 一般注册错误
	public static final int SSUDP_EVENT_CONNECT_PWD_ERROR = 8; //密码错误
		
	
	//视频流消息 -- phead
	public static final int STREAM_DISCONNECT= 0xFFFFFFFF; //断开连接
	public static final int STREAM_NORMAL = 0;//无视频
	public static final int STREAM_HEADER = 0x01;
	public static final int STREAM_DATA = 0x02;
	

	/**
	 * States are not numbered in declaration order: LINKOK is 7 while the two ID states are 8 and
	 * 9, and no state here takes 3 to 6.
	 */
	public static final int LKSTS_IDLE 	= 0x0000; //空闲	
	public static final int LKSTS_REGISTER	= 0x0001; //注册
	public static final int LKSTS_LINKING		= 0x0002; //连接中
	public static final int LKSTS_P2P_IDFING  = 0x0008;		//p2p身份验证中
	public static final int LKSTS_P2P_IDFOK	= 0x0009;    //p2p身份验证完成（开始穿越）
	public static final int LKSTS_P2P_LINKOK	= 0x0007;    //ssudp 网络链接成功
	public static final int LKSTS_VIDEO_NOW    = 0x000A;	//为前视频模式
	public static final int LKSTS_VIDEO_CLOUD  = 0x000B;	//为云视频模式

	

	
	
	/**
	 * 0x989681 and 0x989682 are 10000001 and 10000002 in decimal, far above the LKSTS range 0x0000
	 * to 0x000B, so both kinds of state can share one int without colliding.
	 */
	public static final int APPLKSTS_PWDERR				= 0x989681;	//密码输入错误
	public static final int APPLKSTS_OFFLINE			= 0x989682;	//网络断开

	//SSUDP 回调传入接口
	public static final int SS_WAIT = 0;
	public static final int SS_NOWAIT = 1;
	
	//其它消息--待定义
	public static final int MSG_NOTIFY_INFO				= 1;
	public static final int MSG_NOTIFY_SUBDEV			= 2;
	
	//其它消息
	public static final int MSG_NOTIFY_PUSH				= 0xF0;
	

	//流服务端发送 日志
	public static final int STREAM_NO = 0;
	public static final int STREAM_FRAME = 0x01;
	public static final int STREAM_KEYFRAME = 0x02;


	//UDP 通道标识
	public static final int UDP_CHANNEL_AUDIO   = 0;
	public static final int UDP_CHANNEL_MOTER_CTRL   = 1;
	

	/**
	 * Codec ids start at 1, so a value of 0 matches none of them.
	 */
	public static final int VOIP_CODEC_TYPE_PCM   = 1;
	public static final int VOIP_CODEC_TYPE_ILBC   = 2;
	public static final int VOIP_CODEC_TYPE_ADPCM4   = 3;
	public static final int VOIP_CODEC_TYPE_ADPCM2   = 4;
	
	
	
	

	//SS云心跳包 TAGID
	public static final byte TAGID_UNKNOW						= 0x00;
	public static final byte TAGID_CONNECT_UUID				= 0x01;	//请求连接host，tagdata 为uuid字符串
	public static final byte TAGID_CONNECT_UUIDACK			= 0x02;	//连接HOST ack
	

	/**
	 * TAGID_VIDEO and TAGID_NOTIFY_LENS both hold 0x10, so one switch cannot use both as case
	 * labels, and a received 0x10 alone does not say which was meant.
	 */
	public static final byte TAGID_VIDEO						= 0x10;		
	/**
	 * The three frame tags 0x0D to 0x0F sit just below TAGID_VIDEO, and the token tags follow at
	 * 0x12 to 0x14.
	 */
	public static final byte TAGID_VIDEO_KEYFRAME				= 0x0E;
	public static final byte TAGID_VIDEO_DUMMYFRAME			= 0x0D;
	public static final byte TAGID_VIDEO_FRAME					= 0x0F;	
	public static final byte TAGID_DATA_AUDIO					= 0x11;
	public static final byte TAGID_TOKEN_SYNC					= 0x13;
	public static final byte TAGID_TOKEN_SYNCACK				= 0x14;
	public static final byte TAGID_TOKENID						= 0x12;
	public static final byte TAGID_NOTIFY_LENS					= 0x10;
	
	//视频指令
	public static final byte TAGID_CMD_REALVIDEO				= 0x15;
	public static final byte TAGID_CMD_REALVIDEOACK			= 0x16;
	public static final byte TAGID_CMD_STOP_REALVIDEO			= 0x17;
	public static final byte TAGID_CMD_STOP_REALVIDEOACK		= 0x18;
	public static final byte TAGID_CMD_START_VOICE				= 0x19;
	public static final byte TAGID_CMD_START_PLAYBACK			= 0x1A;	
	public static final byte TAGID_CMD_STOP_VOICE				= 0x1B;	//停止语音
	public static final byte TAGID_CMD_STOP_PLAYBACK			= 0x1C;	//停止回放
	public static final byte TAGID_CMD_MOTOR 					= 0x1D; // 电机控制
	
	public static final byte TAGID_CMD_UPDATE_ALARMCFG		= 0x1E;//告警配置信息
	public static final byte TAGID_CMD_UPDATE_ALARMCFG_ACK	= 0x1F;
	public static final byte TAGID_CMD_UPDATE_ALARMCFG_ERR	= 0x20;
	
	
	

	//透传
	public static final byte TAGID_MEDIASTREAM					= 0x50;	//流通道，（透传的子集,服务全TAGID层过滤掉该高级）
	/**
	 * (byte) 0x90 is -112 and (byte) 0x80 is -128; comparing them with a signed byte works, but a
	 * byte read as 0 to 255, for example through & 0xFF, must be cast back to byte first.
	 */
	public static final byte TAGID_JSON							= (byte) 0x90;	//JSON格式	
	public static final byte TAGID_TRANSMIT						= (byte) 0x80;	//透传，云以及服务器透明传输
	
	//事件通知
	public static final byte TAGID_NOTIFY						= 0x60;
	//IVS
	public static final byte TAGID_IVS_REGION					= 0x61;
	public static final byte TAGID_IVS_REGION_ALARM			= 0x62;	
	
	//FTP指令(app->dev)
	public static final byte TAGID_FTP_LS	= 0x29;
	public static final byte TAGID_FTP_FILEOP	= 0x2E;
	public static final byte TAGID_FTP_DOWNLOAD	= 0x30;
	public static final byte TAGID_FTP_DOWNLOAD_CANCEL	= 0x33;
	public static final byte TAGID_FTP_UPLOAD	= 0x39;
	public static final byte TAGID_FTP_UPLOAD_CANCEL = 0x3C;
	public static final byte TAGID_FTP_UPLOAD_DATA = 0x3A;
	public static final byte TAGID_FTP_UPLOAD_COMPLETE = 0x3B;
	public static final byte TAGID_FTP_UPLOAD_RESULT = 0x38;
	
	//FTP指令结果(dev->app)
	public static final byte TAGID_FTP_LS_ACK	= 0x2A;
	public static final byte TAGID_FTP_LS_ACK_PATH_ERR	= 0x2B;
	public static final byte TAGID_FTP_LS_ACK_NOPATH	= 0x2C;
	public static final byte TAGID_FTP_LS_ACK_COMPLETE	= 0x2D;
	
	public static final byte TAGID_FTP_FILEOP_ACK_OK	= 0x2F;
	/**
	 * 0x42 is also the value of FTP_RESULT_ERR_NOFILE, but that constant is a result code, not a
	 * tag.
	 */
	public static final byte TAGID_FTP_FILEOP_ACK_ERR	= 0x42;
	
	public static final byte TAGID_FTP_DOWNLOAD_RESULT	= 0x31;
	public static final byte TAGID_FTP_DOWNLOAD_DATA		= 0x32;
	



	//FTP返回
	public static final byte FTP_RESULT_COMPLETE				= 0x01;
	public static final byte FTP_RESULT_ERR_PATH				= 0x41;
	public static final byte FTP_RESULT_ERR_NOFILE				= 0x42;
	public static final byte FTP_RESULT_ERR_READ				= 0x43;
	public static final byte FTP_RESULT_ERR_UNKNOW				= 0x44;	
	public static final byte FTP_RESULT_ERR_CANCEL				= 0x45;		
	public static final byte FTP_RESULT_ERR_BUSY				= 0x46;	
	public static final byte FTP_RESULT_ERR_EXIST				= 0x47;	
	public static final byte FTP_RESULT_ERR_CREATE_FILE			     = 0x48;
	public static final byte FTP_RESULT_ERR_WRITE_FILE           = 0x49;
	public static final byte FTP_RESULT_ERR_IDLE                 = 0x4A;
	public static final byte FTP_RESULT_READY				     = 0x03;   
	public static final byte FTP_RESULT_FILEDATA				     = 0x02;                 
	public static final byte FTP_RESULT_FILEINFO				     = 0x04;

	
	
	

	
//-----------------------固*件*更*新------------------
	public static final byte TAGID_UPDATE_APP_START					= 0x70;	
	public static final byte TAGID_UPDATE_APP_DATA					= 0x71;
	public static final byte TAGID_UPDATE_APP_ERR					= 0x72;
	public static final byte TAGID_UPDATE_APP_RECV_OK				= 0x73;
	public static final byte TAGID_UPDATE_APP_UPDATE_OK			= 0x74;
	
}
