/*
 * Holds one alarm rule both as fields and as its SIZE-byte image in buffer. The two are kept in
 * step only by explicit calls: member2byte after changing the fields and before sending, and
 * byte2member after filling buffer from the device. The static helpers build the day and type
 * labels for the editor. getAlarmType and getAlarmTypeIndex both go through typeIndex, so spinner
 * rows and alarm_mode values stay aligned.
 */
package www.glinkwin.com.glink.AlarmConfig;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.glinkwin.com.glink.common.JCType;

/**
 * One alarm rule of the device's rtmsg.cfg (after the IVSConfig header), a record of SIZE bytes,
 * little-endian: week_bit, funmask, replay_cnt, time_start, time_end, alarm_mode (int32 each),
 * then the sound file name (NUL-padded, SOUND_NAME_MAX bytes).
 * week_bit: bit i = day i, Sunday first. funmask: bit 0 rule on, bit 1 push, bit 2 sound.
 * Times are seconds since 00:00.
 */
public class AlarmRule {
	public static final int SOUND_NAME_MAX = 64;
	/**
	 * 6 * 4 + 64 = 88 bytes, so the sound name starts at offset 24.
	 */
	public static final int SIZE = 6 * 4 + SOUND_NAME_MAX;

	/** alarm_mode values: none, motion, person, area intrusion (in IVSConfig.ivs_region). */
	public static final int MODE_MOTION = 1;
	public static final int MODE_PERSON = 2;
	public static final int MODE_AREA = 3;
	private static final List<String> MODE_NAMES = Arrays.asList("None", "Motion", "Person", "Area intrusion");

	/** The alarm type spinner's rows, as alarm_mode values. */
	public static int[] typeIndex = {MODE_MOTION, MODE_PERSON, MODE_AREA};

	public int week_bit;
	public int funmask;
	public int replay_cnt;
	public int time_start;
	public int time_end;
	public int alarm_mode;
	public String soundName;
	public String oldSoundName;
	public byte[] buffer = new byte[SIZE];

	/** A rule for every day, all day: on, pushed, motion, alarm played once. */
	public AlarmRule(Context ctx) {
		// 0x7f sets bits 0..6, which is all seven days. funmask 0x03 is rule on plus push, without
		// sound. time_end is 86340 s, which is 23:59.
		week_bit = 0x7f;
		funmask = 0x03;
		replay_cnt = 1;
		time_start = 0;
		time_end = 23 * 3600 + 59 * 60;
		alarm_mode = MODE_MOTION;
		soundName = "";
		oldSoundName = "";
		member2byte();
	}

	public void member2byte() {
		// Zeroing first NUL-pads the name field, so a shorter name leaves no bytes of an older
		// one.
		Arrays.fill(buffer, (byte) 0);
		JCType.int2byte(week_bit, buffer, 0);
		JCType.int2byte(funmask, buffer, 4);
		JCType.int2byte(replay_cnt, buffer, 8);
		JCType.int2byte(time_start, buffer, 12);
		JCType.int2byte(time_end, buffer, 16);
		JCType.int2byte(alarm_mode, buffer, 20);
		byte[] name = soundName.getBytes();
		// At most 63 bytes are copied, so at least one NUL always ends the name. The bytes come
		// from the platform default charset.
		System.arraycopy(name, 0, buffer, 24, Math.min(name.length, SOUND_NAME_MAX - 1));
	}

	public void byte2member() {
		week_bit = JCType.byte2int(buffer, 0);
		funmask = JCType.byte2int(buffer, 4);
		replay_cnt = JCType.byte2int(buffer, 8);
		time_start = JCType.byte2int(buffer, 12);
		time_end = JCType.byte2int(buffer, 16);
		alarm_mode = JCType.byte2int(buffer, 20);
		int len = 0;
		while (len < SOUND_NAME_MAX && buffer[24 + len] != 0) len++;
		soundName = new String(buffer, 24, len);
	}

	/** The seven day labels of the phone's language, Sunday first (bit 0). */
	public static List<String> getWeekLst(Context ctx) {
		String[] days = new DateFormatSymbols(ctx.getResources().getConfiguration().locale).getShortWeekdays();
		// getShortWeekdays has an empty entry at index 0 and Sunday at 1, so subList(1, 8) gives
		// Sunday..Saturday, matching week_bit bits 0..6.
		return new ArrayList<>(Arrays.asList(days).subList(1, 8));
	}

	/** The alarm type spinner's rows (typeIndex gives each row's alarm_mode). */
	public static List<String> getAlarmType(Context ctx) {
		List<String> list = new ArrayList<>();
		// MODE_NAMES is indexed by alarm_mode, so the rows read "Motion", "Person", "Area
		// intrusion".
		for (int mode : typeIndex) list.add(MODE_NAMES.get(mode));
		return list;
	}

	/** The spinner row of alarm_mode mode; row 0 for a mode it does not offer. */
	public static int getAlarmTypeIndex(int mode) {
		for (int i = 0; i < typeIndex.length; i++) {
			if (typeIndex[i] == mode) return i;
		}
		return 0;
	}

	/** Names indexed by the alarm_mode value itself. */
	public static List<String> getAlarmType2String(Context ctx) {
		return MODE_NAMES;
	}
}
