/*
 * Builds the JSON request objects sent over a link connection. Each one names its request in
 * "REQ", adds that request's fields, and returns the object for VLinkClient.send to serialise. RF
 * requests also carry SET "RF" and a fixed RFUID.
 */
package www.vscomm.net.vlink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集中管理JSON定义，在这里查看请求的参数格式
 *  01、设备电机控制
 *  02、RF操作
 *  03、音视频控制
 * */
public class VLinkCommand {

	/***
	 * 01、设备电机控制
	 * @param name    电机名称
	 * @param steps   步进值
	 */
	public static JSONObject deviceMotorCtrl(String name, float steps) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("REQ", "MotorCtrl");
		json.put("Name", name);
		json.put("Steps", steps);

		return json;
	}
	/***
	 * 01、设备电机控制
	 * @param name    电机名称
	 * @param steps   步进值
	 * @param speed    设置步进速度
	 */
	public static JSONObject deviceMotorCtrl(String name, float steps,int speed) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("REQ", "MotorCtrl");
		json.put("Name", name);
		json.put("Steps", steps);
		json.put("Speed", speed);
		return json;
	}



	/**
	 * 连接UUID
	 * */
	public static JSONObject uuid(String uuid) throws JSONException {
		JSONObject json = new JSONObject();
		// Sent by VLinkClient right after each connect.
		json.put("REQ", "ConnectUUID");
		json.put("uuid", uuid);
		return json;
	}

	/**
	 * 远程视频监控
	 * */
	public static JSONObject startRealVideo(int eanble) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("REQ", "MediaStream");
		json.put("VideoEnable", eanble);
		return json;
	}
	/**
	 * Same request as the single-argument form but also selects a video channel.
	 */
	public static JSONObject startRealVideo(int ch,int eanble) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("REQ", "MediaStream");
		json.put("VideoChannel", ch);
		json.put("VideoEnable", eanble);
		return json;
	}
	/**
	 * 远程音频监控
	 * */
	public static JSONObject startRealAudio(int eanble) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("REQ", "MediaStream");
		json.put("AudioEnable", eanble);
		return json;
	}

	/**
	 * RF读取数据
	 * */
	public static JSONObject rfReadInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("SET", "RF");
		// Fixed RFUID value used by the RF read, save and single-argument send requests.
		json.put("RFUID", 304);
		json.put("REQ", "RFRead");
		return json;
	}

	/**
	 * RF保存数据
	 * */
	public static JSONObject rfSaveInfo(JSONObject jdta) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("SET", "RF");
		json.put("RFUID", 304);
		json.put("REQ", "RFAdd");
		json.put("data",jdta);
		return json;
	}
	/**
	 * RF发码
	 * */
	public static JSONObject rfSend(int code) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("SET", "RF");
		json.put("RFUID", 304);
		json.put("txcode",code);
		json.put("REQ", "RFSend");
		return json;
	}

	/**
	 * 获取RF遥控开关状态
	 * */
	public static JSONObject rfGetSwitchStatus() throws JSONException {
		// Nests a GetSwitch request as the "Data" of a UartComm request, with DataType marking
		// that payload as JSON.
		JSONObject json = new JSONObject();
		JSONObject js=new JSONObject();
		js.put("REQ", "GetSwitch");
		json.put("DataType", "json");
		json.put("REQ", "UartComm");
		json.put("Data",js);

		return json;
	}
	/**
	 * RF发码
	 * */
	public static JSONObject rfSend(int code,JSONObject js) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("SET", "RF");
		// This RF send form uses a different fixed RFUID from the other RF requests and carries
		// the extra object under "trans".
		json.put("RFUID", 305);
		json.put("txcode",code);
		json.put("trans",js);
		json.put("REQ", "RFSend");
		return json;
	}

}
